package com.seldatec.engine.events;

import com.seldatec.engine.weapons.Bullet;

/**
 * Queued with type deleteBullet and carries the bullet to remove from the world.
 */
public class DeleteBulletEventData implements IEventData {

	/**
	 * Use this event to delete an Bullet and remove it from the World.
	 * @see Bullet
	 */
	public DeleteBulletEventData(Bullet b) {
		this.bullet = b;
	}
	
	@Override
	public EventType getType() {
		return EventType.deleteBullet;
	}
	
	public final Bullet bullet;
}
