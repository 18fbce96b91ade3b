/*
 * Multiplayer entry menu with buttons to host a game, find one, go back to the main menu or open
 * the multiplayer tutorial. Hosting starts a local server and a client connected to it; the screen
 * does not switch right away but checks every frame and, once the network manager reports a login,
 * closes itself and opens the lobby. Going back closes both client and server before returning to
 * the main menu.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenState;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.engine.sound.SoundManager;

import java.io.IOException;

public class MultiplayerMainScreen extends NanukScreen {
	private static final String TITLE_NAME = Translate.multiplayer;
	private static final String HOST_GAME = Translate.open;
	private static final String FIND_GAME = Translate.search;
	private Vector3 touchPoint;
	private ScreenTitle title;
	private ScreenButtonList buttons;
	private ScreenButton back;
	private ScreenButton help;
	private ScreenButton host;
	private ScreenButton find;

	public MultiplayerMainScreen() {
		// Sets up input before the UI so the touch vector exists before any frame calls
		// handleInput.
		initInput();
		initUI();
	}

	/**
	 * Initialize the menu items and other visual components
	 */
	private void initUI() {
		// set default transition scaling
		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;

		SoundManager.getInstance().changeTrack("NanukSpielregeln.mp3");

		buttons = new ScreenButtonList(true);
		TextureRegion btn = Assets.getTextureRegion("startButtonBackground");
		// host and find are kept to test touches; the list itself only handles layout and drawing.
		host = buttons.add(HOST_GAME, btn);
		find = buttons.add(FIND_GAME, btn);
		title = new ScreenTitle(TITLE_NAME);

		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		help = new SymbolScreenButton(Assets.getTextureRegion("helpSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);

		setButtonTopLeft(back);
		setButtonBottomLeft(help);

		// Positions the corner buttons placed above.
		arrangeButtons();
	}

	/**
	 * Initialize the input devices
	 */
	private void initInput() {
		Gdx.input.setCatchBackKey(true);
		touchPoint = new Vector3();
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		// Once the opening transition ends, a successful login, for example after hostGame
		// connected, moves straight to the lobby.
		if (screenState != ScreenState.TransitionOn) {
			if (NetworkManager.isLoggedIn()) {
				exitScreen();
				ScreenManager.addScreen(new MultiplayerLobbyScreen(true));
			}
		}
		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (host.isTouched(touchPoint)) {
				hostGame();
			} else if (find.isTouched(touchPoint)) {
				ScreenManager.addScreen(new MultiplayerFindScreen());
				exitScreen();
			} else if (back.isTouched(touchPoint)) {
				NetworkManager.closeClient();
				NetworkManager.closeServer();
				ScreenManager.addScreen(new MainMenuScreen());
				exitScreen();
			} else if (help.isTouched(touchPoint)) {
				// The tutorial is pushed on top without closing this screen.
				ScreenManager.addScreen(new MultiplayerTutorialScreen());
			}
		}
	}

	/**
	 * Start a local server and connect this client to it.
	 */
	private void hostGame() {
		// Server, then client, then connection, in that order, so the server is listening when the
		// client connects to localhost; any IOException shows the error and closes both ends so a
		// retry starts clean.
		try {
			NetworkManager.startServer();
			NetworkManager.startClient();
			NetworkManager.connectClient("localhost");
		} catch (IOException e) {
			ScreenManager.addScreen(new MessageBoxScreen(Translate.error + ": " + e.getMessage(), null, true));
			e.printStackTrace();
			NetworkManager.closeClient();
			NetworkManager.closeServer();
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		ScreenBackground.resize();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera camera) {
		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		ScreenBackground.draw(batch);
		// Draw the title
		title.draw(batch, transition);
		buttons.draw(batch, transition);

		super.draw(batch, deltaTime, camera);
		batch.end();
	}
}
