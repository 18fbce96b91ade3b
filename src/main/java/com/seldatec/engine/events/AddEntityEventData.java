package com.seldatec.engine.events;

import com.seldatec.engine.entities.Entity;

/**
 * Queued with type addEntity. Says whether the entity is a bullet and whether it is temporary.
 */
public class AddEntityEventData implements IEventData{

	/**
	 * Use this event when you want to add an entity to a world.
	 * @param entity Entity which should be added.
	 * @param canBeRemoved If the entity is temporary.
	 * @param isBullet If this Entity is a bullet.
	 * @see DeleteTempEntityEventData
	 */
	public AddEntityEventData(Entity entity, boolean canBeRemoved, boolean isBullet) {
		this.entity = entity;
		this.isBullet = isBullet;
		// The canBeRemoved argument is stored under the name temporary.
		this.temporary = canBeRemoved;
	}

	@Override
	public EventType getType() {
		return EventType.addEntity;
	}

	public final Entity entity;
	public final boolean isBullet;
	public final boolean temporary;
}
