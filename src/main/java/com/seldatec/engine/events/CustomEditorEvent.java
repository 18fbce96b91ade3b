package com.seldatec.engine.events;

/**
 * This is a class used to fire or receive an event that has been established in the level editor.
 */
public class CustomEditorEvent implements IEventData {

	/**
	 * @param name Name of the custom event
	 */
	public CustomEditorEvent(String name) {
		this.name = name;
	}
	
	/**
	 * Receivers use this name as the key into their receive list.
	 */
	public String name;
	
	@Override
	public EventType getType() {
		return EventType.customEditorEvent;
	}
}
