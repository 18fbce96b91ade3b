package com.seldatec.nanuk.screens;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.seldatec.engine.Headless;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.GameState;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.GameModeSelectedEventData;
import com.seldatec.engine.events.MapSelectedEventData;
import com.seldatec.engine.events.SessionSettingsChangedEventData;
import com.seldatec.engine.events.TimeSelectedEventData;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.screenManager.MessageBoxListener;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.DesktopGame;
import com.seldatec.nanuk.DesktopLauncher;
import com.seldatec.nanuk.NanukGame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Matches of each mode on the host, from the lobby to the highscore, with a second player (a
 * kryonet client on localhost) and the NPC, scored as the match screens score them.
 */
public class MultiplayerMatchTest {

	private static final List<Object> guestGot = new CopyOnWriteArrayList<Object>();
	private static Client guest;
	private static byte hostId, guestId, npcId = 127;

	@BeforeClass
	public static void hostAndGuest() throws Exception {
		Headless.loadGame();
		SoundManager.load();
		NanukGame.requestHandler = new DesktopLauncher();
		Settings.playerName = "host";
		NetworkManager.startServer();
		NetworkManager.startClient();
		NetworkManager.connectClient("localhost");
		pump(0, NetworkManager::isLoggedIn);
		hostId = (byte) NetworkManager.client.getID();
		guest = new Client();
		guest.start();
		Network.register(guest);
		guest.addListener(new Listener() {
			public void received(Connection c, Object o) {
				guestGot.add(o);
			}
		});
		guest.connect(5000, "localhost", Network.tcpPort, Network.udpPort);
		Network.Login login = new Network.Login();
		login.name = "guest";
		login.version = 5;
		guest.sendTCP(login);
		pump(0, () -> NetworkManager.clientListener.getNetPlayers().size() == 3);
		guestId = (byte) guest.getID();
		ScreenManager.addScreen(new MultiplayerLobbyScreen(true));
	}

	@AfterClass
	public static void close() {
		guest.stop();
		ScreenManager.removeAllScreens();
		NetworkManager.dispose();
	}

	/** Runs frames as NanukGame.render does, deltaTime seconds each, until the condition holds. */
	private static void pump(float deltaTime, Callable<Boolean> condition) throws Exception {
		Headless.runFrames(deltaTime, 20000, condition);
	}

	/** What the host does in the lobby: mode, then map and time limit, then start. */
	private static AbstractMultiplayerGameScreen start(GameMode mode, String map, float time) throws Exception {
		EventManager.queueEvent(new GameModeSelectedEventData(mode));
		pump(0, () -> NetworkManager.clientListener.getSessionsSettings().gameMode == mode
				&& NetworkManager.clientListener.getSessionsSettings().mapPath == null);
		EventManager.queueEvent(new MapSelectedEventData(map, "data/maps/" + map, Files.FileType.Internal));
		EventManager.queueEvent(new TimeSelectedEventData(time));
		pump(0, () -> NetworkManager.clientListener.getSessionsSettings().timeLimit == time
				&& NetworkManager.clientListener.getSessionsSettings().mapPath != null);
		NetworkManager.serverListener.sendOrderToStartGame();
		pump(0, () -> ScreenManager.getTopScreen() instanceof AbstractMultiplayerGameScreen);
		return (AbstractMultiplayerGameScreen) ScreenManager.getTopScreen();
	}

	/** Runs the match to its end: the highscore shows on the host, and the guest is told. */
	private static void playToTheEnd() throws Exception {
		guestGot.clear();
		pump(0.1f, () -> ScreenManager.getTopScreen() instanceof MultiplayerHighscoreScreen);
		assertTrue(guestGot.stream().anyMatch(
				o -> o instanceof Network.SessionInfo && ((Network.SessionInfo) o).gameState == GameState.highscore));
		ScreenManager.getTopScreen().exitScreen();
		pump(0.1f, () -> ScreenManager.getTopScreen() instanceof MultiplayerLobbyScreen);
	}

	@SuppressWarnings("unchecked")
	private static void awaitScores(AbstractMultiplayerGameScreen match, String... lines) throws Exception {
		List<String> scores = (List<String>) DesktopGame.get(match, "scores");
		pump(0.01f, () -> scores.containsAll(List.of(lines)));
	}

	@Test
	public void matchesOfEachModeFromTheLobbyToTheHighscore() throws Exception {
		// DM: the guest freezes the NPC: kills, deaths and name per line
		AbstractMultiplayerGameScreen match = start(GameMode.DM, "snowMP1", 600f);
		match.players.get(npcId).damage(1000, guestId);
		awaitScores(match, "1 0 guest", "0 1 NPC 127");
		// the host quits long before the time is up: the pause screen shows its own title
		BackToLobbyScreen pause = new BackToLobbyScreen(true);
		ScreenManager.addScreen(pause);
		List<String> drawn = new ArrayList<String>();
		Field font = ScreenManager.class.getDeclaredField("font");
		font.setAccessible(true);
		font.set(null, new BitmapFont() {
			public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
				drawn.add(text.toString());
				return super.draw(batch, text, x, y);
			}
		});
		pause.draw(ScreenManager.getBatch(), 0, ScreenManager.getCamera());
		assertTrue(drawn.toString(), drawn.contains(Translate.backToLobby));
		((MessageBoxListener) DesktopGame.get(pause, "quitMessageBoxListener")).MsgBoxAccepted();
		playToTheEnd();

		// TDM: teams by balance: NPC and guest 0, host 1; a kill is worth 5, a death -1
		match = start(GameMode.TDM, "snowMP2", 2f);
		match.players.get(npcId).damage(1000, hostId);
		awaitScores(match, Translate.team + " 1 " + Translate.score + ": 5",
				Translate.team + " 0 " + Translate.score + ": -1");
		playToTheEnd();

		// CTF: the host takes team 0's flag to its own target: one capture for team 1
		MultiplayerCTFScreen ctf = (MultiplayerCTFScreen) start(GameMode.CTF, "snowCTF1", 2f);
		Player host = ctf.players.get(hostId);
		ctf.getEnemyFlag(host).takenByPlayer(host);
		pump(0.01f, host::hasFlag);
		assertTrue(ctf.getFlagTarget(host).captureFlag(host));
		awaitScores(ctf, Translate.team + 1 + " " + Translate.score + ": 1",
				Translate.team + 0 + " " + Translate.score + ": 0");
		playToTheEnd();

		assertTrue(MultiplayerStats.getInstance().levelStats.keySet()
				.containsAll(List.of("data/maps/snowMP1", "data/maps/snowMP2", "data/maps/snowCTF1")));
	}

	/** A map that fails to load leaves the lobby with its message on top. */
	@Test
	public void aBrokenMapShowsItsMessage() throws Exception {
		Gdx.files.external("data/maps/broken").writeString("<map", false);
		Network.SessionInfo info = new Network.SessionInfo();
		info.mapPath = "data/maps/broken";
		info.fileType = Files.FileType.External;
		info.gameMode = GameMode.DM;
		info.gameState = GameState.started;
		EventManager.queueEvent(new SessionSettingsChangedEventData(info));
		pump(0, () -> ScreenManager.getTopScreen() instanceof MessageBoxScreen);
		ScreenManager.getTopScreen().exitScreen();
	}
}
