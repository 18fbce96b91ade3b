package com.seldatec.engine.events;

/**
 * Triggered when a player dies.
 */
public final class PlayerDiesEventData implements IEventData {
	
	/**
	 * The player who died.
	 */
	public byte player;
	/**
	 * The player who killed the player.
	 */
	public byte from;
	
	/**
	 * Triggered player died. The Server player has to react to this...
	 */
	public PlayerDiesEventData(){
		
	}
	
	/**
	 * Triggered player died. Use this when the player was already identified as dead.
	 * @param player
	 * @param from
	 */
	public PlayerDiesEventData(byte player, byte from){
		// Both ids are bytes, so they lie in -128..127. The no-arg constructor leaves both at 0.
		this.player = player;
        this.from = from;
	}

	@Override
	public final EventType getType() {
		return EventType.playerDies;
	}
	
}
