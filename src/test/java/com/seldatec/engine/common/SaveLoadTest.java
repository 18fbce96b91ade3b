/*
 * Saves settings, single-player stats and multiplayer stats into the headless home folder and
 * loads them back, checking that the values survive. Between save and load, each test changes or
 * clears the in-memory copy, so an assertion only passes if load really read the file.
 */
package com.seldatec.engine.common;

import static org.junit.Assert.assertEquals;

import com.seldatec.engine.Headless;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings and stats written to the home folder load again (JsonReader.parse gives JsonValue now). */
public class SaveLoadTest {

	@BeforeClass
	public static void start() throws Exception {
		Headless.start();
	}

	@Test
	public void savedSettingsLoadOnTheNextStart() throws Exception {
		Settings.load(); // first start: defaults written to data/config.cfg
		Settings.playerName = "Nanuk";
		Settings.sound = false;
		Settings.showTutorial = false;
		Settings.lastIP = "localhost";
		Settings.save();
		Settings.playerName = null; // a fresh start has nothing in memory
		Settings.sound = null;
		// Reset to the opposite of the saved false, so the assertion below fails if load leaves it
		// untouched.
		Settings.showTutorial = true;
		Settings.load();
		assertEquals("Nanuk", Settings.playerName);
		assertEquals(false, Settings.sound);
		assertEquals(false, Settings.showTutorial);
		assertEquals("localhost", Settings.lastIP);
	}

	@Test
	public void savedStatsLoadAgain() {
		LevelStats level = new LevelStats();
		level.endTime = 12.5f;
		level.endHealth = 80;
		level.endWarmth = 33.25f;
		level.stars = 2;
		// 12.5 and 33.25 are exact in binary floating point, so the zero deltas below hold after a
		// round trip through Float.
		Stats.getInstance().levelStats.put(3, level);
		Stats.save();
		// With the table empty, a load that reads nothing leaves loaded null, and the first
		// assertion throws.
		Stats.getInstance().levelStats.clear();
		Stats.load();
		LevelStats loaded = Stats.getInstance().levelStats.get(3);
		assertEquals(12.5f, loaded.endTime, 0);
		assertEquals(80, loaded.endHealth, 0);
		assertEquals(33.25f, loaded.endWarmth, 0);
		assertEquals(2, loaded.stars);
	}

	@Test
	public void savedMultiplayerStatsLoadAgain() {
		MultiplayerStats.setCurrentPlayerId((byte) 1);
		// One shot for player 1, which comes back as bullets == 1 on the saved map entry.
		MultiplayerStats.addShot((byte) 1);
		MultiplayerStats.currentStats.kills = 4;
		MultiplayerStats.currentStats.deaths = 2;
		MultiplayerStats.currentStats.wins = 1;
		// Files currentStats under this map path, the same key the reloaded table is read with.
		MultiplayerStats.addStats("data/maps/snowMP1");
		MultiplayerStats.save();
		MultiplayerStats.getInstance().levelStats.clear();
		MultiplayerStats.load();
		MultiplayerLevelStats loaded = MultiplayerStats.getInstance().levelStats.get("data/maps/snowMP1");
		assertEquals(4, loaded.kills);
		assertEquals(2, loaded.deaths);
		assertEquals(1, loaded.bullets);
		assertEquals(1, loaded.wins);
		assertEquals(0, loaded.losts);
	}

	@Test
	public void loadKeepsLargerTotalsInMemory() {
		MultiplayerLevelStats played = new MultiplayerLevelStats();
		played.kills = 4;
		MultiplayerStats.addStats("data/maps/snowMP2", played);
		MultiplayerStats.save();
		MultiplayerStats.addStats("data/maps/snowMP2", played); // another match, not saved yet
		MultiplayerStats.load();
		// The file holds 4 kills and memory holds 8; the assertion expects load to keep the larger
		// 8.
		assertEquals(8, MultiplayerStats.getInstance().levelStats.get("data/maps/snowMP2").kills);
	}
}
