/*
 * Screen that finds multiplayer servers and connects to one. The constructor catches the back key,
 * builds the title, buttons and session list, starts the network client and launches a background
 * thread that searches the LAN and queues one found-server event per reply. A connection starts
 * from a connectToServer event or from an IP typed into an input screen. handleInput polls each
 * frame for a connected, logged-in client and then swaps to the lobby, while login failures arrive
 * as events and show a message box.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.kryonet.Client;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.ClientLoginFaildEventData;
import com.seldatec.engine.events.ConnectToServerEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.ServerFoundEventData;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.network.utils.SessionList;
import com.seldatec.engine.screenManager.ImageScreenButton;
import com.seldatec.engine.screenManager.InputScreen;
import com.seldatec.engine.screenManager.InputScreenListener;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.nanuk.NanukGame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public class MultiplayerFindScreen extends NanukScreen implements IEventListener {
	
	private static final float RefreshBOTTOM = 30f;
	private static final String TITLE_NAME = Translate.multiplayerSearchTitle;
	private static final String REFRESH = Translate.refresh;
	/**
	 * Passed to discoverHosts as its timeout in milliseconds, so each search lasts about two
	 * seconds.
	 */
	private static final int searchTimeout = 2000;
	
	private Vector3 touchPoint;
	private ScreenTitle title;
	private ScreenButton back;
	private ScreenButton refresh;
	private ScreenButton ipConnect;
	private SessionList sessionList;
	/**
	 * Replaced on each refresh, so it always holds the latest search thread, which is the one
	 * unload interrupts.
	 */
	private FindSessionsThread findSessionsThread;
	
	
	/**
	 * Listeners are registered last, after the client and search thread exist; unload removes the
	 * same two event types.
	 */
	public MultiplayerFindScreen() {		
		initInput();
		initUI();
		initNetworking();
		
		addEvents();
	}
	
	
	private void initInput() {
		// Stops the platform back key from leaving the app, so the screen can handle it itself.
		Gdx.input.setCatchBackKey(true);
		touchPoint = new Vector3();
	}
	
	private void initUI() {		
		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;
		
		//To get the title and back button
		title = new ScreenTitle(TITLE_NAME);
		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"), Assets.getTextureRegion("quadraticButton"), 0, 0);
		setButtonTopLeft(back);
		arrangeButtons();
		
		//Load buttons
		refresh = new ImageScreenButton(Assets.getTextureRegion("startButtonBackground"), REFRESH, 0, 0);
		ipConnect = new ImageScreenButton(Assets.getTextureRegion("startButtonBackground"), Translate.connectWithIP, 0, 0);
		setButtonBottomRight(ipConnect);
		setButtonBottomLeft(refresh);
		arrangeButtons();
		
		//To get the list of Sessions
		sessionList = new SessionList();
		
	}
	
	private void initNetworking() {
		// Must run before the thread is built, because the thread takes NetworkManager.client as
		// it is at that moment.
		NetworkManager.startClient();
		findSessionsThread = new FindSessionsThread(NetworkManager.client);
		findSessionsThread.start();
	}
	
	
	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		// Checked every frame, so a successful connection from either path leads to the lobby.
		// There is no return, so touches are still handled in the same frame.
		if(NetworkManager.isConnected() && NetworkManager.isLoggedIn()) {
			ScreenManager.addScreen(new MultiplayerLobbyScreen(false));
			exitScreen();
		}
		
		if (Gdx.input.justTouched()) {
			// Reuses one vector to turn screen pixels into GUI camera coordinates for all hit
			// tests below.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			// The session list sees every touch before the buttons are checked.
			sessionList.update(touchPoint);
			
			if(back.isTouched(touchPoint)) {
				ScreenManager.addScreen(new MultiplayerMainScreen());
				exitScreen();
			} else if(refresh.isTouched(touchPoint)){
				// A refresh while a search is running is ignored, so refresh never starts a second
				// search alongside it. The list is cleared only when a new search starts.
				if(!findSessionsThread.isAlive()) {
					sessionList.clear();
					findSessionsThread = new FindSessionsThread(NetworkManager.client);
					findSessionsThread.start();
				}
			} else if(ipConnect.isTouched(touchPoint)) {
				InputScreen inputScreen = new InputScreen(Translate.enterIP, Settings.lastIP, new InputScreenListener() {
					
					@Override
					public void input(String input) {
						try {
							// getByName accepts a host name or a literal address. connect catches
							// its own IOException, so the IP is saved whenever the name resolves,
							// even if the connection then fails.
							connect(InetAddress.getByName(input));
							
							Settings.lastIP = input;
							Settings.save();
						} catch (UnknownHostException e) {
							e.printStackTrace();
							ScreenManager.addScreen(new MessageBoxScreen(e.getMessage(), null, true));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				ScreenManager.addScreen(inputScreen);
			}
		}
		
	}	
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera camera) {
		
		float transition = calculateSmoothTransition(256, 512);
		
		batch.begin();
		ScreenBackground.draw(batch);
		title.draw(batch, transition);
		sessionList.draw(batch, transition);
		super.draw(batch, deltaTime, camera);
		batch.end();
	}
	
	
	@Override
	public void unload() {
		// A live connection is left open for the next screen; otherwise the client is closed when
		// leaving.
		if(!NetworkManager.isConnected()) {
			NetworkManager.closeClient();
		}
		removeEvents();
		findSessionsThread.interrupt();
	}
	
	
	@Override
	public boolean handleEvent(IEventData data) {
		switch(data.getType()) {
		case connectToServer: {
			InetAddress addr = ((ConnectToServerEventData)data).address;
			connect(addr);
			break; }
		case clientLoginFailed: {
			String reason = ((ClientLoginFaildEventData)data).reason;
			ScreenManager.addScreen(new MessageBoxScreen(reason, null, true));
			break; }
		default: break;
		}
		// Returns false for every event type.
		return false;
	}
	
	/**
	 * Shared by the typed-IP path and the connectToServer event. A failure shows Translate.error,
	 * a colon and the exception message.
	 */
	void connect(InetAddress addr) {
		try {
			NetworkManager.connectClient(addr);
		} catch (IOException e) {
			ScreenManager.addScreen(new MessageBoxScreen(
					Translate.error + ": " + e.getMessage(), null, true));
			e.printStackTrace();
		}
	}
	
	private void addEvents() {
		EventManager.addListener(this, EventType.connectToServer);
		EventManager.addListener(this, EventType.clientLoginFailed);
	}
	
	private void removeEvents() {
		EventManager.removeListener(this, EventType.connectToServer);
		EventManager.removeListener(this, EventType.clientLoginFailed);
	}
	
	
	private class FindSessionsThread extends Thread {
		
		private Client client;
		
		public FindSessionsThread(Client client) {
			this.client = client;
		}
		
		@Override
		public void run() {
			List<InetAddress> addresses = new LinkedList<InetAddress>();
			
			// Blocks until the timeout and returns every host that answered. The thread sends its
			// results through the event queue rather than filling sessionList itself.
			for (InetAddress addr: client.discoverHosts(Network.udpPort, searchTimeout)) {
				EventManager.queueEvent(new ServerFoundEventData(addr));
				NanukGame.log(addr.toString());
			}
		}
		
	}
	
}
