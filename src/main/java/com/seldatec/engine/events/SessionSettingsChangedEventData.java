package com.seldatec.engine.events;

import com.seldatec.engine.network.Network;

/**
 * If any setting in SessionSettings changed, this class is used
 * to deliver this message
 */
public class SessionSettingsChangedEventData implements IEventData {
	
	final public Network.SessionInfo settings;
	
	/**
	 * The settings object is kept by reference; the type is sessionSettingsChanged.
	 */
	public SessionSettingsChangedEventData(Network.SessionInfo settings){
		this.settings= settings;
	}

	@Override
	public EventType getType() {
		return EventType.sessionSettingsChanged;
	}

}
