/*
 * Wraps a collection of network players so that listeners can recognise a changed player list by
 * its event type.
 */
package com.seldatec.engine.events;

import com.seldatec.engine.network.NetPlayer;

import java.util.Collection;

/**
 * Network: The netPlayerListChanged event is tough on bandwidth!!!
 * 
 */
public class NetPlayerListChangedEventData implements IEventData {
	
	public Collection<NetPlayer> netPlayerList;
	
	public NetPlayerListChangedEventData(Collection<NetPlayer> netPlayerList){
		// Keeps the caller's own collection reference rather than a copy.
		this.netPlayerList = netPlayerList;
	}

	@Override
	public EventType getType() {
		return EventType.netPlayerListChanged;
	}

}
