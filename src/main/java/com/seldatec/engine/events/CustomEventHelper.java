package com.seldatec.engine.events;

import com.seldatec.engine.map.Map;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Helpful functions to edit the event generaly.
 */
public class CustomEventHelper {
	
	public static List<ICustomEventCaller> getAllCallerClasses(Map map) {
		return map.getCustomEventCaller();
	}
	
	public static List<ICustomEventReceiver> getAllReceiverClasses(Map map) {
		return map.getCustomEventReceiver();
	}
	
	/**
	 * Returns all event names used by any caller of the map.
	 * @param map
	 * @return
	 */
	public static Set<String> getEventCallSet(Map map) {
		// A set, so an event name used by several callers or types appears only once.
		Set<String> eventCalls = new HashSet<String>();
		for (ICustomEventCaller caller : getAllCallerClasses(map)) {
			for (java.util.Map.Entry<String, String> entry : caller.getEventCalls().entrySet()) {
				eventCalls.add(entry.getValue());
			}
		}
		return eventCalls;
	}
	
	/**
	 * Returns all CallerClasses in a List containing HashMaps.
	 * EntryName - EntryEventName
	 * 
	 * @param map
	 * @return
	 */
	public static List<HashMap<String, String>> getAllCaller(Map map) {
		List<HashMap<String, String>> eventCalls = new LinkedList<HashMap<String, String>>();
		for (ICustomEventCaller caller : getAllCallerClasses(map)) {
			eventCalls.add(caller.getEventCalls());
		}
		return eventCalls;
	}
	
    /**
     * Adds an EventAction to be listened on.
     * First check if the EventAction does exist and whether
     * the EventName does already exist.
     * Then add it to the list of that EventName.
     * @param receiver
     * @param eventName
     * @param triggerAction
     * @throws IllegalArgumentException if the action does not exist or is already there.
     */
	public static void addEventToReceive(ICustomEventReceiver receiver, String eventName, CustomEventAction triggerAction) 
			throws IllegalArgumentException {
    	// The action must be one the receiver lists in getActions(). Names are compared, not
    	// instances.
    	boolean actionExists = false;
    	for (String action : receiver.getActions()) {
    		if (action.equals(triggerAction.name)) {
    			actionExists = true;
    		}
    	}
    	if (!actionExists) {
    		throw new IllegalArgumentException("TriggerAction does not exist!");
    	}
    	boolean keyExists = false;
    	for (String event : receiver.getReceiveList().keySet()) {
    		if (event.equals(eventName)) {
    			keyExists = true;
    		}
    	}
    	// An absent key and a key mapped to null both get a fresh empty list before the add.
    	if (!keyExists) {
    		receiver.getReceiveList().put(eventName, new LinkedList<CustomEventAction>());
    	} else if (receiver.getReceiveList().get(eventName) == null) {
    		receiver.getReceiveList().put(eventName, new LinkedList<CustomEventAction>());
    	} else {
	    	// contains() relies on equals(). CustomEventAction does not override it, so only the
	    	// same instance counts as a duplicate.
	    	if (receiver.getReceiveList().get(eventName).contains(triggerAction)) {
	    		throw new IllegalArgumentException("This Event and TriggerAction already exist!");
	    	}
    	}
    	receiver.getReceiveList().get(eventName).add(triggerAction);
    	// Sent only after a successful add, because the failure cases throw before reaching here.
    	EventManager.queueEvent(EventType.editorEventRelationsChanged);
    }
    
    public static void removeEventToReceive(ICustomEventReceiver receiver, String eventName, CustomEventAction action) {
    	// A list left empty is removed, so removal leaves no empty list behind.
    	if (receiver.getReceiveList().containsKey(eventName)) {
    		if (receiver.getReceiveList().get(eventName) != null) {
	    		receiver.getReceiveList().get(eventName).remove(action);
	    		if (receiver.getReceiveList().get(eventName).isEmpty()) {
	    			receiver.getReceiveList().remove(eventName);
	    		}
    		}
    	}
    	// Sent even when nothing was removed.
    	EventManager.queueEvent(EventType.editorEventRelationsChanged);
    }
    
    public static void changeEventToReceive(ICustomEventReceiver receiver, String oldEventName, String newEventName, CustomEventAction oldAction, CustomEventAction newAction) 
    		throws IllegalArgumentException {
    	//Check if new Action exists
    	if (!oldAction.name.equals(newAction.name)) {
    		// Only checked when the action name changes. With the same name, addEventToReceive
    		// below does the duplicate check.
    		if (receiver.getReceiveList().containsKey(newEventName)) {
        		if (receiver.getReceiveList().get(newEventName) != null) {
        			if (receiver.getReceiveList().get(newEventName).contains(newAction)) {
        				throw new IllegalArgumentException("NewAction already exists!");
        			}
        		}
        	}
    	}
    	// Remove runs first. If the add then throws, the old relation is put back.
    	// Re-adding the same action under the same name succeeds because it was just removed.
    	List<CustomEventAction> oldList = receiver.getReceiveList().get(oldEventName);
    	boolean hadOld = oldList != null && oldList.contains(oldAction);
    	removeEventToReceive(receiver, oldEventName, oldAction);
    	try {
    		addEventToReceive(receiver, newEventName, newAction);
    	} catch (IllegalArgumentException e) {
    		if (hadOld) {
    			addEventToReceive(receiver, oldEventName, oldAction);
    		}
    		throw e;
    	}
    }
    
