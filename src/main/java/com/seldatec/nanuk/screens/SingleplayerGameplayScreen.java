/*
 * Runs one singleplayer level. The constructor registers for game events, starts the music and
 * creates a process manager, and then startGame builds the player, controller and renderer on the
 * map and sets the state to running. Each frame, update advances the processes and the map and
 * drains warmth while the player's own camera is showing. Map events drive save points, enemy
 * spawning and removal, explosions and power-ups. The inner process classes play camera-zoom
 * animations that move the state toward game over, respawn or the score screen, and restart tears
 * all of this down and rebuilds it from the map file.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.animation.AnimationModule;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSkinNanuk;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EnemyDiesEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.NewProcessEventData;
import com.seldatec.engine.events.SpawnEnemyEventData;
import com.seldatec.engine.events.WarmthPowerUpEvent;
import com.seldatec.engine.map.BaseMapRenderer;
import com.seldatec.engine.map.GameMapRenderer;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.MapCreator;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.screenManager.ClickListener;
import com.seldatec.engine.screenManager.MessageBoxListener;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screens.GameplayScreenInputListener;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.NanukGame;
import com.seldatec.nanuk.controller.NanukController;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

public class SingleplayerGameplayScreen extends Screen implements IEventListener {
	/**
	 * Starting value of warmth in startGame and the upper limit enforced by addWarmth.
	 */
	private static final float maxWarmth = 100f;
	/**
	 * Enemies created through spawnEnemy events; explosions damage each one, and enemyDies events
	 * remove them.
	 */
	private List<Player> enemies;
	GameState state;
	/**
	 * The renderer's camera right after construction; cameraChanged compares against it to tell
	 * the player's view from any other camera.
	 */
	CameraEntity playerCameraEntitiy;
	/**
	 * True while a pause-controller camera other than the player's is on top; update then skips
	 * warmth drain, the game timer and the controller update.
	 */
	boolean otherCameraOnTop;
	private ProcessManager processManager;
	int levelNumber;
	NanukController playerController;
	Map map;
	GameMapRenderer renderer;
	/**
	 * Starts at the spawn point and is replaced on each save zone; DyingAnimationProcess compares
	 * it with the spawn point to choose between respawn and game over.
	 */
	private Vector2 lastSavePoint;
	Player player;
	/**
	 * Kept as a Float and handed to the controller on creation; update pushes the new value to the
	 * controller each frame through setWarmth.
	 */
	Float warmth;
	/**
	 * Game time counted only while running on the player's own camera; reported to the score
	 * screen and reset by restart.
	 */
	float time;
	/**
	 * Incremented on every enemyDies event.
	 */
	private int killedEnemies;

	/**
	 * Creates a new instance of this class
	 * 
	 * @param levelNumber
	 *            Level number of the map
	 * @param map
	 *            Map of the singleplayer mode
	 */
	public SingleplayerGameplayScreen(int levelNumber, Map map) {
		// Queued before this screen registers its own listeners.
		EventManager.queueEvent(EventType.openGamePlayScreen);
		addEvents();
		// start music
		SoundManager.getInstance().changeTrackWithoutOffTransition(
				"NanukSpiel.mp3", true);

		this.levelNumber = levelNumber;
		this.map = map;
		// Must exist before startGame, because the player and spawned enemies are given this
		// manager.
		processManager = new ProcessManager(30);
		startGame();
	}

	/**
	 * Loads all necessary values and objects for the game and starts it
	 */
	private void startGame() {
		warmth = new Float(maxWarmth);
		player = new Player(map, processManager, (byte) 0, Settings.playerName);
		map.addPlayer(player);
		SpawnPoint spawnPoint = map.getSinglePlayerSpawnPoint();
		// Thrown after the player has already been added to the map.
		if (spawnPoint == null)
			throw new IllegalArgumentException("Map has no valid spawn point!");
		// While this still equals the spawn position, no save zone has been reached, so a death
		// ends the level.
		lastSavePoint = spawnPoint.getPosition();
		spawnPlayer();
		enemies = new LinkedList<Player>();

		// create a input controller for the player
		playerController = new NanukController(map, player, warmth);
		// The back key and the pause button both call pause, which only acts in the running state.
		playerController.setListener(new GameplayScreenInputListener() {

			@Override
			public void onKeyBack() {
				pause();

			}
		});
		playerController.setPauseButtonListener(new ClickListener() {
			@Override
			public void isClicked() {
				pause();

			}

			@Override
			public void touchUp() {
			}
		});
		renderer = new GameMapRenderer(map, player);

		// Only cameras flagged as pause controllers change input. Another such camera pauses the
		// controller, stops the player and freezes warmth drain. Returning to the player's own
		// camera resumes the controller.
		renderer.setBaseMapRendererListener(new BaseMapRenderer.BaseMapRendererListener() {
			@Override
			public void cameraChanged(CameraEntity newCameraEntity) {
				if (playerCameraEntitiy == newCameraEntity) {
					// we are looking at our own camera again
					if (newCameraEntity.isPauseController()) {
						playerController.resume();

						otherCameraOnTop = false;
					}
				} else {
					// this is an other camera
					if (newCameraEntity.isPauseController()) {
						playerController.pause();
						player.stopWalking();
						otherCameraOnTop = true;
					}
				}
			}
		});

		// Read before any animation camera is pushed, so it identifies the player's own view.
		playerCameraEntitiy = renderer.getCurrentCamera();
		otherCameraOnTop = false;

		// now start catching all input
		playerController.startCatching();
		// all well init done...now send the begin message to the map

		map.beginGame();
		// Called only after input is being caught, so the level begins with the controller already
		// active.
		map.activateZones();
		state = GameState.running;
	}

	/**
	 * Restarts this level.
	 */
	void restart() {
		// unload queues the exit event, disposes the renderer and map and removes this screen's
		// listeners, so the steps below rebuild each of them.
		unload();
		time = 0;
		// The old map's processes (enemy AI, animations) go with it.
		processManager = new ProcessManager(30);
		addEvents();
		// reload the map from its file
		try {
			// Reloads from the same path and file type; IOException and SAXException are both
			// rethrown as GdxRuntimeException.
			map = MapCreator.LoadMap(map.getPath(), map.getFileType(), false);
		} catch (IOException e) {
			throw new GdxRuntimeException("Could not reload map", e);
		} catch (SAXException e) {
			throw new GdxRuntimeException("Could not reload map", e);
		}
		// Sets warmth back to full, creates a new player, controller and renderer, and resets
		// lastSavePoint to the spawn point.
		startGame();
	}

	/**
	 * Returns the current warmth of the player
	 * 
	 * @return Warmth of nanuk
	 */
	public float getWarmth() {
		return warmth;
	}

	/**
	 * Sets the player's warmth
	 * 
	 * @param warmth
	 *            New warmth of the player
	 */
	public void setWarmth(float warmth) {
		this.warmth = warmth;
	}

	/**
	 * Adds new warmth to the players warmth
	 * 
	 * @param additionalWarmth
	 *            warmth that should be added
	 */
	public void addWarmth(int additionalWarmth) {
		// Only the top is clamped: warmth 90 plus 25 gives 115, which becomes 100, while a
		// negative argument lowers warmth without a floor.
		warmth += additionalWarmth;
		if (warmth >= maxWarmth)
			warmth = maxWarmth;
	}

	@Override
	public void start() {
	}

	/**
	 * Spawns the player on the last save point
	 */
	private void spawnPlayer() {
		player.spawnAndRefillHealth(lastSavePoint);
	}

	@Override
	public void update(float deltaTime, boolean otherScreenHasFocus,
	                   boolean coveredByOtherScreen) {
		// When another screen has focus, such as the pause menu, nothing below advances, so the
		// game freezes.
		super.update(deltaTime, otherScreenHasFocus, coveredByOtherScreen);
		if (otherScreenHasFocus)
			return;
		switch (state) {
		case running:
			// update all custom processes
			processManager.updateProcesses(deltaTime);
			map.update(deltaTime);
			// Only reduce the warmth when we don't look at another camera
			if (!otherCameraOnTop) {
				// increase the game time.
				time += deltaTime;
				// reduce the warmth
				warmth -= (deltaTime * 4) / 1.9f;
				playerController.setWarmth(warmth);
				playerController.update(deltaTime);
			}

			// Checked outside the camera guard. The LoosingAnimationProcess constructor sets the
			// state to loosing, so on later frames this branch no longer runs and the kill happens
			// once.
			if (warmth <= 0) {
				warmth = 0f;
				player.kill((byte) 0);
				processManager.attach(new LoosingAnimationProcess());
			}
			break;
		// During animations the processes and map keep updating so the animation cameras move, but
		// input and warmth stay frozen.
		case loosing:
		case winningAnimation:
			// update all custom processes
			processManager.updateProcesses(deltaTime);
			map.update(deltaTime);
			break;
		// Both end-screen states freeze the level until a restart.
		case winningScreen:
			break;
		case gameOverScreen:
			break;
		}

	}

	@Override
	public boolean handleEvent(IEventData event) {
		switch (event.getType()) {
		case singlePlayerSaveZoneTriggered:
			// Copies the player's position so that later movement does not shift the save point.
			lastSavePoint = new Vector2(player.getPosition());
			break;
		case singlePlayerGoalTriggered:
			processManager.attach(new WinningAnimationProcess());
			break;
		case playerDies:
			// A death while a losing or winning animation is playing attaches no second process.
			if (state == GameState.running)
				processManager.attach(new DyingAnimationProcess());
			break;
		case explosion:
			ExplosionEventData expdata = (ExplosionEventData) event;
			// Applies physics impulses first, then damages the player and each tracked enemy
			// within range.
			expdata.applyImpulses(map.getWorld());
			expdata.damagePlayerIfHeIsInRange(player);
			for (Player pl : enemies) {
				expdata.damagePlayerIfHeIsInRange(pl);
			}
			break;
		case newProcess:
			NewProcessEventData pdata = (NewProcessEventData) event;
			processManager.attach(pdata.process);
			break;
		case warmthPowerUpTriggered:
			WarmthPowerUpEvent data = (WarmthPowerUpEvent) event;
			addWarmth(data.powerUp.getWarmth());
			break;
		case spawnEnemy:
			SpawnEnemyEventData data2 = (SpawnEnemyEventData) event;
			EnemySpawnPoint spawnPoint = data2.point;
			Enemy e = spawnPoint.spawnEnemy(map, processManager);
			// spawnEnemy may return null; only a real enemy gets the player as its target and is
			// tracked.
			if (e != null) {
				e.addEnemy(player);
				enemies.add(e);
			}
			break;
		case enemyDies:
			EnemyDiesEventData data3 = (EnemyDiesEventData) event;
			Enemy enemy = data3.enemy;
			// Removed both from this list and from the map by its id.
			enemies.remove(enemy);
			map.removePlayer(enemy.getId(), enemy);
			killedEnemies++;
			break;
		default:
			break;
		}

		// Always returns false, whatever the event type.
		return false;
	}

	@Override
	public void pause() {
		// Ignored outside the running state, so pausing during animations or end screens does
		// nothing.
		if (state == GameState.running) {

			player.stopWalking();
			final PauseMenuScreen pause = new PauseMenuScreen();
			pause.setBtnCListener(new MessageBoxListener() {
				@Override
				public void MsgBoxCancelled() {
				}

				@Override
				public void MsgBoxAccepted() {

					// Accepting closes the pause screen and then reloads the level.
					pause.exitScreen();
					restart();
				}
			});
			ScreenManager.addScreen(pause);
		}
	}

	@Override
	public void otherScreenOnTop() {
		// Input stops while another screen is on top and resumes in onTopAgain.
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
	}

	@Override
	public void resize(int width, int height) {
		renderer.resize(width, height);
		playerController.resize();
	}

	@Override
	public void unload() {
		// The map's players are removed before the renderer and map are disposed.
		EventManager.queueEvent(new BasicEventData(EventType.exitGamePlayScreen));
		map.removePlayers();
		renderer.dispose();
		map.dispose();
		// remove listeners and timers
		playerController.stopCatching();
		// Removes exactly the eight event types registered in addEvents.
		removeEvents();
	}

	/**
	 * Registers this screen for the events it handles.
	 */
	protected void addEvents() {
		EventManager.addListener(this, EventType.warmthPowerUpTriggered);
		EventManager.addListener(this, EventType.explosion);
		EventManager.addListener(this, EventType.playerDies);
		EventManager.addListener(this, EventType.spawnEnemy);
		EventManager.addListener(this, EventType.enemyDies);
		EventManager.addListener(this, EventType.newProcess);
		EventManager.addListener(this, EventType.singlePlayerGoalTriggered);
		EventManager.addListener(this, EventType.singlePlayerSaveZoneTriggered);
	}

	/**
	 * Removes events.
	 */
	protected void removeEvents() {
		EventManager.removeListener(this, EventType.warmthPowerUpTriggered);
		EventManager.removeListener(this, EventType.explosion);
		EventManager.removeListener(this, EventType.playerDies);
		EventManager.removeListener(this, EventType.spawnEnemy);
		EventManager.removeListener(this, EventType.enemyDies);
		EventManager.removeListener(this, EventType.newProcess);
		EventManager.removeListener(this, EventType.singlePlayerGoalTriggered);
		EventManager
				.removeListener(this, EventType.singlePlayerSaveZoneTriggered);
	}

	/**
	 * Showing game over screen.
	 */
	protected void gameOver() {
		// The gameOverScreen state stops update from advancing; clicking the game over screen
		// restarts the level.
		state = GameState.gameOverScreen;
		SingleplayerGameOverScreen scr = new SingleplayerGameOverScreen();
		scr.setListener(new ClickListener() {
			@Override
			public void isClicked() {
				restart();
			}

			@Override
			public void touchUp() {
			}
		});
		ScreenManager.addScreen(scr);
	}

	/**
	 * Represents the state of the game.
	 */
	private enum GameState {
		/**
		 * running takes input and drains warmth; loosing and winningAnimation only animate;
		 * winningScreen and gameOverScreen freeze.
		 */
		running, loosing, winningAnimation, winningScreen, gameOverScreen
	}

	/**
	 * The process that makes the loosing animation for the player.
	 */
	private class LoosingAnimationProcess extends Process {
		/**
		 * Seconds the freeze animation plays before the game over screen.
		 */
		private static final float loosingAnimationTime = 3f;
		private float timer;

		/**
		 * Creates a new instance of this class
		 */
		public LoosingAnimationProcess() {
			// Set in the constructor, so update leaves the running branch at once, even before
			// onInitialize runs.
			state = GameState.loosing;
		}

		@Override
		public void onInitialize() {
			NanukGame.requestHandler.showAds(true);
			playerController.stopCatching();
			timer = loosingAnimationTime;
			((PlayerSkinNanuk) player.getSkin()).setColdDeadState();
			// make a camera to zoom into the player
			CameraEntity cam = new CameraEntity(renderer.getCurrentCamera()
					.getPosition());
			// Starts from the current camera position and zoom, so the zoom animates smoothly from
			// the present view toward 0.4.
			cam.setZoom(renderer.getCurrentCamera().getZoom());

			cam.addToMap(map);
			AnimationModule anim = cam.getAnimationModule();
			String animationName = "loosingAnimation";
			anim.addAnimation(animationName);
			anim.setAnimationToPlay(animationName);
			anim.getAnimation(animationName).setFrequency(10);
			anim.addAnimationState("zoom", 0, cam.getZoom());
			anim.addAnimationState("zoom", 20, 0.4f);
			anim.startAnimationFromBeginning();
			renderer.pushCamera(cam);

		}

		@Override
		public void onUpdate(float deltaTime) {
			super.onUpdate(deltaTime);
			timer -= deltaTime;
			// Once the timer runs out, the process ends itself and shows the game over screen.
			if (timer <= 0) {
				this.kill();
				gameOver();
			}
		}
	}

	/**
	 * Process used to make a animation, when player dies.
	 */
	private class DyingAnimationProcess extends Process {
		/**
		 * Seconds the dying animation plays before a respawn or game over.
		 */
		private static final float loosingAnimationTime = 1.5f;
		private float timer;

		/**
		 * Creates a new instance of this class
		 */
		public DyingAnimationProcess() {
			// The state switches to loosing as soon as the process is created, which blocks pause
			// and further deaths.
			NanukGame.requestHandler.showAds(true);
			state = GameState.loosing;
		}

		@Override
		public void onInitialize() {
			playerController.stopCatching();
			timer = loosingAnimationTime;

			// make a camera that zooms in from the current view
			CameraEntity cam = new CameraEntity(renderer.getCurrentCamera()
					.getPosition());
			cam.setZoom(renderer.getCurrentCamera().getZoom());
			cam.addToMap(map);

			map.getSinglePlayerSpawnPoint();

			((PlayerSkinNanuk) player.getSkin()).hide();
			AnimationModule anim = cam.getAnimationModule();
			String animationName = "loosingAnimation";
			anim.addAnimation(animationName);
			anim.setAnimationToPlay(animationName);
			anim.getAnimation(animationName).setFrequency(10);
			anim.addAnimationState("zoom", 0, cam.getZoom());
			// Zooms from the current value to 0.8.
			anim.addAnimationState("zoom", 15, 0.8f);
			anim.startAnimationFromBeginning();

			renderer.pushCamera(cam);

		}

		@Override
		public void onUpdate(float deltaTime) {
			super.onUpdate(deltaTime);
			timer -= deltaTime;
			if (timer <= 0) {
				this.kill();
				// Before any save zone the level is lost; after one, play goes on from there.
				if (lastSavePoint.equals(map.getSinglePlayerSpawnPoint().getPosition())) {
					gameOver();
				} else {
					// Undoes onInitialize: removes the animation camera, restores the skin,
					// respawns at the save point with full health, hides ads and resumes input.
					renderer.popCamera();
					((PlayerSkinNanuk) player.getSkin()).setNormalState();
					spawnPlayer();
					NanukGame.requestHandler.showAds(false);
					playerController.startCatching();
					state = GameState.running;
				}
			}
		}
	}

	/**
	 * Animation process, when player wins.
	 */
	private class WinningAnimationProcess extends Process {
		/**
		 * Seconds the win animation plays before the score screen appears.
		 */
		private static final float winningAnimationTime = 3f;
		private float timer;

		/**
		 * Creates a new instance of this class
		 */
		public WinningAnimationProcess() {
		}

		@Override
		public void onInitialize() {
			NanukGame.requestHandler.showAds(true);
			// Unlike the two losing processes, the state changes here in onInitialize rather than
			// in the constructor.
			state = GameState.winningAnimation;
			playerController.stopCatching();
			((PlayerSkinNanuk) player.getSkin()).setWinState();
			timer = winningAnimationTime;

			CameraEntity cam = new CameraEntity(renderer.getCurrentCamera()
					.getPosition());
			// Attached to the player, so the zooming camera follows the player while the win pose
			// plays.
			player.attachEntity(cam);
			// play ingame animation
			cam.setZoom(renderer.getCurrentCamera().getZoom());
			cam.addToMap(map);
			AnimationModule anim = cam.getAnimationModule();

			String animationName = "loosingAnimation";
			anim.addAnimation(animationName);
			anim.setAnimationToPlay(animationName);
			anim.getAnimation(animationName).setFrequency(10);

			anim.addAnimationState("zoom", 0, cam.getZoom());
			anim.addAnimationState("zoom", 20, 0.5f);
			anim.startAnimationFromBeginning();
			renderer.pushCamera(cam);
		}

		@Override
		public void onUpdate(float deltaTime) {
			super.onUpdate(deltaTime);
			timer -= deltaTime;
			if (timer <= 0) {
				this.kill();
				// winningScreen freezes update. The score screen receives the time, warmth and
				// health as a byte, and clicking it restarts the level.
				state = GameState.winningScreen;
				ScreenManager.addScreen(new SingleplayerScoreScreen(map,
						levelNumber, time, warmth, player.getHealth().byteValue(),
						new ClickListener() {

							@Override
							public void touchUp() {

							}

							@Override
							public void isClicked() {

								restart();
							}
						}));
			}

		}
	}

}
