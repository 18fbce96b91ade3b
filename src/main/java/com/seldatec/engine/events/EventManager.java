package com.seldatec.engine.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The eventmanager handles the queing of events, as well as the sending. <br>
 * Listeners register for an event type with addListener() and
 * events are queued with queueEvent(). Queued events are sent in tick().
 */
public final class EventManager {
	
	private static int activeQueue = 0;
	private static HashMap<EventType, ArrayList<IEventListener>> listeners;
	private static Queue<IEventData> eventQueue;

	/**
	 * Must run before any other method, because until then listeners and eventQueue are null.
	 */
	public static void Load() {
		listeners = new HashMap<EventType, ArrayList<IEventListener>>();
		// tick() takes events from this queue in the order they were added.
		eventQueue = new LinkedBlockingQueue<IEventData>();
	}
	
	/**
     * Can be called from other threads to queue an even to be sent
     * 
     * @param event     IEventData of the queued event.  
     */
	public static synchronized void queueEventConcurrent(IEventData event) throws IllegalStateException {
		if(event == null) {
			throw new IllegalStateException();
		}
		if(event.getType() == null) {
			throw new IllegalStateException();
		}
		// An event whose type has no listener, and with no "all" listener present, is dropped here
		// rather than queued.
		if(listeners.containsKey(event.getType()) || listeners.containsKey(EventType.all)) {
			eventQueue.add(event);
		}
	}
	
	/**
	 * Just use this. See queueEvent(IEventData event, Boolean force)
	 * 
	 * @param event
	 */
	public static synchronized void queueEvent(IEventData event) {
		if(event == null) {
			throw new IllegalStateException();
		}
		if(event.getType() == null) {
			throw new IllegalStateException();
		}
		if(listeners.containsKey(event.getType()) || listeners.containsKey(EventType.all)) {
			eventQueue.add(event);
		}
	}

	/**
	 * Use this if an event does not have any listener by default but you want to queue it anyway.
	 * @param event
	 * @param force Queue the event even if nobody listens to it
	 */
	public static synchronized void queueEvent(IEventData event, boolean force) {
		if(event == null) {
			throw new IllegalStateException();
		}
		if(event.getType() == null) {
			throw new IllegalStateException();
		}
		// force skips the listener check, so the event is queued even if nobody listens yet.
		if(force || listeners.containsKey(event.getType()) || listeners.containsKey(EventType.all)) {
			eventQueue.add(event);
		}
	}
	
	/**
     * Queues an event to be sent.
     * Use this method only if you do not intend to send event information,
     * event is just a flag that can be listened to.
     * 
     * @param type      EventType of the queued event
     */
	public static synchronized void queueEvent(EventType type) {
		if(type == null) {
			throw new IllegalStateException();
		}
		if(listeners.containsKey(type) || listeners.containsKey(EventType.all)) {
			// Each call creates a new BasicEventData that carries only the type.
			eventQueue.add(new BasicEventData(type));
		}
	}
	
	/**
	 * Iterates over the event data queue calling all event listeners which have registered an event that is 
     * queued. Any events listeners that have registered all events get called first.
     * A listener returning true stops the event from being passed to further listeners of that list.
	 * @param maxNanoSeconds This is the maximum time you want the manager to use each tick
	 */
	public static void tick(float maxNanoSeconds) {
		double maxTime = System.nanoTime() + maxNanoSeconds;
		int currentQueue = (activeQueue+1)%2;
		//poll 
		IEventData data = eventQueue.poll();
		while(data != null) {
			// Listeners of "all" see each event before the listeners of its own type.
			if (listeners.containsKey(EventType.all)) {
				for (IEventListener listener : listeners.get(EventType.all)) {
					//if has been processed by active listener.
					if (listener.handleEvent(data)) {
						break;
					}
				}
			}
			if (listeners.containsKey(data.getType())) {
				// Adding or removing a listener of this type from inside handleEvent changes this
				// ArrayList during iteration and throws ConcurrentModificationException.
				for (IEventListener listener : listeners.get(data.getType())) {
					//if has been processed by active listener.
					if (listener.handleEvent(data)) {
						break;
					}
				}
			}
			//While there is time left
			if (maxTime > System.nanoTime()) {
				data = eventQueue.poll();
			} else {
				break;
			}
		}
		activeQueue = currentQueue;
	}

	/**
	 * Adds a listener to this queue for a certain event type.
	 * If the event queue does not have any listeners, then
	 * events of that type are not queued.
	 * @param type			Type of the event you which to be listening for
	 * @param listener		IEventListener for the queueEvent.
	 */
	public static synchronized void addListener(IEventListener listener, EventType type) {
		// Adding the same listener twice makes it get called twice per event.
		if (!listeners.containsKey(type) || listeners.get(type) == null) {
			listeners.put(type, new ArrayList<IEventListener>());
		}
		// Events dropped by queueEvent before this registration are not recovered.
		listeners.get(type).add(listener);
	}
	
	/**
	 * Removes the listener to the event queue for a certain event type
	 * 
	 * @param listener
	 * @param type
	 * @see #removeListenerComplete(IEventListener)
	 */
	public static synchronized void removeListener(IEventListener listener, EventType type) {
		if (listeners.containsKey(type) && listeners.get(type) != null) {
			listeners.get(type).remove(listener);
			if (listeners.get(type).isEmpty()) {
				// Empty lists are removed so that containsKey tells queueEvent whether anyone
				// still listens.
				listeners.remove(type);
			}
		}
	}
	
	/**
	 * Removes the listener completely from on the event listing.
	 * 
	 * @param listener
	 */
	public static synchronized void removeListenerComplete(IEventListener listener) {
		Set<EventType> types = listeners.keySet();
		Iterator<EventType> typeIterator = types.iterator();
		while (typeIterator.hasNext()) {
			EventType t = typeIterator.next();
			listeners.get(t).remove(listener);
			if (listeners.get(t).isEmpty()) {
				// The key set is a view of the map, so removing through the iterator removes the
				// type without a ConcurrentModificationException.
				typeIterator.remove();
			}
		}
	}
}
