/*
 * Server-side connection that carries its player and a ping counter; pingDelayPackages also sets
 * ClientListener's refresh interval.
 */
package com.seldatec.engine.network;

import com.esotericsoftware.kryonet.Connection;

public class PlayerConnection extends Connection {

	public static final int pingDelayPackages = 100;
	
	public NetPlayer player;
	public int currentPingDelayPackage = 0;
}
