/*
 * Records where a bullet hit a wall and its bullet type, under the collisionBulletWall event type.
 */
package com.seldatec.engine.events;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.weapons.BulletType;

public final class BulletWallCollisionEventData implements IEventData {

	public BulletWallCollisionEventData(Vector2 contact, BulletType type) {
		this.position = contact;
		this.type = type;
	}
	
	@Override
	public final EventType getType() {
		return EventType.collisionBulletWall;
	}
	
	/**
	 * The caller's Vector2 object itself, not a copy.
	 */
	public final Vector2 position;
	public final BulletType type;
}
