/*
 * Base for event payloads carrying a network address; subclasses supply getType.
 */
package com.seldatec.engine.events;

import java.net.InetAddress;

public abstract class AbstractNetworkEventData implements IEventData {
	
	public final InetAddress address;
	
	public AbstractNetworkEventData(InetAddress address) {
		this.address = address;
	}
}
