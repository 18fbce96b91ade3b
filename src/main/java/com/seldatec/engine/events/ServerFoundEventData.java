package com.seldatec.engine.events;

import java.net.InetAddress;

public class ServerFoundEventData extends AbstractNetworkEventData {

	/**
	 * The address of the found server.
	 * Should already be connecting.
	 * @param address The address of the server.
	 */
	public ServerFoundEventData(InetAddress address) {
		// The address is kept by AbstractNetworkEventData; this class only fixes the type to
		// serverFound.
		super(address);
	}

	@Override
	public EventType getType() {
		return EventType.serverFound;
	}
}
