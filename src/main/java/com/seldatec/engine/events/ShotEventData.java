package com.seldatec.engine.events;

import com.seldatec.engine.weapons.Bullet;

/**
 * Triggered to spawn a new Bullet into the level
 */
public final class ShotEventData implements IEventData {
	
	/**
	 * The bullet that should be added to the scene.
	 */
	public final Bullet bullet;
	
	/**
	 * The bullet is stored as given; listeners of shot receive this same instance.
	 */
	public ShotEventData(Bullet bullet){
		this.bullet = bullet;
	}

	@Override
	public final EventType getType() {
		return EventType.shot;
	}

}
