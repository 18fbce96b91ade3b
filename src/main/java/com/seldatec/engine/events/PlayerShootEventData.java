package com.seldatec.engine.events;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.weapons.WeaponType;

/**
 * Information that a player shoot is fired.
 */
public class PlayerShootEventData implements IEventData {
	
	
	/**
	 * The Position of the player here when the shot is fired.
	 */
	public final Vector2 position;
	
	/**
	 * The weapon type of the fired shot.
	 */
	public final WeaponType type;
	
    /**
     * Tells the server and controller, that a bullet is fired. The point is always the position of the player.
     */
	public PlayerShootEventData(Vector2 position, WeaponType type) {
        // The position is stored by reference. If a caller passes the player's live vector, the
        // event follows later movement.
        this.position = position;
		this.type = type;
		
	}

	@Override
	public EventType getType() {
		return EventType.playerShoot;
	}

}
