/*
 * Network payload naming the server address to connect to, under the connectToServer event type.
 */
package com.seldatec.engine.events;

import java.net.InetAddress;

public class ConnectToServerEventData extends AbstractNetworkEventData {

	public ConnectToServerEventData(InetAddress address) {
		super(address);
	}
	
	@Override
	public EventType getType() {
		return EventType.connectToServer;
	}
}
