package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.controller.NPCController;
import com.seldatec.engine.controller.PlayerController;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.map.GameMapRenderer;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This screen abstract is supposed for playing any game mode on
 * one device.
 */
public abstract class AbstractGameScreen extends Screen implements IEventListener {
	/**
	 * The local player on this device. 
	 */
	protected Player player;
	/**
	 * All players sorted by their id.
	 */
	protected HashMap<Byte, Player> players;
	protected Map map;
	protected ProcessManager processManager;
	protected PlayerController playerController;
	protected NPCController npcController;
	protected final int numberOfPlayer = 1;
	protected ScoreChangedEventData lastScore;
	/**
	 * Renders the map on canvas.
	 */
	private final GameMapRenderer renderer;


	
	/**
	 * Game screen handles all the logic in the game
	 * @param map
	 */
	public AbstractGameScreen(Map map) {
		EventManager.queueEvent(EventType.openGamePlayScreen);
		//Init model and view
		this.map = map;
		processManager = new ProcessManager(30);
		// The listeners registered here must match the types that removeEvents unregisters in
		// unload.
		addEvents();
		map.beginGame();

		//Clear cache to reduce peak memory consumption
		Assets.cache.clear();

		// Players must exist before the renderer and the controller are created, because both take
		// the local player.
		createPlayers();
		renderer = new GameMapRenderer(map, player);
		playerController.startCatching();
	}

	protected void createPlayers() {
		players = map.getPlayers();
		//create local Player
		player = new Player(map, processManager, players.values(),  
				(byte)0, Settings.playerName);
		// Later code uses the instance the map returns, not the one built just above.
		player = map.addPlayer(player);
		player.spawn(map.getRandomPlayerSpawnPoint().getPosition());
		//create NPCs which are supposed to think that they are playing
		ArrayList<Player> npcs = new ArrayList<Player>(numberOfPlayer);
		// NPC ids start at 1 because id 0 is the local player. With numberOfPlayer = 1 there is
		// exactly one NPC, named "NPC 1".
		for (int i = 0; i < numberOfPlayer; i++) {
			int id = i + 1;
			Player npc = new Player(map, processManager, players.values(), 
					(byte) id, "NPC " + id);
			map.addPlayer(npc);
			npc.spawn(map.getRandomPlayerSpawnPoint().getPosition());
			npcs.add(npc);
		}
		npcController = new NPCController(map, npcs, processManager);
		playerController = new PlayerController(map, player);
	}
	
	protected abstract void reCalculateScores();
	
	@Override
	public boolean handleEvent(IEventData evt) {
		// The base handler consumes no event. Subclasses that react to explosion or playerDies
		// override it.
		return false;
	}

	/**
	 * Spawns a player and refills his health.
	 * @param p
	 * @param id
	 */
	protected void spawnPlayer(Player p, Byte id) {
		Vector2 pos = getSpawnpoint(p, id).getPosition();
		p.spawnAndRefillHealth(pos);
	}
	
	/**
	 * Find a spawn point for a player.
	 * @param p
	 * @param id
	 */
	protected abstract SpawnPoint getSpawnpoint(Player p, Byte id);
	
	@Override
	public void update(float deltaTime, boolean otherScreenHasFocus,
			boolean coveredByOtherScreen) {
		super.update(deltaTime, otherScreenHasFocus, coveredByOtherScreen);
		// While another screen has focus, processes, map and both controllers are not advanced, so
		// the game stands still.
		if (!otherScreenHasFocus) {
			processManager.updateProcesses(deltaTime);
			map.update(deltaTime);
			playerController.update(deltaTime);
			npcController.update(deltaTime);
		}
	}
	
	@Override
	public void pause() {
		// Pausing opens the pause menu on top. The game halts through update while that menu has
		// focus.
		ScreenManager.addScreen(new PauseMenuScreen());
	}
	
	@Override
	public void otherScreenOnTop() {
		// Touch capture stops while this screen is covered and resumes in onTopAgain.
		playerController.stopCatching();
	}
	
	@Override
	public void onTopAgain() {
		playerController.startCatching();
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		renderer.draw(deltaTime);
		//Draw HUD Buttons
		playerController.draw(batch, deltaTime);
		drawScore(batch);
	}
	
	protected abstract void drawScore(SpriteBatch batch);
	
	@Override
	public void resize(int width, int height) {
		renderer.resize(width, height);
		playerController.resize();
	}
	
	@Override
	public void unload() {
		// The exit event is queued before the map is disposed and the listeners are removed.
		EventManager.queueEvent(new BasicEventData(EventType.exitGamePlayScreen));
		map.dispose();
		playerController.stopCatching();
		removeEvents();
	}
	
	protected void addEvents() {
		EventManager.addListener(this, EventType.explosion);
		EventManager.addListener(this, EventType.playerDies);
	}
	
	protected void removeEvents() {
		EventManager.removeListener(this, EventType.explosion);
		EventManager.removeListener(this, EventType.playerDies);
	}
	

}
