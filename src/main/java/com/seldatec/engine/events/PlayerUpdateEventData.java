package com.seldatec.engine.events;

import com.seldatec.engine.network.Network;

/**
 * This event is thrown, whenever a {@link Network.UpdateGameByServer} is received
 */
public class PlayerUpdateEventData implements IEventData {
	public final Network.UpdateGameByServer updatePlayerByServer;
	/**
	 * The ping travels with the update so listeners can use both together. The type constant is
	 * clientGetsServerUpdate.
	 */
	public final int ping;
	/**
	* Gets called when the client gets a player update from the server
	*/
	public PlayerUpdateEventData(Network.UpdateGameByServer updatePlayerByServer, int ping) {
		this.updatePlayerByServer = updatePlayerByServer;
		this.ping = ping;
	}

	@Override
	public EventType getType() {
		return EventType.clientGetsServerUpdate;
	}

}
