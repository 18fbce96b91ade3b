package com.seldatec.engine.events;

import com.seldatec.engine.utils.EnumUtils;

import java.util.HashMap;

/**
 * An CustomEvent Caller is able to fire and event.
 * The Caller sends an {@link CustomEditorEvent} to
 * an CustomEventReceiver, but only if the fired type
 * has been mapped to an event name.
 * @see CustomEventCallerAndReceiver
 */
public class CustomEventCaller {
	
	/**
	 * The list which stores all events assigned to enums.
	 * The key is the Enum.toString and the value is the CustomEvent.Name
	 */
	private HashMap<String, String> eventCallList = new HashMap<String, String>();
	
	/**
	 * Returns a list of all Events that are assigned, if you want to assign
	 * some EventNames by yourself, be my guest.
	 * @return
	 */
	public HashMap<String, String> getEventCalls() {
		// Returns the live map, so edits made through it change what fireEvent sends.
		return eventCallList;
	}
	
	/**
	 * THis function will check if this event is available.
	 * Enums should be used to make the code more robust.
	 * @param type
	 */
	public <T extends Enum<T>> void fireEvent(T type) {
		// The key is the enum's toString(). An enum that overrides toString() needs keys matching
		// that text, not name().
		String eventName = eventCallList.get(type.toString());
		//Check if Enum is mapped
		if (eventName != null) {
			// Unmapped types are dropped silently and nothing is queued.
			EventManager.queueEvent(new CustomEditorEvent(eventName));
		}
	}
	
	/**
	 * This function will check if this event is available.
	 * Enums should be used to make the code more robust.
	 * @param type
	 */
	public void fireEvent(String type) {
		String eventName = eventCallList.get(type);
		//Check if type is mapped
		if (eventName != null) {
			EventManager.queueEvent(new CustomEditorEvent(eventName));
		}
	}
	
	/**
	 * Converts the names of the given enum values to strings.
	 * @param values The Enum to convert</br>
	 *        (ExampleEnum.values())
	 * @return String[] of the enum names
	 */
	public <T extends Enum<T>> String[] toStrArray(T[] values) {
		return EnumUtils.enumNameToStringArray(values);
	}

}
