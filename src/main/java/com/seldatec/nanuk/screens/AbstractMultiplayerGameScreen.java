/*
 * Runs one networked multiplayer match: the constructor builds players and controllers from the
 * network player list and then starts input, and `update` advances the map, the processes and the
 * match clock while the session is logged in. The host alone spawns players, recalculates scores,
 * drives the NPCs and announces the end of the match; every peer reacts to events through
 * `handleEvent`. Match end runs in stages: `finishGame` triggers `goToHighscore`, that event calls
 * `finished`, and the highscore screen opens once `gameFinished` is set by the win animation.
 * Subclasses supply spawn points, player creation, scoring and the score drawing.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.animation.AnimationModule;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.controller.NPCController;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PowerUp;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.NetPlayerListChangedEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.map.GameMapRenderer;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangePowerUp;
import com.seldatec.engine.network.NetPlayer;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screens.GameplayScreenInputListener;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.NanukGame;
import com.seldatec.nanuk.controller.NetworkClientsPlayerController;
import com.seldatec.nanuk.controller.NetworkPlayerController;
import com.seldatec.nanuk.controller.NetworkServerPlayerController;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

abstract public class AbstractMultiplayerGameScreen extends Screen implements IEventListener {

	protected NetworkPlayerController playerController;
	protected NetworkClientsPlayerController clientPlayerController;
	protected NetworkServerPlayerController serverPlayerController;
	protected NPCController npcController;
	protected ProcessManager processManager;
	protected ScoreChangedEventData lastScore;
	protected Player player;

	protected final GameMapRenderer renderer;
	protected HashMap<Byte, Player> players;
	protected Map map;
	/**
	 * Seconds left in the match; only `update` counts it down, and only while `playing` is true.
	 */
	private float gameTime;
	/**
	 * Cleared by `finished` and by the win animation, which stops the clock, input updates and the
	 * host's repeated `finishGame` events.
	 */
	boolean playing;
	/**
	 * Set only when `FinishedAnimationProcess` runs out; together with `playing == false` it makes
	 * `update` swap to the highscore screen.
	 */
	boolean gameFinished;

	protected boolean isHost;

	/**
	 * Static and shared by all instances; recomputed in the constructor and in `resize`, for
	 * example viewportHeight 480 gives 240.
	 */
	protected static float scoreHeight;
	protected static final float scoreHeightFactor = .5f;
	protected final static float winAnimationTime = 4.f;

	public AbstractMultiplayerGameScreen(float gameTime, Map map, boolean isHost) {
		Achievements.Unlock(Achievements.multiplayerBeginner);
		EventManager.queueEvent(EventType.openGamePlayScreen);
		scoreHeight = scoreHeightFactor * ScreenManager.getCamera().viewportHeight;

		this.map = map;
		this.processManager = new ProcessManager(30);
		this.isHost = isHost;
		this.gameTime = gameTime;

		// Runs before the listeners are registered and before players exist, so subclass setup
		// here can't rely on `player` or `players`.
		preInit();
		SoundManager.getInstance().changeTrackWithoutOffTransition("NanukSchnebballschlacht.mp3", true);

		addEvents();

		// Network physics entities are created before `createPlayers`, and `createPlayers` must
		// run before the renderer because the renderer takes `this.player`.
		map.beginGame();
		map.activateZones();

		map.createNetworkPhysicSpriteEntites();
		createPlayers();

		renderer = new GameMapRenderer(map, this.player);
		playerController.setListener(new GameplayScreenInputListener() {
			public void onKeyBack() {
				ScreenManager.addScreen(new BackToLobbyScreen(isHost));
			}
		});
		// Input catching starts only after the back-key listener is set and all controllers exist.
		playerController.startCatching();
		playing = true;
	}

	protected void preInit() {
	}

	/**
	 * Freezes the match: it stops input, resets the controller's warmth to 100, drops every
	 * pending process and halts all walking before it records stats.
	 */
	protected void finished() {
		playing = false;
		playerController.stopCatching();
		playerController.removeAllListeners();
		playerController.setListener(null);
		playerController.setWarmth(100.f);
		processManager.clear();
		player.stopWalking();
		for (Player pl : players.values())
			pl.stopWalking();
		updateAchievements();
	}

	/**
	 * Counts a multiplayer win only when `wins` is exactly 1, adds the thrown bullets only when
	 * the count is positive, and grants the explorer achievement once stats exist for at least six
	 * distinct levels.
	 */
	private void updateAchievements() {
		int won = MultiplayerStats.currentStats.wins;
		if (won == 1)
			Achievements.UnlockIncremental(Achievements.multiplayerMaster, 1);
		int bullets = MultiplayerStats.currentStats.bullets;
		if (bullets > 0)
			Achievements.UnlockIncremental(Achievements.snowballFanatic, bullets);
		MultiplayerStats.addStats(map.getPath());
		if (MultiplayerStats.getInstance().levelStats.keySet().size() >= 6)
			Achievements.Unlock(Achievements.nanukDaGama);
	}

	/**
	 * Creates one `Player` per network entry and collects the NPC players so the host can hand
	 * them to its NPC controller.
	 */
	protected void createPlayers() {
		players = map.getPlayers();
		Collection<NetPlayer> netPlayers = NetworkManager.clientListener.getNetPlayers();
		LinkedList<Player> npcs = new LinkedList<Player>();
		for (NetPlayer netPlayer : netPlayers) {
			Player enemy = createPlayer(netPlayer);
			map.addPlayer(enemy);
			if (netPlayer.isNPC)
				npcs.add(enemy);
		}
		// Here the local player should be set
		player = players.get((byte) NetworkManager.client.getID());
		MultiplayerStats.setCurrentPlayerId(player.getId());
		playerController = new NetworkPlayerController(map, player, isHost);
		clientPlayerController = new NetworkClientsPlayerController(map);

		if (isHost) {
			serverPlayerController = new NetworkServerPlayerController(map);
			npcController = createNPCController(npcs);
			// The host places every player, the local one included, and sends each placement to
			// the clients through `spawnPlayer`.
			for (HashMap.Entry<Byte, Player> entry : players.entrySet()) {
				spawnPlayer(entry.getValue(), entry.getKey());
			}
			reCalculateScores();
		}
	}

	/**
	 * Refills health at the chosen spawn point; only the host sends the respawn over the network,
	 * so clients rely on that message.
	 */
	protected void spawnPlayer(Player p, Byte playerId) {
		Vector2 spawnPoint = getSpawnpoint(p, playerId).getPosition();
		p.spawnAndRefillHealth(spawnPoint);
		if (isHost)
			NetworkManager.serverListener.sendRespawnData(playerId, spawnPoint);
	}

	protected abstract SpawnPoint getSpawnpoint(Player p, Byte playerId);

	protected NPCController createNPCController(List<Player> npcs) {
		return new NPCController(map, npcs, processManager);
	}

	protected abstract Player createPlayer(NetPlayer netPlayer);

	@Override
	public boolean handleEvent(IEventData data) {

		// The method always returns false, whichever event it receives.
		switch (data.getType()) {
		case netPlayerListChanged:
			IEventData data1 = (NetPlayerListChangedEventData) data;
			Collection<NetPlayer> netPlayers = ((NetPlayerListChangedEventData) data1).netPlayerList;
			LinkedList<Byte> removeList = new LinkedList<Byte>();
			// Any ID in `players` that is missing from the new network list is collected first,
			// because removing entries while iterating `keySet` would break the iteration.
			for (Byte id : players.keySet()) {
				boolean found = false;
				for (NetPlayer netPlayer : netPlayers) {
					if (netPlayer.id == id)
						found = true;
					if (found)
						break;
				}
				if (!found)
					removeList.add(id);
			}
			for (byte id : removeList) {
				Player playerToRemove = players.remove(id);
				// The player is killed with ID -1 and then removed from the map.
				playerToRemove.kill((byte) -1);
				map.removePlayer(id, playerToRemove);
			}
			for (NetPlayer netPlayer : netPlayers) {
				// Players only in the new list are created; on the host each newcomer is spawned
				// and then receives the current power-up state.
				if (players.get(netPlayer.id) == null) {
					// Create a new player
					Player p = createPlayer(netPlayer);
					map.addPlayer(p);
					// New players has come.Set him up
					if (isHost) {
						spawnPlayer(p, netPlayer.id);
						synchronizePowerUps();
					}
				}
			}
			if (isHost)
				reCalculateScores();
			break;
		case explosion:
			ExplosionEventData expdata = (ExplosionEventData) data;
			// Only the local player's body takes the impulse, while every player is checked for
			// damage range.
			expdata.applyImpulse(player.getBody());
			for (Player pl : players.values()) {
				expdata.damagePlayerIfHeIsInRange(pl);
			}
			break;
		case scoreChanged:
			ScoreChangedEventData scoreChanged = (ScoreChangedEventData) data;
			lastScore = scoreChanged;
			buildScoreList();
			break;
		case updatePowerUpsByServer:
			Network.UpdatePowerUps updatePowerUps = (Network.UpdatePowerUps) data;
			for (int i = 0; i < updatePowerUps.powerUps.length; i++) {
				NetExchangePowerUp exchangePowerUp = updatePowerUps.powerUps[i];
				// A null entry ends the array's used part; entries after it are skipped, and IDs
				// unknown to the map are ignored.
				if (exchangePowerUp == null)
					break;
				PowerUp p = map.getPowerUps().get(exchangePowerUp.id);
				if (p != null)
					p.update(exchangePowerUp);
			}
			break;
		case finishGame:
			// Only the host reacts, so one peer decides the final scores and sends every client to
			// the highscore stage.
			if (isHost) {
				reCalculateScores();
				// tells all clients to switch to the highscore screen
				NetworkManager.serverListener.goToHighscore();
			}
			break;
		case goToHighscore:
			// Every peer, the host included, ends play here, and this stops the host's per-frame
			// `finishGame` queueing.
			finished();
			break;
		default:
			break;
		}
		return false;
	}

	private void synchronizePowerUps() {
		NetworkManager.serverListener.sendPowerupData(map.getPowerUps());
	}

	protected abstract void reCalculateScores();

	protected abstract void buildScoreList();

	@Override
	public void update(float deltaTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen) {
		super.update(deltaTime, otherScreenHasFocus, coveredByOtherScreen);
		// A lost login discards all screens and shows the main multiplayer screen with a
		// disconnect message on top of it.
		if (NetworkManager.isLoggedIn()) {
			// The map and the processes keep updating after `playing` is cleared, so end-of-match
			// animations still run.
			map.update(deltaTime);
			processManager.updateProcesses(deltaTime);
			if (playing) {
				gameTime -= deltaTime;
				playerController.update(deltaTime);
				if (isHost) {
					// The event is queued on every frame while `gameTime <= 0` and `playing` stays
					// true, until `goToHighscore` reaches `finished`.
					if (gameTime <= 0) {
						EventManager.queueEvent(EventType.finishGame);
					}
					serverPlayerController.update(deltaTime);
					npcController.update(deltaTime);
				}
			} else if (gameFinished) {
				exitScreen();
				ScreenManager.addScreen(new MultiplayerHighscoreScreen(lastScore, getGameMode()));
			}
		} else {
			ScreenManager.removeAllScreens();
			ScreenManager.addScreen(new MultiplayerMainScreen());
			ScreenManager.addScreen(new MessageBoxScreen("You were disconnected...", null, true));
		}
	}

	protected abstract GameMode getGameMode();

	/**
	 * Moves a temporary camera from the current view to a target zoom and position, and after
	 * `timer` seconds flags the match as finished and restores the previous camera.
	 */
	class FinishedAnimationProcess extends com.seldatec.engine.process.Process {
		private CameraEntity cam;
		private float timer;
		private float endZoom;
		private Vector2 endPosition;

		/**
		 * With this constructor `endZoom` stays 0 and `endPosition` null, so `onInitialize`
		 * animates toward the first map camera.
		 */
		public FinishedAnimationProcess(float time) {
			timer = time;
		}

		public FinishedAnimationProcess(float time, float endZoom, Vector2 endPosition) {
			this.endZoom = endZoom;
			this.endPosition = endPosition;
			timer = time;
		}

		@Override
		public void onInitialize() {
			NanukGame.requestHandler.showAds(true);
			CameraEntity currentCam = renderer.getCurrentCamera();
			CameraEntity overviewCamera = map.getCameraEntities().get(0);

			for (Player pl : players.values()) {
				pl.stopWalking();
			}
			// Without an overview camera no camera is pushed or animated; the timer still runs out
			// in `onUpdate`.
			if (overviewCamera != null) {
				cam = new CameraEntity(renderer.getCurrentCamera().getPosition());
				cam.setZoom(renderer.getCurrentCamera().getZoom());
				cam.addToMap(map);
				AnimationModule anim = cam.getAnimationModule();
				String animationName = "winningAnimation";
				anim.addAnimation(animationName);
				anim.setAnimationToPlay(animationName);
				anim.getAnimation(animationName).setFrequency(10);

				Vector2 pos1 = new Vector2(currentCam.getPosition());

				anim.addAnimationState("zoom", 0, currentCam.getZoom());
				anim.addAnimationState("position.x", 0, pos1, pos1, pos1);
				// A custom target is used only when both a nonzero zoom and a position were given;
				// otherwise the overview camera's zoom and position are used.
				if (endZoom != 0 && endPosition != null) {
					anim.addAnimationState("zoom", 40, endZoom);
					anim.addAnimationState("position.x", 40, endPosition, endPosition, endPosition);
				} else {
					Vector2 pos2 = overviewCamera.getPosition();
					anim.addAnimationState("zoom", 40, overviewCamera.getZoom());
					anim.addAnimationState("position.x", 40, pos2, pos2, pos2);
				}
				anim.startAnimationFromBeginning();
				renderer.pushCamera(cam);
			}
		}

		@Override
		public void onUpdate(float deltaTime) {
			super.onUpdate(deltaTime);
			timer -= deltaTime;
			// For example, with time 4 and steps of 0.5 the process ends on the eighth update and
			// sets `gameFinished`, which `update` then acts on.
			if (timer <= 0) {
				playing = false;
				gameFinished = true;
				kill();
				renderer.popCamera();
			}
		}
	}

	/**
	 * Plays the same camera move as the win animation but toward the overview camera only, at
	 * keyframe 20 instead of 40, and it leaves the game state alone.
	 */
	class DeathAnimationProcess extends com.seldatec.engine.process.Process {
		private CameraEntity cam;
		private float timer;

		public DeathAnimationProcess(float time) {
			timer = time;
		}

		@Override
		public void onInitialize() {
			NanukGame.requestHandler.showAds(true);
			CameraEntity currentCam = renderer.getCurrentCamera();
			CameraEntity overviewCamera = map.getCameraEntities().get(0);

			if (overviewCamera != null) {
				cam = new CameraEntity(renderer.getCurrentCamera().getPosition());
				cam.setZoom(renderer.getCurrentCamera().getZoom());
				cam.addToMap(map);
				AnimationModule anim = cam.getAnimationModule();
				String animationName = "loosingAnimation";
				anim.addAnimation(animationName);
				anim.setAnimationToPlay(animationName);
				anim.getAnimation(animationName).setFrequency(10);

				Vector2 pos1 = new Vector2(currentCam.getPosition());

				anim.addAnimationState("zoom", 0, currentCam.getZoom());
				anim.addAnimationState("position.x", 0, pos1, pos1, pos1);
				Vector2 pos2 = overviewCamera.getPosition();
				anim.addAnimationState("zoom", 20, overviewCamera.getZoom());
				anim.addAnimationState("position.x", 20, pos2, pos2, pos2);

				anim.startAnimationFromBeginning();
				renderer.pushCamera(cam);
			}
		}

		@Override
		public void onUpdate(float deltaTime) {
			super.onUpdate(deltaTime);
			timer -= deltaTime;
			if (timer <= 0) {
				// Ads are hidden again here, unlike in the win animation, because play goes on
				// after a death.
				NanukGame.requestHandler.showAds(false);
				kill();
				renderer.popCamera();
			}
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void otherScreenOnTop() {
		playerController.stopCatching();
	}

	@Override
	public void onTopAgain() {
		playerController.startCatching();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		renderer.draw(deltaTime);
		playerController.draw(batch, deltaTime);
		drawScore(batch);
	}

	protected abstract void drawScore(SpriteBatch batch);

	/**
	 * The renderer and the controller are resized first, then the shared score height is
	 * recomputed from the current camera.
	 */
	@Override
	public void resize(int width, int height) {
		renderer.resize(width, height);
		playerController.resize();
		scoreHeight = scoreHeightFactor * ScreenManager.getCamera().viewportHeight;
	}

	@Override
	public void unload() {
		// Host-only controllers are disposed only when `isHost` is set, because clients never
		// create them.
		NanukGame.requestHandler.showAds(false);
		EventManager.queueEvent(new BasicEventData(EventType.exitGamePlayScreen));
		map.removePlayers();
		map.dispose();
		playerController.stopCatching();
		clientPlayerController.dispose();
		renderer.dispose();
		if (isHost) {
			serverPlayerController.dispose();
			npcController.dispose();
		}
		// Listener removal comes last and must mirror `addEvents` exactly; any type left
		// registered would keep this unloaded screen receiving events.
		removeEvents();
	}

	protected void addEvents() {
		EventManager.addListener(this, EventType.finishGame);
		EventManager.addListener(this, EventType.goToHighscore);
		EventManager.addListener(this, EventType.scoreChanged);
		EventManager.addListener(this, EventType.explosion);
		EventManager.addListener(this, EventType.netPlayerListChanged);
		EventManager.addListener(this, EventType.updatePowerUpsByServer);
	}

	protected void removeEvents() {
		EventManager.removeListener(this, EventType.finishGame);
		EventManager.removeListener(this, EventType.goToHighscore);
		EventManager.removeListener(this, EventType.scoreChanged);
		EventManager.removeListener(this, EventType.explosion);
		EventManager.removeListener(this, EventType.netPlayerListChanged);
		EventManager.removeListener(this, EventType.updatePowerUpsByServer);
	}
}
