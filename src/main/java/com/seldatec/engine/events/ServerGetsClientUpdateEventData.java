package com.seldatec.engine.events;

import com.seldatec.engine.network.Network;

/**
 * This event is thrown, whenever a {@link Network.UpdatePlayerByClient} instance is received from a specific client (identified with the id).
 */
public class ServerGetsClientUpdateEventData implements IEventData {
	public final byte id;
	public final Network.UpdatePlayerByClient client;
	public final int ping;
	/**
	 * Gets called when a clientPlayer updates his data and sends it to the server
	 */
	public ServerGetsClientUpdateEventData(byte id, Network.UpdatePlayerByClient client, int ping) {
		// id is the sending client's byte id; the client's update and the ping are stored with it
		// unchanged.
		this.id = id;
		this.client = client;
		this.ping = ping;
	}

	@Override
	public EventType getType() {
		return EventType.serverGetsClientUpdate;
	}

}
