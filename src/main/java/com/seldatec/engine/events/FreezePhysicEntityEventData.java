package com.seldatec.engine.events;

import com.seldatec.engine.entities.PhysicEntity;

/**
 * This is the FreezePhysicEntityEventData class. It supports the scene2d mesh object.
 * This will just pass the PhysicEntity object, so the hud can draw actors
 * and entity move data together into one scene2d mesh.
 * This class is all about moving an entity by removing an entities
 * body from the world untill event has occured, that the movable is decative
 * any more.
 * So it is like freezing a physic body, when the client does not know
 * anything about the physic body. The server does control it, no jittering
 * will occur.
 *
 */
public class FreezePhysicEntityEventData implements IEventData {
	
	/**
	 * Represents the moving entity.
	 */
	public final PhysicEntity entity;
		
	/**
	 * Passes the passed entity to the event EventType.freezePhysicEntity.
	 * @param entity The entity which shall get frozen.
	 */
	public FreezePhysicEntityEventData(PhysicEntity entity) {
		// Only the reference is kept, so listeners of freezePhysicEntity act on the same entity
		// instance and not on a copy of its state.
		this.entity = entity;
		
	}

	@Override
	public EventType getType() {
		return EventType.freezePhysicEntity;
	}
}
