package com.seldatec.engine.events;

import com.seldatec.engine.utils.EnumUtils;
import com.seldatec.engine.utils.IDisposable;

import java.util.HashMap;
import java.util.List;

/**
 * An EventReceiver is a part of an Custom Event.
 * A Custom Event will fire an CustomEditorEvent which will be sent
 * to all who did listen to this event type.
 * Thats why there are some listener be held in the receiver.<br>
 * The receiver also needs to have a call back function to handle
 * the received event. This function will only be initiated
 * if their is an event to be received. This callback will also send
 * the action list.
 * 
 * @see CustomEventCallerAndReceiver
 */
public class CustomEventReceiver implements IEventListener, IDisposable {
	
	private ICustomEventReceiver callback;
	private IEventListener customListener;
	private HashMap<String, List<CustomEventAction>> eventReceiverList;

	public CustomEventReceiver(ICustomEventReceiver callback) {
		this(callback, null);
	}
	
	public CustomEventReceiver(IEventListener customListener) {
		this(null, customListener);
	}
	
	public CustomEventReceiver(ICustomEventReceiver callback, IEventListener customListener) {
		if (callback == null && customListener == null) {
			new IllegalArgumentException();
		}
		this.customListener = customListener;
		this.callback = callback;
		
		this.eventReceiverList = new HashMap<String, List<CustomEventAction>>();
		// Registers in the constructor, so each instance stays listed in EventManager until
		// dispose() is called.
		EventManager.addListener(this, EventType.customEditorEvent);
	}
	
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return eventReceiverList;
	}
	
	@Override
	public boolean handleEvent(IEventData data) {
		if (data.getType() == EventType.customEditorEvent) {
			//if an manual listener has been added
			if (customListener != null) {
				// The custom listener sees every customEditorEvent, mapped or not, and its return
				// value is ignored.
				customListener.handleEvent(data);
			}
			//If the callback was added
			if (callback != null) {
				// Relies on customEditorEvent data being a CustomEditorEvent.
				CustomEditorEvent event = (CustomEditorEvent) data;
				// Names with no actions are skipped. Otherwise the callback gets one call per
				// action, in list order.
				List<CustomEventAction> actions = eventReceiverList.get(event.name);
				if (actions != null) {
					for (CustomEventAction action : actions) {
						callback.customEventReceived(action);
					}
					// Always returns false, so later listeners of the same type still receive the
					// event.
					return false;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	@Override
	/**
	 * <b>IMPORTANT</b><br>
	 * This is essential for removing the eventHolder from
	 * listing. Call this when deleting an Object from memory.
	 */
	public void dispose() {
		// Removes only the customEditorEvent registration, which is the one the constructor made.
		EventManager.removeListener(this, EventType.customEditorEvent);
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
