/*
 * Holds the one game server and one game client as static state and drives their life cycle.
 * startServer and startClient each build their endpoint once, register the message classes and
 * attach the listener; connectClient starts the client on demand, then either connects or logs in
 * again. The close methods stop an endpoint and null its fields so a later start builds a fresh
 * one, and the status queries treat missing objects as false.
 */
package com.seldatec.engine.network;

import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;
import com.seldatec.engine.common.Settings;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkManager {	
	
	//main
	public static Client client;
	public static Server server;
	
	//listener
	public static ClientListener clientListener;
	public static ServerListener serverListener;
	
	private static ExecutorService clientExecutor;
	
	// const 
	private static final int connectionTimeout = 5000;
	
	
	// public
	public static void startServer() throws IOException {
		if(server == null) {
			// Each accepted connection becomes a PlayerConnection, giving it the player and
			// ping-counter fields.
			server = new Server() {
				@Override
				protected Connection newConnection () {
					return new PlayerConnection();
				}
			};
			
			serverListener = new ServerListener(server);
			server.addListener(serverListener);
			server.start();
			// Registration runs before bind, so the classes are known before any client can
			// connect.
			Network.register(server);
			server.bind(Network.tcpPort, Network.udpPort);
		}
	}
	
	public static void startClient() {
		if(client == null) {
			client = new Client();
			client.start();
			Network.register(client);
			clientListener = new ClientListener(client, Settings.playerName);
			// ThreadedListener moves callbacks off the network thread, so ClientListener state is
			// shared across threads. Its thread is a daemon, so it does not keep the program alive
			// after the game has exited. One executor serves every client, so restarts add no threads.
			if(clientExecutor == null) {
				clientExecutor = Executors.newSingleThreadExecutor(r -> {
					Thread thread = new Thread(r);
					thread.setDaemon(true);
					return thread;
				});
			}
			client.addListener(new Listener.ThreadedListener(clientListener, clientExecutor));
		}
	}
	
	public static void connectClient(InetAddress adress) throws IOException {
		if(client == null)
			startClient();
		// A new connection leads to ClientListener.connected, which sends the login; an open one
		// just sends login again, so each call ends in one login request.
		if(client.isConnected() == false)
			client.connect(connectionTimeout, adress, Network.tcpPort, Network.udpPort);
		else
			clientListener.login();
	}
	
	public static void connectClient(String adress) throws IOException {
		if(client == null)
			startClient();
		if(client.isConnected() == false)
			client.connect(connectionTimeout, adress, Network.tcpPort, Network.udpPort);
		else
			clientListener.login();
	}
	
	public static void closeServer()
	{
		if(server != null) {
			serverListener.dispose();
			server.stop();
			
			server = null;
			serverListener = null;
		}
	}
	
	public static void closeClient()
	{		
		if(client != null) {
			client.stop();
			
			clientListener = null;
			client = null;
		}
	}
	
	public static void dispose()
	{
		closeClient();
		closeServer();
	}
	
	
	public static boolean isConnected() {
		return (client == null? false : client.isConnected());
	}
	
	public static boolean isLoggedIn() {
		return (clientListener == null? false : clientListener.isLoggedIn());
	}
	
	public static boolean isHost() {
		// Hosting needs both server objects and a logged-in local client.
		return (server != null && serverListener != null && isLoggedIn());
	}
	
}
