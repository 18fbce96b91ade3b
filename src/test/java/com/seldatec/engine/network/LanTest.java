/*
 * Tests LAN multiplayer end to end on the headless backend. Before each test, this process loads
 * the game, hosts a server and logs its own client in. After each test, the extra kryonet clients
 * are stopped and the network manager is disposed. The helpers connect raw clients or
 * ClientListener-backed players, and await pumps frames so that queued events reach the server and
 * client listeners. The discovery test reruns this class's main in a child JVM inside a network
 * namespace of its own and checks the lines it prints.
 */
package com.seldatec.engine.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.seldatec.engine.Headless;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.ClientLoginFaildEventData;
import com.seldatec.engine.events.ConnectToServerEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.GameModeSelectedEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.MapSelectedEventData;
import com.seldatec.engine.events.ServerFoundEventData;
import com.seldatec.engine.events.TimeSelectedEventData;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.DesktopGame;
import com.seldatec.nanuk.screens.MultiplayerFindScreen;
import com.seldatec.nanuk.screens.MultiplayerLobbyScreen;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** LAN sessions over kryonet on localhost; discovery only inside a network namespace of its own. */
public class LanTest {

	/**
	 * Every extra client a test opens is kept here so that close can stop it, even when an
	 * assertion fails midway.
	 */
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();

	@Before
	public void host() throws Exception {
		Headless.loadGame();
		Settings.playerName = "alice";
		// The server must be up before the local client connects. connectClient only starts the
		// handshake, so the wait on isLoggedIn keeps each test from starting before the host's own
		// player is in.
		NetworkManager.startServer();
		NetworkManager.startClient();
		NetworkManager.connectClient("localhost");
		await(NetworkManager::isLoggedIn);
	}

	@After
	public void close() {
		// JUnit runs this after every test, failed or not, so no client of one test carries over
		// into the next.
		for (Client c : clients)
			c.stop();
		NetworkManager.dispose();
	}

	private Client connect(Client c, Listener listener) throws Exception {
		// Added before connecting, so a client whose connect throws is still stopped in close.
		clients.add(c);
		c.start();
		// Registration gives the client the same class list as the server, which kryo needs before
		// any object crosses the connection.
		Network.register(c);
		c.addListener(listener);
		// The 5000 is kryonet's connect timeout in milliseconds; connect blocks until TCP and UDP
		// are both connected, or throws.
		c.connect(5000, "localhost", Network.tcpPort, Network.udpPort);
		return c;
	}

	private ClientListener join(String name) throws Exception {
		Client c = new Client();
		// Tracks login state and the player list for this extra client, as
		// NetworkManager.clientListener does for the host's own client.
		ClientListener listener = new ClientListener(c, name);
		connect(c, listener);
		return listener;
	}

	/** Runs the event queue (as NanukGame.render does) until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		// Frames of 0.02 s for up to 10 s; when time runs out, runFrames' assertion fails the
		// test.
		Headless.runFrames(0.02f, 10000, condition);
	}

	/** A name already in use is refused in discoveryFindsTheHostInANamespace, on the find screen. */
	@Test
	public void loginAcceptedAndRefused() throws Exception {
		// kryonet calls received on its own thread while await reads the list on the test thread,
		// and the copy-on-write list lets both run without locking.
		List<Object> answers = new CopyOnWriteArrayList<Object>();
		// A raw client with no ClientListener, so the test sees the server's reply itself.
		Client old = connect(new Client(), new Listener() {
			public void received(Connection c, Object o) {
				answers.add(o);
			}
		});
		Network.Login login = new Network.Login();
		login.name = "carol";
		// A version the server refuses, as the differentVersionError expected below shows.
		login.version = 4;
		old.sendTCP(login);
		await(() -> answers.stream().anyMatch(o -> o instanceof Network.LoginResponse));
		Network.LoginResponse answer = (Network.LoginResponse) answers.stream()
				.filter(o -> o instanceof Network.LoginResponse).findFirst().get();
		assertEquals(Translate.differentVersionError, answer.error);

		ClientListener bob = join("bob");
		await(() -> bob.isLoggedIn() && bob.getNetPlayers().size() == 3); // alice, bob, NPC 127
		// The host's client must see the same three players; the refused raw client is not among
		// them.
		await(() -> NetworkManager.clientListener.getNetPlayers().size() == 3);
	}

	@Test
	public void sessionSettingsOfTheHostReachAClient() throws Exception {
		ClientListener bob = join("bob");
		await(bob::isLoggedIn);
		// These run in the host's frames inside the next await, which waits until they reach the
		// second client.
		EventManager.queueEvent(new GameModeSelectedEventData(GameMode.TDM));
		EventManager.queueEvent(new MapSelectedEventData("Snow Hill", "data/maps/snowMP2", Files.FileType.Internal));
		EventManager.queueEvent(new TimeSelectedEventData(120f));
		EventManager.queueEvent(new BasicEventData(EventType.addNPC));
		// The time limit and the fourth player (the added NPC) come from the last two events; mode
		// and map are checked once the wait has passed.
		await(() -> bob.getSessionsSettings().timeLimit == 120f && bob.getNetPlayers().size() == 4);
		Network.SessionInfo info = bob.getSessionsSettings();
		assertEquals(GameMode.TDM, info.gameMode);
		assertEquals("data/maps/snowMP2", info.mapPath);
		assertEquals(Files.FileType.Internal, info.fileType);
		// The added NPC is named NPC 126 and flagged isNPC, next to NPC 127 present from the
		// start.
		assertTrue(bob.getNetPlayers().stream().anyMatch(p -> p.name.equals("NPC 126") && p.isNPC));
	}

