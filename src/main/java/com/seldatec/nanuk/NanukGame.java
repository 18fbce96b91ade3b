/*
 * Runs the game through the libGDX lifecycle. create loads events, leaderboards, assets, settings,
 * translations, stats, sound and screens in that order; render advances screens, sound and queued
 * events each frame; dispose saves multiplayer stats and releases resources. The static
 * requestHandler, set by whichever constructor runs, is the bridge to platform services and is
 * shared with Achievements and Leaderboards. The static initialized flag gates the cloud-load and
 * login callbacks, so platform data arriving before create finishes, or after dispose, is dropped.
 */
package com.seldatec.nanuk;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Stats;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.MapSelectedEventData;
import com.seldatec.engine.map.MapCreator;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.screens.ChooseLevelScreen;
import com.seldatec.nanuk.screens.MainMenuScreen;
import com.seldatec.nanuk.screens.SingleplayerGameplayScreen;

import java.io.IOException;

import org.xml.sax.SAXException;

public class NanukGame implements ApplicationListener {

	private static boolean initialized = false;
	/**
	 * Target seconds per frame, 1/60 or about 0.0167; render sleeps away the rest of any shorter
	 * frame.
	 */
	private static final float maxFramerate = 1.0f / 60.0f;
	public final static int CLOAD_STORAGE_KEY = 1;
	/**
	 * Defaults used when a constructor gives no locale or density: German translations and 234 dpi
	 * on both axes, passed on to Translate and ScreenManager in create.
	 */
	private String languageCode = "de";
	private float xdpi = 234;
	private float ydpi = 234;

	public static IActivityRequestHandler requestHandler;

	
	
	public NanukGame(boolean onDesktop,
			IActivityRequestHandler platformRequestsHandler) {
		Settings.onDesktop = onDesktop;
		NanukGame.requestHandler = platformRequestsHandler;
	}

	public NanukGame(boolean onDesktop, String locale, float xdpi, float ydpi,
			IActivityRequestHandler platformRequestsHandler) {

		Settings.onDesktop = onDesktop;
		languageCode = locale;
		this.xdpi = xdpi;
		this.ydpi = ydpi;
		NanukGame.requestHandler = platformRequestsHandler;
	}

	public NanukGame(boolean onDesktop, String locale,
			IActivityRequestHandler platformRequestsHandler) {

		Settings.onDesktop = onDesktop;
		languageCode = locale;

		NanukGame.requestHandler = platformRequestsHandler;
	}

	public static void log(String string) {
		Gdx.app.log("nanuk", string);
	}

	@Override
	public void create() {


		EventManager.Load();

		EventManager.queueEvent(new BasicEventData(EventType.initializeGameApp));

		Leaderboards.Init();

		Assets.Load(false);

		Settings.load();
		Translate.load(languageCode);

		Stats.load();
		MultiplayerStats.load();
		
		// Only a signed-in player triggers a cloud load here; the data comes back later through
		// loadFromCload, which reads it only once initialized is true.
		if (requestHandler.isSignedInInGameServices())
		requestHandler.loadGameFromCloud(CLOAD_STORAGE_KEY);

		SoundManager.load();
		ScreenManager.load(xdpi, ydpi, requestHandler.isTablet());
		
		// Set after every subsystem has loaded, so the static callbacks below never reach Stats or
		// EventManager before they are ready.
		initialized = true;
		

		// With loadLevel false the else branch runs and the main menu is the first screen; the
		// true branch would open a level chooser that starts singleplayer on the picked map.
		boolean loadLevel = false;

		if (loadLevel) {

			ChooseLevelScreen s = new ChooseLevelScreen();
			s.setListener(new ChooseLevelScreen.MapSelectionListener() {

				@Override
				public void mapSelected(MapSelectedEventData event) {
					try {
						ScreenManager.addScreen(new SingleplayerGameplayScreen(
								0, MapCreator.LoadMap(event.mapPath,
										event.fileType, false)));
					} catch (GdxRuntimeException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}

				}
			});
			ScreenManager.addScreen(s);
		} else {
			ScreenManager.addScreen(new MainMenuScreen());

		}

	}

	@Override
	public void render() {

		
		// Cap framerate
		float delta = Gdx.graphics.getDeltaTime();
		if (delta < maxFramerate) {
			// Example: a 10 ms frame gives (0.0167 - 0.010) * 1000, which truncates to 6 ms of
			// sleep before the frame is processed.
			long sleepTime = (long)(( maxFramerate - delta) * 1000);
			
				
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			delta = Gdx.graphics.getDeltaTime();
		}

		ScreenManager.update(delta);

		SoundManager.getInstance().update(delta);
		// Processes queued events once per frame, including those queued by create and the login
		// callbacks, after screens and sound have updated.
		EventManager.tick(10000);

		// The screen is cleared to transparent black every frame before the screens draw on top.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		ScreenManager.draw(delta);

	}

	@Override
	public void resize(int width, int height) {
		ScreenManager.resize(width, height);

	}

	@Override
	public void pause() {
		ScreenManager.pause();

	}

	@Override
	public void resume() {
		ScreenManager.resume();

	}

	@Override
	public void dispose() {
		// Cleared first so platform callbacks arriving during or after teardown no longer read
		// stats or queue events.
		initialized = false;
		
		MultiplayerStats.save();
		
		Assets.dispose();
		NetworkManager.dispose();
		ScreenManager.unload();

	}

	/**
	 * Cloud bytes are handed to Stats.read only after create has finished; earlier arrivals are
	 * discarded.
	 */
	public static void loadFromCload(byte[] data) {
		if (initialized)
			Stats.read(data);
	}

	public static void saveToCload()
	{
		requestHandler.saveGameToCloud(NanukGame.CLOAD_STORAGE_KEY, Stats.write());
	}

	public static void resolveCloadConflict(int statusCode, String versionKey,
			byte[] localData, byte[] cloadData) {

		// Called when the local and cloud copies conflict: Stats.merge combines both byte arrays,
		// and the result goes back with the same key and version so the platform can store it.
		byte[] resolved = Stats.merge(localData, cloadData);

		requestHandler.resolveCloadConflict(statusCode, versionKey, resolved);

	}
	
	public static void onLoginToGameServices()
	{
		// Ignored before create finishes; otherwise queues a login event for the game and reloads
		// cloud stats for the player who just signed in.
		if(initialized)
		{
			EventManager.queueEvent(EventType.loginToGameServices);
			requestHandler.loadGameFromCloud(NanukGame.CLOAD_STORAGE_KEY);
		}
	}
	
	public static void onLogOutOfGameServices()
	{
		if(initialized)
			EventManager.queueEvent(EventType.logoutOfGameServices);
	}

}
