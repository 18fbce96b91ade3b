package com.seldatec.engine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.Headless;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.AddEntityEventData;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.weapons.Bullet;

import org.junit.Test;

/** Contacts in level 1: the goal zone, the ground under a player, bullets. */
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

	@Test
	public void playerPushingAgainstAStepStaysGrounded() throws Exception {
		Headless.loadGame();
		Map map = MapCreator.LoadMap("data/maps/level1", Files.FileType.Internal, false);
		Player player = new Player(map, new ProcessManager(30), (byte) 0, "Nanuk");
		map.addPlayer(player);
		// lands on the floor left of level 1's step (12|0 to 12|1), then walks into it
		player.spawnAndRefillHealth(new Vector2(9, 2));
		map.beginGame();
		for (int i = 0; i < 60; i++)
			map.update(1 / 60f);
		player.walkRight(1);
		for (int i = 0; i < 120; i++)
			map.update(1 / 60f);
		Thread.sleep(150); // past Player's 100 ms grace after leaving the ground
		map.update(1 / 60f);
		assertTrue(player.grounded); // the newer step contact comes first in the contact list
	}

	/** A turret's bullet, added and deleted by events, leaves the map's bullet table. */
	@Test
	public void bulletAddedByEventIsDeletedByEvent() throws Exception {
		Headless.loadGame();
		Map map = MapCreator.LoadMap("data/maps/level1", Files.FileType.Internal, false);
		Player player = new Player(map, new ProcessManager(30), (byte) 0, "Nanuk");
		Bullet bullet = new Bullet(player, map.getWorld(), 5, 5, 1, 0);
		map.handleEvent(new AddEntityEventData(bullet, true, true));
		map.handleEvent(new DeleteBulletEventData(bullet));
		assertTrue(map.getBullets().isEmpty());
		map.dispose();
	}
}
