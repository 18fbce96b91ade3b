/*
 * Starts the game on the desktop in an 800x480 LWJGL3 window, passing the system language and a
 * DesktopLauncher as the platform handler. An anonymous Lwjgl3Application subclass replaces the
 * input so that text prompts open a Swing dialog. Each handler method either logs through Gdx.app
 * under the tag "desktop" or does nothing, and both yes/no queries always answer false.
 */
package com.seldatec.nanuk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Desktop start: runs NanukGame in libGDX's LWJGL3 backend. There are no Play services on the
 * desktop, so the player is never signed in; ads, analytics and Play Store calls only log.
 */
public class DesktopLauncher implements IActivityRequestHandler {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Nanuk");
		config.setWindowedMode(800, 480);
		// getLanguage gives the bare language code without a region, e.g. "en" for any English
		// locale.
		new Lwjgl3Application(new NanukGame(true, Locale.getDefault().getLanguage(),
				new DesktopLauncher()), config) {
			// LWJGL3's own text input only cancels: ask in a Swing dialog on its own thread and
			// hand the answer to the render thread as the Android dialog does.
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public void getTextInput(final TextInputListener listener, final String title,
							final String text, String hint, OnscreenKeyboardType type) {
						// showInputDialog blocks until the user answers, so it runs on a new
						// thread and getTextInput returns at once while frames keep rendering.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The dialog opens with the passed text as its initial value. It
								// returns null on cancel or close, and the typed string, possibly
								// empty, on OK.
								final String input = JOptionPane.showInputDialog(null, title, text);
								// postRunnable defers the callback to the render thread's next
								// frame, so the listener never runs on the dialog thread.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										// Only null cancels; an empty answer still goes to input.
										if (input == null)
											listener.canceled();
										else
											listener.input(input);
									}
								});
							}
						}).start();
					}
				};
			}
		};
	}

	/**
	 * Shown only when the application's log level lets info messages through.
	 */
	private static void log(String text) {
		Gdx.app.log("desktop", text);
	}

	@Override
	public void showAds(boolean show) {
		log("showAds " + show);
	}

	@Override
	public void analyticsSendView(String pageTitle) {
		log("view " + pageTitle);
	}

	@Override
	public void analyticsSendEvent(String Category, String Action, String Label, long Value) {
		log("event " + Category + " " + Action + " " + Label + " " + Value);
	}

	@Override
	public void analyticsSendEvent(String Category, String Action, String Label) {
		log("event " + Category + " " + Action + " " + Label);
	}

	@Override
	public void signInToGameServices() {
		log("no game services on the desktop");
	}

	@Override
	public void signOutOfGameServices() {
	}

	@Override
	public boolean isSignedInInGameServices() {
		// signInToGameServices only logs, so there is never a session to report.
		return false;
	}

	@Override
	public void displayAchievements() {
	}

	@Override
	public void displayAllLeaderboards() {
	}

	@Override
	public void displayLeaderboard(String leaderboardID) {
	}

	@Override
	public void unlockAchievement(String achievementID) {
	}

	@Override
	public void unlockAchievement(String achievementID, int numSteps) {
	}

	@Override
	public void submitScore(String leaderboardID, long Score) {
	}

	@Override
	public void saveGameToCloud(int stateKey, byte[] state) {
	}

	@Override
	public void loadGameFromCloud(int stateKey) {
	}

	@Override
	public void resolveCloadConflict(int stateKey, String versionKey, byte[] resolvedVersion) {
	}

	@Override
	public void displayNanukInPlayStore() {
		log("Play Store: market://details?id=com.seldatec.nanuk");
	}

	@Override
	public boolean isTablet() {
		// Always false on the desktop, whatever the window size.
		return false;
	}
}
