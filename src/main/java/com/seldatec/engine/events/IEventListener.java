package com.seldatec.engine.events;

/**
 * The returned boolean lets a listener stop further processing of the event.
 */
public interface IEventListener {

	/**
	 * Gives EventListeners the possibility to react to triggered events.
	 * @param eventData is the data very EventListener has to implement to get the detailed information from the event.
	 * @return a boolean value that can be used to interrupt the event process
	 * 
	 */
	boolean handleEvent(IEventData eventData);
}
