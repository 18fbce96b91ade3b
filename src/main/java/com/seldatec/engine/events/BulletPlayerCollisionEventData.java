/*
 * Records where a bullet hit a player and its bullet type, under the collisionBulletPlayer event
 * type.
 */
package com.seldatec.engine.events;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.weapons.BulletType;

public final class BulletPlayerCollisionEventData implements IEventData {

	public BulletPlayerCollisionEventData(Vector2 contact, BulletType bullet) {
		this.position = contact;
		this.bullet = bullet;
	}
	
	@Override
	public final EventType getType() {
		return EventType.collisionBulletPlayer;
	}
	
	/**
	 * The caller's Vector2 object itself, not a copy.
	 */
	public final Vector2 position;
	public final BulletType bullet;
}
