package com.seldatec.engine.screenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.seldatec.engine.common.Assets;

/**
 * Displays title's text on a certain position
 *
 */
public class ScreenTitle {
	
	//The screen's title's text
	final String text;
	final BitmapFont font;
	
	/**
	 * Constructor
	 * @param text -> The title's text
	 */
	public ScreenTitle(String text) {
		this.text = text;
		this.font = Assets.menuFontDarkGray;
		// Catching the back key keeps the Android BACK button from pausing the app, so it reaches
		// the active input processor instead.
		Gdx.input.setCatchBackKey(true);
	}
		
	/**
	 * Draws the title
	 * @param spriteBatch
	 * @param transition -> The offset for bringing the title from an off screen position
	 */
	public void draw(SpriteBatch spriteBatch, float transition) {
		Camera cam = ScreenManager.getCamera();
		// Centred horizontally, 5 units below the top edge. The transition is taken as an absolute
		// value, so any offset, positive or negative, moves the title upward off screen.
		font.draw(spriteBatch, text, cam.viewportWidth/2-new GlyphLayout(font, text).width/2, cam.viewportHeight-new GlyphLayout(font, text).height-5+Math.abs(transition));
	}
}
