package com.seldatec.engine.events;

/**
 * If a time was selected, this class is used to deliver it
 */
public class TimeSelectedEventData implements IEventData {

	public final float time;
	
	/**
	 * Stored as a float with no range check here.
	 */
	public TimeSelectedEventData(float time){
		this.time = time;
	}
	
	@Override
	public EventType getType() {
		return EventType.timeSelected;
	}

}
