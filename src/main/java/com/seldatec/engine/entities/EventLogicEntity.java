package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.editor.BasicEditorSelectableContinuouslyMesh;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.editor.meshes.TriangleSelectionMesh;
import com.seldatec.engine.events.CustomEditorEvent;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventHelper;
import com.seldatec.engine.events.CustomEventUICreator;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.map.Map;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * And Or Logic
 *
 */
public class EventLogicEntity extends EventEntity {

	/**
	 * Latches that let each result fire at most once until reset.
	 */
	private boolean andEventFired;
	private boolean orEventFired;

	public EventLogicEntity(Map map, Vector2 position){
		super(map,position);
		// Maps a receive event name to the argument keys whose events arrived, plus EVENTRECEIVED
		// once the event itself arrived.
		eventMap = new HashMap<String, HashSet<String>>();
	}

	@Override
	public void reset(){
		eventMap.clear();
		andEventFired = false;
		orEventFired = false;
	}

	@Override
	public EventLogicEntity copy(){
		// Only the position reference and the layer carry over. Event configuration and collected
		// state start fresh.
		EventLogicEntity e = new EventLogicEntity(map, getPosition());
		e.setLayer(layer);
		return e;
	}

	@Override
	public String[] getPossibleEvents() {
		return callerReceiver.toStrArray(EventLogicEvents.values());
	}

	@Override
	public String[] getActions() {
		return callerReceiver.toStrArray(EventLogicActions.values());
	}

	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		CustomEventUICreator creator = new CustomEventUICreator(skin);

		//get all custom events
		Set<String> allEvents = CustomEventHelper.getEventCallSet(map);
		//remove my own events
		allEvents.removeAll(getEventCalls().values());

		// valueOf throws IllegalArgumentException for an unknown name. stop and reset take no
		// argument, so they get no UI.
		switch(EventLogicActions.valueOf(action)){
		case and:
		case or:
			creator.addSelectBox("Event B:", allEvents.toArray(new String[]{}));
			break;
		default:
			creator = null;
			break;
		}
		if(creator != null){
			return creator.getCustomEventArgumentUI();
		}
		return null;
	}

	@Override
	public boolean handleEvent(IEventData data) {
		CustomEditorEvent event = (CustomEditorEvent) data;
		// Events this entity fires itself are ignored, so its results cannot feed back into its
		// own state.
		if(!isOwnEvent(event.name)){
			//construct an ReceiveMap from all event calls that were done through an receive call
			Set<Entry<String, List<CustomEventAction>>> receiveSet = getReceiveList().entrySet();
			for(Entry<String, List<CustomEventAction>> eventEntry : receiveSet){
				//check if we received an eventcall event
				String eventName = eventEntry.getKey();
				if(eventName.equals(event.name)){
					//test each action in this call
					List<CustomEventAction> actionList = eventEntry.getValue();
					for(CustomEventAction action : actionList){
						//special case to stop entity
						EventLogicActions eventAction = EventLogicActions.valueOf(action.name);
						// stop discards collected events and skips evaluation. The fired latches
						// stay as they are.
						if(eventAction == EventLogicActions.stop){
							//received stop event, clear the received events
							eventMap.clear();
							return false;
						}
						else if(eventAction == EventLogicActions.reset){
							// reset clears state and latches, then processing of this event
							// continues.
							reset();
						}
					}
				}
				//save all events first, then analyze to cover circular arguments first
				if(!eventName.equals(event.name)){
					//see if the event entry contains an argument which matches the receivedEvent
					List<CustomEventAction> actionList = eventEntry.getValue();
					// Records which arguments of other receive entries name the incoming event.
					for(CustomEventAction action : actionList){
						Set<Entry<String, String>> allArgumentEntries = action.arguments.entrySet();
						for(Entry<String, String> argumentEntry : allArgumentEntries){
							if(event.name.equals(argumentEntry.getValue())){
								//get the set from the eventMap
								HashSet<String> eventSet = eventMap.get(eventName);
								// A set is created only when something is added to it, so no
								// stored set is ever empty.
								if(eventSet == null){
									eventSet = new HashSet<String>();
									eventMap.put(eventName, eventSet);
								}
								//add the event argument
								eventSet.add(argumentEntry.getKey());
							}
						}
					}
				}
				else{
					//then add only a received event
					HashSet<String> eventList = eventMap.get(eventName);
					if(eventList == null){
						eventList = new HashSet<String>();
						eventMap.put(eventName, eventList);
					}
					// The scan goes on, so entries after the match in HashMap order still
					// record this event as an argument.
					eventList.add(EVENTRECEIVED);
				}
			}
			//now see all events from eventMap and check if an action was triggered
			Set<Entry<String, HashSet<String>>> events = eventMap.entrySet();
			for(Entry<String, HashSet<String>> entry : events){
				String eventName = entry.getKey();
				HashSet<String> arguments = entry.getValue();
				//get the action list
				List<CustomEventAction> actionList = getReceiveList().get(eventName);
				if(actionList != null){
					for(CustomEventAction action : actionList){
						EventLogicActions eventAction = EventLogicActions.valueOf(action.name);
						// Distinct argument keys matched plus the EVENTRECEIVED marker.
						int numberOfEventsReceived = arguments.size();
						switch(eventAction){
						case and:
							if(andEventFired){
								break;
							}
							//plus 1, because also the event itself has received
							if(numberOfEventsReceived == action.arguments.size() + 1){
								andEventFired = true;
								callerReceiver.fireEvent(EventLogicEvents.andResult);
							}
							break;
						case or:
							if(orEventFired){
								break;
							}
							// Any stored set has at least one entry, so this holds whenever the
							// entry exists.
							if(numberOfEventsReceived >= 1){
								orEventFired = true;
								callerReceiver.fireEvent(EventLogicEvents.orResult);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the eventName came from this instance
	 */
	private boolean isOwnEvent(String eventName) {
		//test if this is my own custom event if so dont analyze
		Set<Entry<String, String>> eventCalls = getEventCalls().entrySet();
		boolean isOwn = false;
		for(Entry<String, String> eventCall : eventCalls){
			// Matches against the event call values, not their keys.
			if(eventCall.getValue().equals(eventName)){
				isOwn = true;
				break;
			}
		}
		return isOwn;
	}

	@Override
	public void customEventReceived(CustomEventAction event) {

	}

	private enum EventLogicActions{
		and,
		or,
		stop,
		reset
		;
	}

	private enum EventLogicEvents{
		andResult,
		orResult,
		nandResult,
		;
	}

	private HashMap<String, HashSet<String>> eventMap;
	private final String EVENTRECEIVED = "EVENTRECEIVED";
	
	/*******************************/
	/********Editor interaction*****/
	/*******************************/

	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectableContinuouslyMesh(this, 
				new TriangleSelectionMesh(getPosition(), 1));
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("EventLogicEntity");
		super.createAttributesUI(ui);
	}
	
}
