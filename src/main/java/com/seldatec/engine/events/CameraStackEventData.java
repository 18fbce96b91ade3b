/*
 * Reports a change to a camera stack: which camera entity was pushed, popped or removed, as
 * cameraStackChanged.
 */
package com.seldatec.engine.events;

import com.seldatec.engine.entities.CameraEntity;

public class CameraStackEventData implements IEventData {

	public CameraStackEventData(CameraEntity entity, StackEvent event) {
		this.entity = entity;
		this.event = event;
	}
	
	@Override
	public EventType getType() {
		return EventType.cameraStackChanged;
	}
	
	/**
	 * Kind of stack change applied to the entity.
	 */
	public static enum StackEvent {
		push,
		pop,
		remove;
	}
	
	public final CameraEntity entity;
	public final StackEvent event;
}
