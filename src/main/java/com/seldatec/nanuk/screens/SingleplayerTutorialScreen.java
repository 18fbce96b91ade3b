/*
 * Shows a three-page tutorial, one image with a caption per page, which the player steps through
 * with arrow buttons. The constructor builds the buttons and loads page 0. Every page change and
 * every resize recomputes the centred positions that draw reads. handleInput turns a touch into
 * one of two actions. It either moves one page or leaves for level selection, and leaving also
 * clears the show-tutorial setting and saves it.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Stats;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.SymbolScreenButton;

import java.io.IOException;

public class SingleplayerTutorialScreen extends NanukScreen {

	/**
	 * This is the page count, not the last index: pages run from 0 to 2, and texts needs one entry
	 * per page.
	 */
	private static final int lastPage = 3;
	private static final int padding = 20;

	private static final String[] texts = { Translate.tutorial1,
			Translate.tutorial2, Translate.tutorial3 };

	private String text;
	private TextureRegion tutorial;
	private int page;

	private Vector2 textPosition;
	private Vector2 imagePosition;

	private Vector3 touchPoint;

	private BitmapFont font;

	private ScreenButton back;
	private ScreenButton forward;
	private ScreenButton backward;

	public SingleplayerTutorialScreen() {

		Stats.load();

		page = 0;

		// SET ANIMATION TIMES
		transitionOnTime = 0.6f;
		transitionOffTime = 0.4f;

		textPosition = new Vector2();
		imagePosition = new Vector2();

		touchPoint = new Vector3();

		font = Assets.menuFontDarkBlue;

		// MAIN BUTTONS
		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		forward = new SymbolScreenButton(
				Assets.getTextureRegion("arrowRightSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		backward = new SymbolScreenButton(
				Assets.getTextureRegion("arrowLeftSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);

		setButtonBottomLeft(backward);
		setButtonTopLeft(back);
		setButtonBottomRight(forward);

		// This call must come last, because the layout it triggers needs the buttons and position
		// vectors created above.
		updateTutorial();

	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {

		// MAIN BUTTONS
		if (Gdx.input.justTouched()) {

			// The touch is converted into GUI camera coordinates so it can be compared with the
			// button bounds.
			guiCam.unproject(touchPoint
					.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (back.isTouched(touchPoint)) {
				exitScreen();

				if (Settings.showTutorial) {
					Settings.showTutorial = false;
					try {
						// A failed save is only printed, and the flag stays false in memory for
						// the rest of the run.
						Settings.save();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				ScreenManager.addScreen(new SingleplayerLevelSelection());
			} else if (forward.isTouched(touchPoint)) {
				// Touches are tested even when the forward button is hidden, so this guard alone
				// keeps page within 0 to 2.
				if (page + 1 < lastPage) {
					page++;
					updateTutorial();
				}
			} else if (backward.isTouched(touchPoint)) {
				if (page > 0) {
					page--;
					updateTutorial();
				}
			}

		}
	}

	private void updateTutorial() {
		tutorial = Assets.getTextureRegion("tutorial" + (page + 1));
		text = texts[page];
		rearrangeScreen();
	}

	private void rearrangeScreen() {
		arrangeButtons();
		final float WIDTH = ScreenManager.getCamera().viewportWidth;
		final float HEIGHT = ScreenManager.getCamera().viewportHeight;
		GlyphLayout tb = new GlyphLayout(font, text);
		// The image and caption are centred together as one block. With an 800x480 viewport, a
		// 400x300 image and a 30-pixel text height, x = 400/2 = 200 and y = (480-300-30)/2 = 75,
		// using integer halving.
		imagePosition.set((int) (WIDTH - tutorial.getRegionWidth()) / 2,
				((int) (HEIGHT - tutorial.getRegionHeight() - tb.height)) / 2);
		// Continuing the example, y = 75 + 45 = 120. Draw adds the image height to this, placing
		// the caption at 420, above the image top at 375.
		textPosition.set((int) (WIDTH - tb.width) / 2, imagePosition.y + 1.5f
				* tb.height);
	}

	@Override
	public void resize(int width, int height) {
		ScreenBackground.resize();
		// Every position derives from the viewport size, so the layout is rebuilt here.
		rearrangeScreen();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {

		// The same offset shifts the caption and image sideways, the arrows get its negative
		// magnitude, and the back button gets none.
		final float SPACE = calculateSmoothTransition(256, 512);

		batch.begin();

		ScreenBackground.draw(batch);

		// draw the tutorial text
		Assets.menuFontDarkBlue.draw(batch, text, textPosition.x
				+ SPACE, textPosition.y + tutorial.getRegionHeight());

		// draw the tutorial image
		batch.draw(tutorial, imagePosition.x + SPACE, imagePosition.y);

		// The arrows are drawn only when a move in their direction is possible, mirroring the
		// guards in handleInput.
		if (page > 0) {
			backward.draw(batch, -Math.abs(SPACE), true);
		}

		if (page < lastPage - 1) {
			forward.draw(batch, -Math.abs(SPACE), true);
		}

		back.draw(batch, 0, true);

		batch.end();

	}

}
