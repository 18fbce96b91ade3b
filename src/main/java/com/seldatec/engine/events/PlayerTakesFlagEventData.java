package com.seldatec.engine.events;

import com.seldatec.engine.entities.Flag;

/**
 * Triggered to command a Player to capture a flag
 */
public class PlayerTakesFlagEventData implements IEventData {
	
	
    public final Flag flag;
	
	/**
	 * Informs all components, that a player has taken the flag
	 * @param f The taken flag.
	 */
	public PlayerTakesFlagEventData(Flag f) {
       // Only the flag is carried; the taking player is not part of this event.
       this.flag = f;
	}

	@Override
	public EventType getType() {
		return EventType.playerTakesFlag;
	}
	
}