    /**
     * Adds an event call to the given caller.
     * @param callerWhereToAdd An ICustomEventCaller to which this call should be added.
     * @param eventType Type of the event.
     * @param eventName The EventName to which this this should be attached.
     * @throws IllegalArgumentException if the caller already contains this event type
     */
	public static void addEventCall(Map map, ICustomEventCaller callerWhereToAdd, String eventType, String eventName) 
			throws IllegalArgumentException {
		//Check if the caller already contains this event type.
		if (callerWhereToAdd.getEventCalls().containsKey(eventType)) 
			throw new IllegalArgumentException("EventType already exists in this caller!");
		// Each caller holds one event name per event type, but several types may share one name.
		callerWhereToAdd.getEventCalls().put(eventType, eventName);
		EventManager.queueEvent(EventType.editorEventRelationsChanged);
	}
	
	/**
	 * Removes an eventCall. If no caller uses the EventName anymore,
	 * the EventName is also removed from every ReceiverClass.
	 * @param eventType The typedescription of the ICustomEventCaller.
	 * @param eventName
	 */
	public static void removeEventCall(Map map, String eventType, String eventName) {
		// Counts the uses of eventName still left across all callers after the removals below.
		int callerWithSameEventName = 0;
		//In case a ordinary removal.
		for (ICustomEventCaller caller : getAllCallerClasses(map)) {
			// eventType is removed from every caller that maps it to eventName, not just one
			// caller.
			if (caller.getEventCalls().containsKey(eventType)) {
				if (caller.getEventCalls().get(eventType).equals(eventName)) {
					caller.getEventCalls().remove(eventType);
				}
			}
			//Checks for any equal values, in that particular caller
			for (String key : caller.getEventCalls().keySet()) {
				if (caller.getEventCalls().get(key).equals(eventName)) {
					callerWithSameEventName++;
				}
			}
		}
		// Receivers lose the name only when no caller still fires it. Otherwise their actions
		// stay.
		if (callerWithSameEventName == 0) {
			for (ICustomEventReceiver receiver : getAllReceiverClasses(map)) {
				receiver.getReceiveList().remove(eventName);
			}
		}
		EventManager.queueEvent(EventType.editorEventRelationsChanged);
	}
    
    /**
     * Renames the event in every caller and moves each receiver's action list to the new key. A
     * list already under newEventName is replaced.
     */
    public static void changeEventCall(Map map, String previousEventName, String newEventName) {
    	boolean existsAlready = false;
    	//First step: Change caller
		for (ICustomEventCaller caller : getAllCallerClasses(map)) {
			for (String key : caller.getEventCalls().keySet()) {
				if (caller.getEventCalls().get(key).equals(previousEventName)) {
					// put() on an existing key only replaces the value, so this does not throw
					// ConcurrentModificationException inside the keySet() loop.
					caller.getEventCalls().put(key, newEventName);
				}
			}
		}
    	//Second step: change all receiver.receiveList keys to the newEventName
    	if (!existsAlready) {
    		moveReceivedEvent(map, previousEventName, newEventName);
    	}
    	EventManager.queueEvent(EventType.editorEventRelationsChanged);
    }
	
	/**
	 * Only the specific eventCaller will be changed.
	 * Iterate over all Receivers to check for the PreviousEventCallName and change all occurrences;
	 * they keep a copy under the previous name while another caller still fires it.
	 * @param previousEventName
	 * @param newEventName
	 * @param oldEventType
	 * @param newEventType
	 * @throws IllegalArgumentException if the caller already contains the new event type
	 */
	public static void changeEventCall(Map map, ICustomEventCaller eventCaller, String previousEventName, String newEventName, String oldEventType, String newEventType) 
			throws IllegalArgumentException {
		//First step: change the wanted event Call
		if (oldEventType.equals(newEventType)) {
			//Just change name.
			eventCaller.getEventCalls().put(oldEventType, newEventName);
		} else {
			// The type changes, so this caller must not already hold the new type.
			if (eventCaller.getEventCalls().containsKey(newEventType)) {
				throw new IllegalArgumentException("The new EventType already exists");
			}
			eventCaller.getEventCalls().remove(oldEventType);
			// Only this caller changes.
			eventCaller.getEventCalls().put(newEventType, newEventName);
		}

		//Second step: change all receiver.receiveList keys to the newEventName
		moveReceivedEvent(map, previousEventName, newEventName);
		EventManager.queueEvent(EventType.editorEventRelationsChanged);
	}

	/**
	 * Moves each receiver's actions from previousEventName to newEventName, replacing a list
	 * already there. While a caller still fires previousEventName, receivers keep them there too.
	 */
	private static void moveReceivedEvent(Map map, String previousEventName, String newEventName) {
		boolean previousStillCalled = getEventCallSet(map).contains(previousEventName);
		for (ICustomEventReceiver receiver : getAllReceiverClasses(map)) {
			List<CustomEventAction> actions = receiver.getReceiveList().get(previousEventName);
			if (actions != null) {
				if (previousStillCalled)
					actions = new LinkedList<CustomEventAction>(actions);
				else
					receiver.getReceiveList().remove(previousEventName);
				receiver.getReceiveList().put(newEventName, actions);
			}
		}
	}
}
