/*
 * Plays singleplayer level 1 in a real desktop game that all tests of the class share. The class
 * setup starts the game, wraps the request handler in a proxy that logs each platform method name
 * into platformCalls, and taps from the main menu through the mode popup and the tutorial to the
 * level selection. Each test begins with play(level), which rebuilds the selection if an earlier
 * test left another screen on top and then taps the level's button. Game state is set on the
 * render thread through onRender, and the tests wait for screens and field values rather than for
 * fixed delays.
 */
package com.seldatec.nanuk;

import static com.seldatec.nanuk.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.LevelStats;
import com.seldatec.engine.common.Stats;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.map.MapCreator;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.screens.MainMenuScreen;
import com.seldatec.nanuk.screens.PauseMenuScreen;
import com.seldatec.nanuk.screens.SingleplayerDMGameplayScreen;
import com.seldatec.nanuk.screens.SingleplayerGameOverScreen;
import com.seldatec.nanuk.screens.SingleplayerGameplayScreen;
import com.seldatec.nanuk.screens.SingleplayerLevelSelection;
import com.seldatec.nanuk.screens.SingleplayerScoreScreen;
import com.seldatec.nanuk.screens.SingleplayerTutorialScreen;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The singleplayer path on the desktop start: level selection, play, score, game over, pause. */
public class SingleplayerTest {

	/**
	 * A Vector because the proxy adds names on the render thread while the tests read them on the
	 * test thread.
	 */
	static List<String> platformCalls = new Vector<String>();

	@BeforeClass
	public static void startAndOpenLevelSelection() throws Exception {
		start(null);
		IActivityRequestHandler desktop = NanukGame.requestHandler;
		// The proxy records the method name and then forwards the call unchanged to the desktop
		// handler; it is installed before any level is played, so score and cloud calls are seen.
		NanukGame.requestHandler = (IActivityRequestHandler) Proxy.newProxyInstance(
				IActivityRequestHandler.class.getClassLoader(), new Class[] { IActivityRequestHandler.class },
				(proxy, method, args) -> {
					platformCalls.add(method.getName());
					return method.invoke(desktop, args);
				});
		MainMenuScreen menu = top(MainMenuScreen.class);
		tap(menu, "start");
		tap(top(), "sp");
		// Choosing singleplayer shows the tutorial first, and its back button leads to the level
		// selection.
		tap(top(SingleplayerTutorialScreen.class), "back");
		top(SingleplayerLevelSelection.class);
	}

	@AfterClass
	public static void end() throws Exception {
		exit();
	}

	/** From the level selection (opened again as quitting does), taps the level's button. */
	static SingleplayerGameplayScreen play(int level) throws Exception {
		// Earlier tests may leave a score, gameplay or other screen on top, so the selection is
		// rebuilt directly instead of being reached by navigating back.
		if (!(top() instanceof SingleplayerLevelSelection))
			onRender(() -> {
				ScreenManager.removeAllScreens();
				ScreenManager.addScreen(new SingleplayerLevelSelection());
				return null;
			});
		SingleplayerLevelSelection selection = top(SingleplayerLevelSelection.class);
		// Index level - 1 picks the level's button; its area hangs down from y, so y - height / 2
		// is its middle.
		Rectangle area = (Rectangle) get(((List<?>) get(selection, "levelButtonsPageB")).get(level - 1), "area");
		tap(area.x + area.width / 2, area.y - area.height / 2);
		return top(SingleplayerGameplayScreen.class);
	}

	@Test
	public void levelWonInGoalZoneIsSavedAndUnlocksTheNext() throws Exception {
		SingleplayerGameplayScreen game = play(1);
		Player player = (Player) get(game, "player");
		// Into the goal zone's edge (x 22..25); the sensor reports the contact.
		onRender(() -> {
			player.setPosition(new Vector2(22, 2));
			return null;
		});
		SingleplayerScoreScreen score = top(SingleplayerScoreScreen.class);
		assertEquals("Neue Bestzeit!", get(score, "text1")); // the first win of a level is its best time
		// The run's time is read after the win, to compare with what was stored.
		float time = (Float) get(game, "time");
		LevelStats saved = onRender(() -> {
			// Stats are cleared before load, so the entry checked comes from storage and not from
			// memory.
			Stats.getInstance().levelStats.clear();
			Stats.load();
			return Stats.getInstance().levelStats.get(1);
		});
		assertEquals(3, saved.stars); // within the map's threeStarsTime
		assertEquals(time, saved.endTime, 0);
		// The win passes through the proxy, both as a cloud save and as a score submission.
		assertTrue(platformCalls.contains("saveGameToCloud"));
		assertTrue(platformCalls.contains("submitScore"));
		tap(score, "backButton");
		List<?> buttons = (List<?>) get(top(SingleplayerLevelSelection.class), "levelButtonsPageB");
		// After level 1 is won there are two level buttons, and the first one shows 3 stars.
		assertEquals(2, buttons.size());
		assertEquals(3, get(buttons.get(0), "stars"));
	}

