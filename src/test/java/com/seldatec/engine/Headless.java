package com.seldatec.engine;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.screenManager.ScreenManager;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Test helper: libGDX's headless backend with a GL that does nothing (shaders report success), so
 * the game's own assets, maps and network code run without a display. External files go to a
 * fresh home folder.
 */
public class Headless {

	public static File home;

	public static void start() throws Exception {
		if (Gdx.app != null)
			return;
		home = Files.createTempDirectory("nanuk-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		new HeadlessApplication(new ApplicationAdapter() {
		});
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
				new Class[] { GL20.class }, (proxy, method, args) -> {
					String name = method.getName();
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& args[2] instanceof IntBuffer) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0,
								pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
						return null;
					}
					Class<?> type = method.getReturnType();
					if (type == int.class)
						return name.equals("glGetError") ? 0 : 1;
					if (type == boolean.class)
						return false;
					if (type == float.class)
						return 0f;
					if (type == String.class)
						return "";
					return null;
				});
		EventManager.Load();
	}

	/** Loads what NanukGame.create loads before its first screen. */
	public static void loadGame() throws Exception {
		start();
		Assets.Load(false);
		Settings.load();
		Translate.load("en");
		ScreenManager.load(234, 234);
	}

	/**
	 * Runs frames as NanukGame.render does (screens, then the event queue), deltaTime seconds
	 * each, until the condition holds or the time is up.
	 */
	public static void runFrames(float deltaTime, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			ScreenManager.update(deltaTime);
			EventManager.tick(10000000);
			Thread.sleep(5);
		}
	}
}
