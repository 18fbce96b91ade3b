/*
 * Checks the main menu, its play popup, the screens under Settings and a flash text, all in one
 * desktop game started once for the class. The class setup replaces the application logger with
 * one that also keeps every message. On the desktop, the Play Store and game-services calls only
 * log, so tests wait for those messages. Every test starts on the main menu and returns to it, so
 * the tests can run in any order.
 */
package com.seldatec.nanuk.screens;

import static com.seldatec.nanuk.DesktopGame.get;
import static com.seldatec.nanuk.DesktopGame.tap;
import static com.seldatec.nanuk.DesktopGame.top;
import static com.seldatec.nanuk.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenState;
import com.seldatec.engine.screenManager.TextFlashScreen;
import com.seldatec.nanuk.DesktopGame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu, the screens under Settings and a flash text over them, in one desktop game; each test starts and ends on the main menu. */
public class MenuTest {

	/**
	 * A CopyOnWriteArrayList because the game adds messages while the tests search the list from
	 * their own thread.
	 */
	private static final List<String> logged = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		DesktopGame.start(null);
		// the desktop handler only logs: keep what it logs
		Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
			@Override
			public void log(String tag, String message) {
				logged.add(message);
				super.log(tag, message);
			}
		});
	}

	@AfterClass
	public static void exit() throws Exception {
		DesktopGame.exit();
	}

	private static String text(Object owner, String button) throws Exception {
		// Reads the label of the ScreenButton held in the named field.
		return ((ScreenButton) get(owner, button)).getText();
	}

	private static SettingsScreen openSettings() throws Exception {
		tap(top(MainMenuScreen.class), "settings");
		return top(SettingsScreen.class);
	}

	/**
	 * Two back taps: from the sub-screen to Settings, then from Settings to the main menu.
	 */
	private static void backToMenu(Screen screen) throws Exception {
		tap(screen, "back");
		tap(top(SettingsScreen.class), "back");
		top(MainMenuScreen.class);
	}

	@Test
	public void mainMenuOffersPlayAndSignIn() throws Exception {
		MainMenuScreen menu = top(MainMenuScreen.class);
		assertEquals(Translate.play, text(menu, "start"));
		assertNull(get(menu, "achievements")); // never signed in on the desktop
	}

	@Test
	public void playPopupOffersBothModes() throws Exception {
		tap(top(MainMenuScreen.class), "start");
		Screen popup = top();
		assertEquals("PopUpModeScreen", popup.getClass().getSimpleName());
		assertEquals(Translate.singleplayer, text(popup, "sp"));
		assertEquals(Translate.multiplayer, text(popup, "mp"));
		tap(400, 40); // beside the buttons: the popup closes
		top(MainMenuScreen.class);
	}

	@Test
	public void aboutOpensFromSettings() throws Exception {
		tap(openSettings(), "about");
		backToMenu(top(AboutScreen.class));
	}

	@Test
	public void rateUsButtonReachesThePlayStore() throws Exception {
		tap(openSettings(), "rate");
		RateUsScreen rate = top(RateUsScreen.class);
		// the button sits below the text, not over its last line
		float textBottom = (Integer) get(rate, "textY") - new GlyphLayout(Assets.menuFontDarkGraySmall, Translate.rateUsText).height;
		assertTrue(((Rectangle) get(get(rate, "toPlayStore"), "area")).y <= textBottom);
		tap(rate, "toPlayStore");
		// The desktop handler's log line starting with "Play Store" shows that the button reached
		// the platform call.
		waitFor(() -> logged.stream().anyMatch(m -> m.startsWith("Play Store")));
		waitFor(() -> get(rate, "screenState") == ScreenState.Active); // back works once shown
		backToMenu(rate);
	}

	@Test
	public void flashTextGoesAfterItsLifetimeWithItsFont() throws Exception {
		TextFlashScreen flash = DesktopGame.onRender(() -> {
			TextFlashScreen screen = new TextFlashScreen("Hello");
			ScreenManager.addScreen(screen);
			return screen;
		});
		// The font's texture is taken while the flash is still shown, so its handle can be checked
		// after the screen is gone.
		Texture texture = ((BitmapFont) get(flash, "font")).getRegion().getTexture();
		waitFor(() -> ScreenManager.getTopScreen() != flash, 5000); // 2 s on screen, then what is left of its transition
		// A handle of 0 shows the font's texture was disposed together with the screen.
		assertEquals(0, texture.getTextureObjectHandle());
		top(MainMenuScreen.class);
	}

	@Test
	public void playGamesScreenSignsIn() throws Exception {
		tap(openSettings(), "gpgs");
		// Never signed in on the desktop, so the button offers to log in.
		assertEquals(Translate.login, text(top(GPGSSettingsScreen.class), "loginOrOut"));
		tap(top(), "loginOrOut");
		// The desktop handler only logs this message instead of signing in.
		waitFor(() -> logged.contains("no game services on the desktop"));
		tap(top(SettingsScreen.class), "back"); // the screen closed itself
		top(MainMenuScreen.class);
	}
}