	/**
	 * kryonet's discovery broadcasts on every interface, so it runs in a child JVM inside a network
	 * namespace made here (needs root, as CI has): a host and a find screen, which lists it, shows a
	 * refused login and then joins, after which it answers no login event.
	 */
	@Test
	public void discoveryFindsTheHostInANamespace() throws Exception {
		// The pid in the name keeps concurrent runs apart; the finally block deletes the namespace
		// even when an assertion fails.
		String ns = "nanuk-lan-" + ProcessHandle.current().pid();
		String ip = "ip -n " + ns + " ";
		try {
			// Loopback comes up first. d0 is a dummy link, or one end of a veth pair where the
			// dummy type is missing, and it gets a /24 address with a broadcast address so that
			// discovery has an interface to broadcast on.
			sh("ip netns add " + ns + " && " + ip + "link set lo up && (" + ip + "link add d0 type dummy || (" + ip
					+ "link add d0 type veth peer name d1 && " + ip + "link set d1 up)) && " + ip
					+ "addr add 10.213.0.1/24 brd + dev d0 && " + ip + "link set d0 up");
			// The child runs this class's main with the same java binary and class path, inside
			// the namespace and from a fresh game state.
			Process child = new ProcessBuilder("ip", "netns", "exec", ns,
					System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
					System.getProperty("java.class.path"), LanTest.class.getName()).redirectErrorStream(true).start();
			// A child still running after 60 seconds fails the test here, before its output is
			// read.
			assertTrue(child.waitFor(60, TimeUnit.SECONDS));
			String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// Each check matches a line printed by main, with the whole output as the failure
			// message.
			assertTrue(out, out.contains("refused: " + Translate.nameAlreadyUsedError));
			assertTrue(out, out.contains("joined /10.213.0.1"));
			assertTrue(out, out.contains("after joining: MultiplayerLobbyScreen"));
		} finally {
			sh("ip netns del " + ns);
		}
	}

	private static void sh(String command) throws Exception {
		Process p = new ProcessBuilder("sh", "-c", command).inheritIO().start();
		// A nonzero exit fails the test with the command as the message.
		assertEquals(command, 0, p.waitFor());
	}

	/** The child of discoveryFindsTheHostInANamespace: run only inside that namespace. */
	public static void main(String[] args) throws Exception {
		Headless.loadGame();
		// Only a server here; the game's client connects later, through the find screen.
		NetworkManager.startServer();
		List<InetAddress> found = new CopyOnWriteArrayList<InetAddress>();
		IEventListener listener = data -> found.add(((ServerFoundEventData) data).address);
		EventManager.addListener(listener, EventType.serverFound);
		ScreenManager.addScreen(new MultiplayerFindScreen());
		// The address given to d0 by the parent; finding it shows that the discovery broadcast
		// reached the server inside the namespace.
		InetAddress own = InetAddress.getByName("10.213.0.1");
		await(() -> found.contains(own));
		// a player of the same name is in already: touching the host's entry shows the refusal
		Client same = new Client();
		same.start();
		Network.register(same);
		// Logs in under the configured player name, so the find screen's own login under that name
		// is refused.
		same.addListener(new ClientListener(same, Settings.playerName));
		same.connect(5000, "localhost", Network.tcpPort, Network.udpPort);
		// Stands in for touching the found host's entry on the find screen.
		EventManager.queueEvent(new ConnectToServerEventData(own));
		await(() -> ScreenManager.getTopScreen() instanceof MessageBoxScreen);
		// DesktopGame.get reads the message box's text field by name; the parent expects the
		// name-in-use error there.
		System.out.println("refused: " + DesktopGame.get(ScreenManager.getTopScreen(), "text"));
		ScreenManager.getTopScreen().exitScreen();
		// Closing the box and stopping the duplicate frees the name, so the second connect logs
		// in.
		same.stop();
		EventManager.queueEvent(new ConnectToServerEventData(own));
		await(() -> ScreenManager.getTopScreen() instanceof MultiplayerLobbyScreen);
		// The parent expects the game's client to be connected to the namespace address.
		System.out.println("joined " + NetworkManager.client.getRemoteAddressTCP().getAddress());
		// the find screen, gone once its exit transition ends, no longer answers login events
		int[] frames = { 0 };
		// 50 frames give the find screen's exit transition time to end; the late failed-login
		// event then gets another 10 frames to reach any listener still attached.
		await(() -> ++frames[0] > 50);
		EventManager.queueEvent(new ClientLoginFaildEventData("late"));
		await(() -> ++frames[0] > 60);
		// The parent expects the lobby to still be on top after the late event.
		System.out.println("after joining: " + ScreenManager.getTopScreen().getClass().getSimpleName());
		// Ends the child at once, whatever threads are still running, so the parent's waitFor
		// returns.
		System.exit(0);
	}
}
