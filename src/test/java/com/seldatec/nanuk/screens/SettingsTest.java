/*
 * Runs the desktop game twice on one home directory: the first run types a name through the
 * dialog, turns sound off, leaves settings and checks the saved config, then adds stats and quits
 * from the main menu. The second run starts on that same home, so it can only show what the first
 * run saved.
 */
package com.seldatec.nanuk.screens;

import static com.seldatec.nanuk.DesktopGame.answerDialog;
import static com.seldatec.nanuk.DesktopGame.get;
import static com.seldatec.nanuk.DesktopGame.onRender;
import static com.seldatec.nanuk.DesktopGame.tap;
import static com.seldatec.nanuk.DesktopGame.top;
import static com.seldatec.nanuk.DesktopGame.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldatec.engine.common.MultiplayerLevelStats;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.screenManager.ScreenCheckbox;
import com.seldatec.engine.screenManager.ScreenInputButton;
import com.seldatec.engine.screenManager.ScreenState;
import com.seldatec.nanuk.DesktopGame;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Name and sound set in Settings are saved, the door quits (NanukGame.dispose runs), and a restart shows them. */
public class SettingsTest {

	/**
	 * Runs after the test even when it fails, so an assertion does not leave the game running.
	 */
	@After
	public void exit() throws Exception {
		DesktopGame.exit();
	}

	private static SettingsScreen openSettings() throws Exception {
		tap(top(MainMenuScreen.class), "settings");
		return top(SettingsScreen.class);
	}

	@Test
	public void nameAndSoundAreKeptAfterQuittingByTheDoor() throws Exception {
		DesktopGame.start(null);
		SettingsScreen settings = openSettings();
		tap(settings, "name");
		// Answers the text dialog that tapping the name button opens.
		answerDialog("Polar");
		ScreenInputButton name = (ScreenInputButton) get(settings, "name");
		// The typed name reaches the button later, so this waits before sound is toggled.
		waitFor(() -> "Polar".equals(name.getInput()));
		tap(settings, "sound");
		tap(settings, "back");
		MainMenuScreen menu = top(MainMenuScreen.class);
		// Read once the menu is back on top, so leaving settings has written the file by then.
		String config = new String(Files.readAllBytes(new File(DesktopGame.home, "data/config.cfg").toPath()));
		assertTrue(config, config.contains("\"playername\":\"Polar\"") && config.contains("\"sound\":false"));

		// Added on the render thread, so dispose has stats to save.
		onRender(() -> {
			MultiplayerStats.addStats("data/maps/snowMP1", new MultiplayerLevelStats());
			return null;
		});
		waitFor(() -> get(menu, "screenState") == ScreenState.Active); // the door works once shown
		DesktopGame.click(menu, "back");
		DesktopGame.awaitEnd();
		assertTrue("dispose saves the multiplayer stats", new File(DesktopGame.home, "data/mstats").exists());

		DesktopGame.start(DesktopGame.home);
		settings = openSettings();
		// on the desktop every load adds a 0..99 suffix to the name (distinct names on the LAN)
		String loaded = ((ScreenInputButton) get(settings, "name")).getInput();
		assertTrue(loaded, loaded.matches("Polar\\d{1,2}"));
		assertFalse(((ScreenCheckbox) get(settings, "sound")).isChecked());
	}
}
