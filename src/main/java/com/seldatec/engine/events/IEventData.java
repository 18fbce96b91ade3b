package com.seldatec.engine.events;

/**
 * Implemented by every event payload here; each getType() returns one fixed EventType constant.
 */
public interface IEventData {
	
	/**
	 * The method getType() is used by an IEventListener to determine, which events it is interested in.
	 * @return The value of the enum EventType (can be gained out of each object of an EventData) 
	 */
	EventType getType();
}
