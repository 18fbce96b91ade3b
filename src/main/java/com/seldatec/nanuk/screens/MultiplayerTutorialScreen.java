/*
 * Two-page multiplayer tutorial, each page an image with its text above it, stepped with forward
 * and backward buttons. updateTutorial loads the page's image and text, then rearrangeScreen
 * centres both, and draw slides them with the screen transition. Leaving through the back button
 * reopens the multiplayer menu and turns off the setting that shows this tutorial, saving it.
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

public class MultiplayerTutorialScreen extends NanukScreen {
	private ScreenButton forward;
	private ScreenButton backward;
	private ScreenButton back;

	/**
	 * Indexed by page, so it needs one entry per page up to lastPage.
	 */
	private static final String[] texts = { Translate.mpTutorial1, Translate.mpTutorial2};

	/**
	 * A count of pages, not an index: valid pages are 0 and 1.
	 */
	private static final int lastPage = 2;
	private static final int padding = 20;
	private Vector2 textPosition;
	private Vector2 imagePosition;

	private BitmapFont font;
	private TextureRegion tutorial;
	private String text;
	private int page;
	private Vector3 touchPoint;

	public MultiplayerTutorialScreen() {
		Stats.load();

		page = 0;

		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;

		textPosition = new Vector2();
		imagePosition = new Vector2();
		touchPoint = new Vector3();
		font = Assets.menuFontDarkBlue;

		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		forward = new SymbolScreenButton(Assets.getTextureRegion("arrowRightSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		backward = new SymbolScreenButton(Assets.getTextureRegion("arrowLeftSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);

		setButtonBottomLeft(backward);
		setButtonTopLeft(back);
		setButtonBottomRight(forward);

		updateTutorial();

	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (back.isTouched(touchPoint)) {
				exitScreen();
				ScreenManager.addScreen(new MultiplayerMainScreen());
				// The setting is only cleared and saved the first time; a save failure is only
				// printed.
				if (Settings.showMpTutorial) {
					Settings.showMpTutorial = false;
					try {
						Settings.save();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (forward.isTouched(touchPoint)) {
				// Forward stops at page lastPage - 1; backward stops at 0.
				if (page + 1 < lastPage) {
					page += 1;
					updateTutorial();
				}
			} else if (backward.isTouched(touchPoint)) {
				if (page > 0) {
					page -= 1;
					updateTutorial();
				}
			}
		}
	}

	/**
	 * Update the tutorial to show the currently selected page
	 */
	private void updateTutorial() {
		int number = page + 1;
		// Image keys are numbered from 1, so page 0 loads "mpTutorial1".
		tutorial = Assets.getTextureRegion("mpTutorial" + number);
		text = MultiplayerTutorialScreen.texts[page];
		rearrangeScreen();
	}

	/**
	 * Rearrange the screen elements (buttons, image, text) for other screen sizes.
	 */
	private void rearrangeScreen() {
		arrangeButtons();

		// position image and text at screen center
		float viewportWidth = ScreenManager.getCamera().viewportWidth;
		float viewportHeight = ScreenManager.getCamera().viewportHeight;
		GlyphLayout bounds = new GlyphLayout(font, text);
		// The int cast applies before the division, so halves round down: a 800-wide viewport and
		// a 401-wide image give (int)399 / 2 = 199.
		imagePosition.set((int) (viewportWidth - tutorial.getRegionWidth()) / 2,
				(int) (viewportHeight - tutorial.getRegionHeight() - bounds.height) / 2);
		// The text sits 1.5 text heights above the image's bottom edge, and draw adds the image
		// height, so it appears above the image.
		textPosition.set((int) (viewportWidth - bounds.width) / 2, imagePosition.y + bounds.height * 1.5f);
	}

	@Override
	public void resize(int width, int height) {
		ScreenBackground.resize();
		rearrangeScreen();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		ScreenBackground.draw(batch);
		// Draw the tutorial
		Assets.menuFontDarkBlue.draw(batch, text, textPosition.x + transition,
				textPosition.y + tutorial.getRegionHeight());
		batch.draw(tutorial, imagePosition.x + transition, imagePosition.y);
		// Draw the buttons
		if (page > 0) {
			backward.draw(batch, -Math.abs(transition), true);
		}
		if (page < 1) {
			forward.draw(batch, -Math.abs(transition), true);
		}
		back.draw(batch, 0, true);

		batch.end();
	}
}
