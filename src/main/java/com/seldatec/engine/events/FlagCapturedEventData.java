package com.seldatec.engine.events;

/**
 * If a Player captures a flag, this event will be thrown. 
 */
public class FlagCapturedEventData implements IEventData {
	
	/**
	 * The playerId, who captured the flag.
	 */
	public final Byte playerId; 
	/**
	 * The team, who won the flag.
	 */
	public final short team; 

    /**
     * playerId is a boxed Byte, so unlike team it may be null.
     */
    public FlagCapturedEventData(Byte playerId, short team){
        this.playerId = playerId;
        this.team = team;
	}

	@Override
	public EventType getType() {
		return EventType.flagCaptured;
	}
	
}
