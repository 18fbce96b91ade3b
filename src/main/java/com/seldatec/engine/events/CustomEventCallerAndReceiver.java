package com.seldatec.engine.events;

import com.seldatec.engine.utils.EnumUtils;

import java.util.HashMap;
import java.util.List;

/**
 * This class provides the ability to send and receive events direcly.
 */
public class CustomEventCallerAndReceiver {

	private CustomEventCaller caller;
	private CustomEventReceiver receiver;
	
    /**
     * The receiver registers itself at the EventManager,
     * so dispose() has to be called when this object is no longer used.
     * 
     * @param callback An ICustomEventReceiver which will call function if something was received
     */
	public CustomEventCallerAndReceiver(ICustomEventReceiver callback) {
		// Every constructor creates a receiver that registers itself with EventManager for
		// customEditorEvent, so dispose() must follow.
		caller = new CustomEventCaller();
		receiver = new CustomEventReceiver(callback);
	}
	
	/**
     * @param customListener An IEventListener which will have the customEvents.
     * @see #handleEvent
     */
	public CustomEventCallerAndReceiver(IEventListener customListener) {
		caller = new CustomEventCaller();
		receiver = new CustomEventReceiver(customListener);
	}
	
	/**
     * @param callback An ICustomEventReceiver which will call function if something was received
     * @param customListener An IEventListener which will have the customEvents.
     * @see #handleEvent
     */
	public CustomEventCallerAndReceiver(ICustomEventReceiver callback, IEventListener customListener) {
		caller = new CustomEventCaller();
		receiver = new CustomEventReceiver(callback, customListener);
	}
	
	/**
	 * Passes the event on to the receiver, which only acts on customEditorEvents.
	 * @param data
	 */
	public void handleEvent(IEventData data) {
		// The receiver ignores every type other than customEditorEvent.
		receiver.handleEvent(data);
	}
	
	/**
	 * THis function will check if this event is available.
	 * Enums should be used to make the code more robust.
	 * 
	 * @param type
	 */
	public <T extends Enum<T>> void fireEvent(T type) {
		caller.fireEvent(type);
	}
	
	/**
	 * This function will check if this event is available.
	 * Enums should be used to make the code more robust.
	 * 
	 * @param type
	 */
	public void fireEvent(String type) {
		caller.fireEvent(type);
	}
	
	/**
	 * This is very important, else the event listener stays registered.
	 * Call this when the Object will not be used anymore.
	 */
	public void dispose() {
		// Without this, EventManager keeps a reference to the receiver and keeps calling it for
		// every customEditorEvent.
		receiver.dispose();
	}
	
	/**
	 * Returns a list of all Events that are assigned, if you want to assign
	 * some EventNames by yourself, be my guest.
	 * 
	 * @return
	 */
	public HashMap<String, String> getEventCalls() {
		// Live map of the caller. Changes take effect on the next fireEvent.
		return caller.getEventCalls();
	}

	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		// Live map of the receiver: each event name maps to the actions handed to the callback, in
		// list order.
		return receiver.getReceiveList();
	}
	
	/**
	 * Converts the names of the given enum values to strings.
	 * 
	 * @param values The Enum to convert</br>
	 *        (ExampleEnum.values())
	 * @return String[] of the enum names
	 */
	public <T extends Enum<T>> String[] toStrArray(T[] values) {
		return EnumUtils.enumNameToStringArray(values);
	}
}
