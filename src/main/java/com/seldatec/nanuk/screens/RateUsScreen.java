/*
 * Screen that asks the player to rate the game, with a title, a centred line of text, a button
 * that opens the store listing and a back button in the top-left corner. Layout is computed in the
 * arrangeButtons override, which also picks the font, so the text and store button follow viewport
 * changes through the inherited resize. Drawing wraps the inherited corner-button drawing inside
 * the same SpriteBatch begin and end.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.ImageScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenState;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.NanukGame;

public class RateUsScreen extends NanukScreen {
	private static final String TITLE_NAME = Translate.rateUsTitle;
	private static final String BTN_TEXT = Translate.rateUsButton;
	private static final String TEXT = Translate.rateUsText;
	
	private ScreenTitle title;
	private ImageScreenButton toPlayStore;
	private SymbolScreenButton back;
	private BitmapFont font;
	private int textX, textY;
	private Vector3 touchPoint;
	
	public RateUsScreen() {
		initUI();
	}
	
	private void initUI() {
		transitionOnTime = 1.5f;
		transitionOffTime = 0.5f;
		
		title = new ScreenTitle(TITLE_NAME);
		
		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		toPlayStore = new ImageScreenButton(Assets.getTextureRegion("startButtonBackground"), BTN_TEXT, 0, 0);
		
		setButtonTopLeft(back);
		// Must run after both buttons exist, because the override positions toPlayStore and
		// assigns the font that draw uses.
		arrangeButtons();
		
		touchPoint = new Vector3();
	}
	
	@Override
	protected void arrangeButtons() {
		super.arrangeButtons();
		
		final Camera guiCam = ScreenManager.getCamera();
		final float width = guiCam.viewportWidth;
		final float height = guiCam.viewportHeight;
		
		font = Assets.menuFontDarkGraySmall;
		GlyphLayout bounds = new GlyphLayout(font, TEXT);
		
		textX = (int) ((width - bounds.width) / 2.0f);
		// Example with an 800 by 480 viewport and a text box 300 wide and 30 high: textX = (800 -
		// 300) / 2 = 250 and textY = (30 + 480) / 2 = 255.
		textY = (int) ((bounds.height + height) / 2.0f);
		
		// Places the store button just below mid-height; with the numbers above, y = 240 - 30 *
		// 0.9 = 213.
		toPlayStore.setPosition((int) ((width - toPlayStore.getWidth()) / 2.0f), (int) (height / 2.0f - bounds.height * 0.9f));
	}
	
	@Override
	public void handleInput(float delta, Camera guiCam) {
		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			
			// Back exits only while the screen is Active, so it ignores taps made during a
			// transition.
			if (back.isTouched(touchPoint) && (screenState == ScreenState.Active))
				exitScreen();
			else if (toPlayStore.isTouched(touchPoint)) {
				NanukGame.requestHandler.displayNanukInPlayStore();
				Achievements.Unlock("ACHIEVEMENT_ID_PLACEHOLDER");
			}
		}
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float delta, Camera guiCam) {
		final float t = calculateSmoothTransition(256.0f, 512.0f);
		
		spriteBatch.begin();
		
		ScreenBackground.draw(spriteBatch);
		title.draw(spriteBatch, t);
		
		font.draw(spriteBatch, TEXT, textX + t, textY);
		toPlayStore.draw(spriteBatch, -Math.abs(t), true);
		
		// Called before end because the inherited draw renders the back button without opening its
		// own batch.
		super.draw(spriteBatch, delta, guiCam);
		
		spriteBatch.end();
	}
}
