package com.seldatec.nanuk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs the game through DesktopLauncher.main in a real LWJGL3 window (under Xvfb) with
 * its own home folder, and plays it as a user would: mouse clicks through xdotool, text typed into
 * the launcher's dialog. Each test class runs in its own JVM (surefire reuseForks=false); after the
 * game ends (awaitEnd) start(home) runs it again with the same home folder.
 */
public class DesktopGame {

	public static File home;
	private static Thread thread;

	/** Starts the game with a fresh home folder (or the given one) and waits for its first screen. */
	public static void start(File homeFolder) throws Exception {
		home = homeFolder != null ? homeFolder : Files.createTempDirectory("nanuk-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		thread = new Thread(() -> DesktopLauncher.main(new String[0]), "game");
		thread.start();
		waitFor(() -> Gdx.app != null && Gdx.graphics.getFrameId() > 2, 30000);
		waitFor(() -> ScreenManager.getTopScreen() != null);
	}

	/** Runs on the render thread and returns its result. */
	public static <T> T onRender(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 20000);
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (Gdx.app != null && Boolean.TRUE.equals(onRender(condition)))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in " + millis + " ms");
	}

	public static void frames(int count) throws Exception {
		long target = onRender(() -> Gdx.graphics.getFrameId()) + count;
		waitFor(() -> Gdx.graphics.getFrameId() >= target);
	}

	public static Screen top() throws Exception {
		return onRender(ScreenManager::getTopScreen);
	}

	/** Waits until the top screen is of the given class and returns it. */
	public static <S extends Screen> S top(Class<S> type) throws Exception {
		waitFor(() -> type.isInstance(ScreenManager.getTopScreen()));
		return type.cast(top());
	}

	/** Clicks the point (x, y) of the screen manager's camera with the mouse and waits 3 frames. */
	public static void tap(float x, float y) throws Exception {
		mouse(x, y, "click");
		frames(3);
	}

	/**
	 * Moves the mouse to the point (x, y) of the screen manager's camera, then does the button
	 * action ("click", "mousedown", "mouseup" or "" to only move) without waiting for frames, e.g.
	 * to hold a joystick, or for a click that ends the game.
	 */
	public static void mouse(float x, float y, String action) throws Exception {
		int[] at = onRender(() -> {
			Vector3 p = ScreenManager.getCamera().project(new Vector3(x, y, 0));
			Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
			return new int[] { window.getPositionX() + Math.round(p.x),
					window.getPositionY() + Gdx.graphics.getHeight() - Math.round(p.y) };
		});
		if (action.isEmpty())
			xdotool("mousemove", "" + at[0], "" + at[1]);
		else
			xdotool("mousemove", "" + at[0], "" + at[1], action, "1");
	}

	/**
	 * Clicks the middle of the button held in the named field. A button's area hangs down from its
	 * y (ScreenButton.pointInRect).
	 */
	public static void tap(Object owner, String field) throws Exception {
		click(owner, field);
		frames(3);
	}

	public static void click(Object owner, String field) throws Exception {
		Rectangle area = (Rectangle) get(get(owner, field), "area");
		mouse(area.x + area.width / 2, area.y - area.height / 2, "click");
	}

	/** Reads a field, declared in the object's class or a superclass. */
	public static Object get(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Types the text into the open text dialog and presses its OK button. */
	public static void answerDialog(String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					SwingUtilities.invokeAndWait(() -> {
						find(w, JTextField.class).setText(text);
						find(w, AbstractButton.class).doClick();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	private static <C> C find(Component c, Class<C> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				C found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Ends the game as the door button does and waits for the game thread. */
	public static void exit() throws Exception {
		if (thread != null && thread.isAlive()) {
			Gdx.app.exit();
			awaitEnd();
		}
	}

	/** Waits for the game thread to end; a later start(home) then runs a new game in this JVM. */
	public static void awaitEnd() throws Exception {
		thread.join(20000);
		if (thread.isAlive())
			throw new AssertionError("the game did not end");
		Gdx.app = null;
	}

	public static void xdotool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "xdotool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0)
			throw new AssertionError("xdotool failed");
	}
}
