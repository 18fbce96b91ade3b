/*
 * Receives server messages on a client connection, keeps the client's view of the session, and
 * forwards messages as events. Kryonet calls connected, which sends the login, then calls received
 * for each message, and disconnected resets login state and the player list. received dispatches
 * on message type: lobby messages update the netPlayers map, SessionInfo replaces settings, and
 * game data is wrapped or passed straight to EventManager.queueEvent. Callbacks can run on a
 * thread other than the game's, so the player list lives in a ConcurrentHashMap.
 */
package com.seldatec.engine.network;

import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.ClientLoginFaildEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.NetPlayerListChangedEventData;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.events.PlayerUpdateEventData;
import com.seldatec.engine.events.RespawnPlayerEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.events.SessionSettingsChangedEventData;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class ClientListener extends Listener {
	
	// member
	private NetPlayer localNetPlayer;
	/**
	 * Counts UpdateGameByServer messages since the last round-trip refresh; see received.
	 */
	private int currentPingDelayPackage = 0;
	private Client client;
	private String clientName;
	/**
	 * Players in the session keyed by NetPlayer.id; filled by AddNetPlayer and emptied on
	 * disconnect.
	 */
	private ConcurrentHashMap<Byte, NetPlayer> netPlayers;
	private boolean isLoggedIn;
	/**
	 * Starts as an empty SessionInfo so getSessionsSettings returns non-null before the server
	 * sends one; later replaced by each received SessionInfo.
	 */
	private Network.SessionInfo settings;

	// properties
	public Collection<NetPlayer> getNetPlayers()
	{
		return netPlayers.values();
	}
	
	public Network.SessionInfo getSessionsSettings()
	{
		return settings;
	}
	
	public String getClientName()
	{
		return clientName;
	}
	
	public boolean isLoggedIn()
	{
		return isLoggedIn;
	}
	
	
	// ctor
	public ClientListener(Client client, String clientName)
	{
		this.client = client;
		this.clientName = clientName;
		
		netPlayers = new ConcurrentHashMap<Byte, NetPlayer>();
		isLoggedIn = false;
		settings = new Network.SessionInfo();
	}
	
	
	// public
	
	@Override
	public void connected(Connection c)
	{
		EventManager.queueEvent(new BasicEventData(EventType.clientConnected));
		// Measures round-trip time right away, then sends the login, so every new connection logs
		// in without another call.
		client.updateReturnTripTime();
		login();
	}
	
	@Override
	public void disconnected(Connection c)
	{
		EventManager.queueEvent(new BasicEventData(EventType.clientDisconnected));
		
		// reset client
		isLoggedIn = false;
		// Clearing the list lets a reconnect rebuild it from fresh AddNetPlayer messages; settings
		// and localNetPlayer are kept.
		netPlayers.clear();
	}
	
	@Override
	public void received(Connection c, final Object object)
	{
		if (object instanceof Network.UpdateGameByServer) {
			currentPingDelayPackage++;
			// Refreshes the round-trip time only every few updates: the counter reaches 101 on the
			// 101st update, exceeds pingDelayPackages (100), triggers updateReturnTripTime and
			// resets to 0. The last measured time travels with every update event.
			if(currentPingDelayPackage > PlayerConnection.pingDelayPackages){
				c.updateReturnTripTime();
				currentPingDelayPackage = 0;
			}
			EventManager.queueEvent(new PlayerUpdateEventData((Network.UpdateGameByServer)object, c.getReturnTripTime()));
		} else if(object instanceof Network.UpdatePowerUps){
			EventManager.queueEvent((Network.UpdatePowerUps)object);
		} else if (object instanceof Network.SessionInfo) {
			settings = (Network.SessionInfo)object;
			EventManager.queueEvent(new SessionSettingsChangedEventData(settings), true);
		} else if (object instanceof Network.LoginResponse) {	// login response from server	
			Network.LoginResponse msg = (Network.LoginResponse) object;
			
			// we have a player from our server
			if (msg.success == true && msg.player != null){
				// Login counts only when success is set and a player is present; a failure with a
				// null error queues nothing and leaves isLoggedIn false.
				localNetPlayer = msg.player;
				EventManager.queueEvent(new BasicEventData(EventType.clientLoggedIn), true);
				isLoggedIn = true;
			}
			else if (msg.error != null)
				EventManager.queueEvent(new ClientLoginFaildEventData(msg.error), true);
		} else if (object instanceof Network.AddNetPlayer) {
			Network.AddNetPlayer msg = (Network.AddNetPlayer) object;
			
			// A repeated id keeps the first entry, but the list-changed event is queued either
			// way.
			if (!netPlayers.containsKey(msg.player.id))
				netPlayers.put(msg.player.id, msg.player);
			
			EventManager.queueEvent(new NetPlayerListChangedEventData(netPlayers.values()), true);
		} else if (object instanceof Network.UpdateNetPlayer) {
			Network.UpdateNetPlayer msg = (Network.UpdateNetPlayer) object;
			
			NetPlayer player = netPlayers.get(msg.id);
			
			EventManager.queueEvent(new NetPlayerListChangedEventData(netPlayers.values()), true);
		} else if (object instanceof Network.RemoveNetPlayer) {
			Network.RemoveNetPlayer msg = (Network.RemoveNetPlayer) object;
			
			// Removing an unknown id changes nothing; the event is still queued.
			netPlayers.remove(msg.id);
			
			EventManager.queueEvent(new NetPlayerListChangedEventData(netPlayers.values()), true);
		}
		// -----------------------------------------------------------------------------
		// ig event we got
		// -----------------------------------------------------------------------------
		
		
		else if (object instanceof RespawnPlayerEventData) {
			RespawnPlayerEventData msg = (RespawnPlayerEventData) object;
			
			EventManager.queueEvent(msg, true);
		} else if (object instanceof ExplosionEventData) {
			ExplosionEventData msg = (ExplosionEventData) object;
			
			EventManager.queueEvent(msg, true);
		} else if (object instanceof ScoreChangedEventData) {
			ScoreChangedEventData msg = (ScoreChangedEventData) object;
			
			EventManager.queueEvent(msg, true);
		} else if (object instanceof PlayerDiesEventData) {
			PlayerDiesEventData msg = (PlayerDiesEventData) object;
			
			EventManager.queueEvent(msg, true);
		} else if (object instanceof Network.UpdateCTFDataByServer) {
			Network.UpdateCTFDataByServer msg = (Network.UpdateCTFDataByServer) object;
			
			EventManager.queueEvent(msg, true);
		}
	}
	
	
	// requests
	public void login () {
		// Also called by NetworkManager.connectClient when already connected, to log in again on
		// the open connection.
		Network.Login login = new Network.Login();
		login.name = clientName;
		login.version = 5;
		client.sendTCP(login);
	}

}
