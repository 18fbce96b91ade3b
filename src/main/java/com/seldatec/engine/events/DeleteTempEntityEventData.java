package com.seldatec.engine.events;

import com.seldatec.engine.entities.Entity;

/**
 * Carries the entity to remove from the active world, queued under type deleteEntity.
 */
public class DeleteTempEntityEventData implements IEventData {

	/**
	 * Use this event to delete an Entity and remove it from the active world.</br>
	 * @see DeleteBulletEventData
	 */
	public DeleteTempEntityEventData(Entity entity) {
		this.entity = entity;
	}
	
	@Override
	public EventType getType() {
		return EventType.deleteEntity;
	}
	
	public final Entity entity;
}
