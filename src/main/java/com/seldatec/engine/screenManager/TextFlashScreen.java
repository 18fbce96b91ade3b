package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Screen to display a flash like text
 *
 */
public class TextFlashScreen extends Screen {
	
	//The text to be displayed
	private String text;
	//the font to be used
	private BitmapFont font;
	//Time for how long to be on screen
	private final float LIFETIME = 2;
	//Remaining time on screen
	private float timeLeft;
	
	/**
	 * Constructor that initializes a new TextFlashScreen
	 * @param text -> The text to be displayed
	 */
	public TextFlashScreen(String text) {
		this.text = text;
		font = new BitmapFont();
		this.transitionOnTime = 800;
		this.transitionOffTime = 500;
		timeLeft = LIFETIME;
		isOverlay = true;
	}
	
	/**
	 * Called whenever the screen must me updated, will decrease timeLeft and will exitScreen() 
	 * when timeLeft is under zero
	 */
	@Override
	public void update(float deltaTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen) {
		super.update(deltaTime, otherScreenHasFocus, coveredByOtherScreen);
		// timeLeft counts down from LIFETIME in deltaTime units. Once it reaches zero,
		// exitScreen() is called again on every later update.
		timeLeft -= deltaTime;
		if (timeLeft<=0) {
			this.exitScreen();
		}
	}
	
	/**
	 * Releases the screen's own font and its texture.
	 */
	@Override
	public void unload() {
		font.dispose();
	}

	/**
	 * Draws the text centered on the screen
	 */
	@Override
	public void draw(SpriteBatch spriteBatch, float deltaTime, Camera guiCam) {
        float maxwidth = 256;
        float maxheight = 512;
        
        calculateSmoothTransition(maxwidth, maxheight);
        switch (screenState) {
		case TransitionOn:
			// scale() adds the elapsed deltaTime during a transition, and the growth persists. The font
			// belongs to this screen only, so no other screen is affected. The bounds below are
			// measured after scaling.
			font.getData().scale(deltaTime);
			break;
		case TransitionOff:
			font.getData().scale(deltaTime);
			break;
		default:
			break;
		}
		GlyphLayout bounds;
		bounds = new GlyphLayout(font, text);
        // y adds the text height because the font draws downward from y. Example: a 480x320
        // viewport and 100x20 text give x 190, y 170.
        float x = (ScreenManager.getCamera().viewportWidth - bounds.width) / 2;
        float y = (ScreenManager.getCamera().viewportHeight + bounds.height) / 2;
        spriteBatch.begin();
        font.draw(ScreenManager.getBatch(), text, x,y);
        spriteBatch.end();
		
	}
	
}
