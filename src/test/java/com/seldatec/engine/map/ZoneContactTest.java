package com.seldatec.engine.map;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.Headless;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.process.ProcessManager;

import org.junit.Test;

/** A player falling into level 1's goal zone reaches the zone through MapContactListener. */
public class ZoneContactTest {

	@Test
	public void playerEnteringTheGoalZoneTriggersIt() throws Exception {
		Headless.loadGame();
		int[] goals = { 0 };
		EventManager.addListener(event -> ++goals[0] > 0, EventType.singlePlayerGoalTriggered);
		Map map = MapCreator.LoadMap("data/maps/level1", Files.FileType.Internal, false);
		// as SingleplayerGameplayScreen.startGame does, but spawned above the goal zone (22..25 x 0.5..5)
		Player player = new Player(map, new ProcessManager(30), (byte) 0, "Nanuk");
		map.addPlayer(player);
		player.spawnAndRefillHealth(new Vector2(23.5f, 8));
		map.beginGame();
		map.activateZones();
		for (int i = 0; i < 60; i++) {
			map.update(1 / 60f);
			EventManager.tick(1e9f);
		}
		assertEquals(1, goals[0]); // both player fixtures touch the zone; it fires once
	}
}
