package com.seldatec.engine.events;

import com.badlogic.gdx.math.Vector2;

/**
 * When a player has died he simply gets respawned in here.
 */
public class RespawnPlayerEventData implements IEventData {
	
	public byte id; //The ID of the respawn player
	public Vector2 point; //The Position where he shall be located
	
    /**
     * The no-arg form leaves id at 0 and point null until they are assigned.
     */
    public RespawnPlayerEventData(){}
    
    public RespawnPlayerEventData(byte id, Vector2 point){
        this.id = id;
        this.point = point;
	}

	@Override
	public EventType getType() {
		return EventType.respawnPlayer;
	}

}