	@Test
	public void joystickWalksOntoWarmthPowerUp() throws Exception {
		SingleplayerGameplayScreen game = play(1);
		Player player = (Player) get(game, "player");
		onRender(() -> {
			// Warmth is lowered to 30 first, so rising above 60 shows that the power-up was picked
			// up.
			game.setWarmth(30);
			return null;
		});
		// The walk joystick sits at (135, 90); the warmth power-up 6 units to the right.
		mouse(135, 90, "mousedown");
		// The press gets three frames to register on the joystick before the pointer is dragged 95
		// units to the right, with the button still held.
		frames(3);
		mouse(230, 90, "");
		waitFor(() -> game.getWarmth() > 60, 5000);
		mouse(230, 90, "mouseup");
		// The mouse is released only after warmth has risen, and by then the player has moved past
		// x 5.
		assertTrue(player.getPosition().x > 5);
	}

	@Test
	public void warmthRunningOutEndsInGameOverWhoseRestartWorks() throws Exception {
		SingleplayerGameplayScreen game = play(1);
		// Waiting for enemies to spawn means the restart has old enemies to remove.
		waitFor(() -> !((List<?>) get(game, "enemies")).isEmpty());
		onRender(() -> {
			// 0.1 warmth runs out at once, which leads to the game over screen.
			game.setWarmth(0.1f);
			return null;
		});
		tap(top(SingleplayerGameOverScreen.class), "restart");
		// The level starts again from its file, and the old level's enemies are gone with it.
		waitFor(() -> ScreenManager.getTopScreen() == game && game.getWarmth() > 99);
		// Sixty more frames with the same screen still on top show that nothing left from the old
		// level ends the game again.
		frames(60);
		assertSame(game, top());
	}

	@Test
	public void deathAfterASaveZoneGoesOnFromIt() throws Exception {
		SingleplayerGameplayScreen game = play(1);
		Player player = (Player) get(game, "player");
		onRender(() -> {
			player.setPosition(new Vector2(12, 3));
			EventManager.queueEvent(EventType.singlePlayerSaveZoneTriggered); // as a save zone does
			return null;
		});
		// The save point counts as taken once it has moved past x 11, near the player's x of 12.
		waitFor(() -> ((Vector2) get(game, "lastSavePoint")).x > 11);
		Vector2 savePoint = (Vector2) get(game, "lastSavePoint");
		onRender(() -> {
			player.kill((byte) -1); // as a death zone does
			return null;
		});
		// The state first leaves "running", then leaves "loosing", and must come back to "running"
		// with the same screen, the player within 0.5 of the save point's x and still active.
		waitFor(() -> !"running".equals(get(game, "state").toString()));
		waitFor(() -> !"loosing".equals(get(game, "state").toString()));
		assertEquals("running", get(game, "state").toString());
		assertSame(game, top());
		assertEquals(savePoint.x, player.getPosition().x, 0.5f);
		assertTrue(player.isActive());
	}

	@Test
	public void pauseMenuContinuesAndQuits() throws Exception {
		SingleplayerGameplayScreen game = play(1);
		Player player = (Player) get(game, "player");
		Vector2 pauseButton = (Vector2) get(get(get(game, "playerController"), "pauseButton"), "position");
		mouse(400, 300, "");
		xdotool("keydown", "d");
		// Waits until the held key has set the player walking right before the game is paused.
		waitFor(() -> (Boolean) get(player, "walkRight"));
		tap(pauseButton.x, pauseButton.y);
		PauseMenuScreen menu = top(PauseMenuScreen.class);
		xdotool("keyup", "d"); // released while the menu holds the input
		tap(menu, "resume");
		waitFor(() -> ScreenManager.getTopScreen() == game);
		frames(5);
		// After resuming, the player has stopped walking: the release that the menu received still
		// reached the player.
		assertFalse((Boolean) get(player, "walkRight"));
		tap(pauseButton.x, pauseButton.y);
		tap(top(PauseMenuScreen.class), "quit");
		// Quitting asks for confirmation, and "yes" leads back to the level selection.
		tap(top(MessageBoxScreen.class), "yes");
		top(SingleplayerLevelSelection.class);
	}

	@Test
	public void deathmatchNpcMovesAndFights() throws Exception {
		// The deathmatch screen is built directly from the snowMP1 map and replaces every other
		// screen.
		SingleplayerDMGameplayScreen dm = onRender(() -> {
			ScreenManager.removeAllScreens();
			SingleplayerDMGameplayScreen screen = new SingleplayerDMGameplayScreen(
					MapCreator.LoadMap("data/maps/snowMP1", Files.FileType.Internal, false));
			ScreenManager.addScreen(screen);
			return screen;
		});
		// The NPC is the player stored under key 1 in the screen's players map.
		Player npc = (Player) ((java.util.Map<?, ?>) get(dm, "players")).get((byte) 1);
		Player player = (Player) get(dm, "player");
		// The local player stands still at the far end, so the NPC's way leads over the weapon
		// power-up in the middle; without it the NPC cannot shoot.
		Vector2 from = onRender(() -> {
			// The local player is put at x 37 if the NPC is left of x 20, otherwise at x 3.
			player.setPosition(new Vector2(npc.getPosition().x < 20 ? 37 : 3, 3));
			return new Vector2(npc.getPosition());
		});
		// Passes once the NPC has moved more than 10 units and the player has lost health or died,
		// within 15 seconds.
		waitFor(() -> npc.getPosition().dst(from) > 10 && (player.getHealth() < 100 || player.getDeaths() > 0), 15000);
	}
}
