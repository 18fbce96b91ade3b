/*
 * Shows a popup when a single-player level is lost, and shows ads while it is open. A static
 * counter records failures since the player last quit to level selection, and reaching ten unlocks
 * an achievement. Touches are mapped through the GUI camera and tested against two buttons. Quit
 * clears all screens, opens level selection and resets the counter. Restart calls the optional
 * listener and then closes this popup.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.ClickListener;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.NanukGame;

/**
 * Game over screen in singleplayer.
 * 
 */
public class SingleplayerGameOverScreen extends Screen {

	/**
	 * Shared by all instances: each constructor adds one and only quitting resets it.
	 */
	public static int fails = 0;
	private ClickListener restartListener;

	/**
	 * The listener is optional; restart still closes the popup when none is set.
	 */
	public void setListener(ClickListener restartListener) {
		this.restartListener = restartListener;
	}

	private final Vector3 touchPoint;
	private final ScreenButtonList buttons;
	private final ScreenButton quit;
	private ScreenButton restart;

	public SingleplayerGameOverScreen() {
		fails++;
		// Paired with showAds(false) in unload.
		NanukGame.requestHandler.showAds(true);

		transitionOnTime = 0.4f;
		transitionOffTime = 0.4f;

		touchPoint = new Vector3();

		isPopup = true;

		buttons = new ScreenButtonList(true);
		TextureRegion texture = Assets.getTextureRegion("startButtonBackground");
		quit = buttons.add(Translate.quitGame, texture);
		restart = buttons.add(Translate.restartGame, texture);

		// Checked after the increment, so the tenth failure and every later one calls Unlock until
		// quit resets the counter.
		if (fails >= 10)
			Achievements.Unlock("ACHIEVEMENT_ID_PLACEHOLDER");
	}

	@Override
	public void unload() {
		NanukGame.requestHandler.showAds(false);
		super.unload();
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if (Gdx.input.justTouched()) {
			// Converts screen coordinates into GUI camera space before the hit tests, reusing the
			// same vector on each touch.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			if (quit.isTouched(touchPoint)) {
				ScreenManager.removeAllScreens();
				ScreenManager.addScreen(new SingleplayerLevelSelection());
				fails = 0;
			} else if (restart.isTouched(touchPoint)) {
				if (restartListener != null)
					restartListener.isClicked();
				// The listener runs before the popup closes itself.
				exitScreen();
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float transition = calculateSmoothTransition(256, 512);

		batch.begin();

		buttons.draw(batch, transition);

		batch.end();
	}
}
