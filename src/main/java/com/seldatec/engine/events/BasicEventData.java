/*
 * Data-free payload that only carries its type; EventManager.queueEvent(EventType) wraps flags in
 * it.
 */
package com.seldatec.engine.events;

public final class BasicEventData implements IEventData {

	public BasicEventData(EventType type) {
		this.type = type;
	}
	@Override
	public final EventType getType() {
		return type;
	}

	public final EventType type;
}
