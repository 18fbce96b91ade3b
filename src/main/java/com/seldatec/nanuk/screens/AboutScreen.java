/*
 * Shows a translated about text centred in the viewport beneath a title, with a back button in the
 * top-left corner that closes the screen when tapped. The text position comes from the viewport
 * size and the measured text bounds. It is recomputed on resize, and the transition value shifts
 * it vertically while the screen slides in or out.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;

public class AboutScreen extends NanukScreen {
	private static final String ABOUTTITLE = Translate.aboutTitle;
	private static final String ABOUTTEXT = Translate.aboutText;
	private ScreenButton back;
	private ScreenTitle title;
	private float x, y;
	private Vector3 touchPoint;
	
	public AboutScreen() {
		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"), 
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		setButtonTopLeft(back);
		title = new ScreenTitle(ABOUTTITLE);
		calculatePosition();
		arrangeButtons();
		touchPoint = new Vector3();
		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;
	}
	
	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if(Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (back.isTouched(touchPoint)) {
				exitScreen();
			}
		}
	}
	
	private void calculatePosition() {
		float width = ScreenManager.getCamera().viewportWidth;
		float height = ScreenManager.getCamera().viewportHeight;
		GlyphLayout tb = new GlyphLayout(Assets.menuFontDarkGray, ABOUTTEXT);
		x = (width - tb.width)/2;
		// The font draws from the top edge of the text, so adding half the text height to half the
		// viewport height centres the block; e.g. viewport 800x480 and text 400x200 give x=200,
		// y=340.
		y = (tb.height + height) /2;
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		ScreenBackground.resize();
		// The viewport size may have changed, so the centred text position is measured again.
		calculatePosition();
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float transition = calculateSmoothTransition(256, 512);
		
		batch.begin();
		ScreenBackground.draw(batch);
		super.draw(batch, deltaTime, guiCam);
		title.draw(batch, transition);
		// Uses the same transition offset as the title, so the text and the title move together.
		Assets.menuFontDarkGray.draw(batch, ABOUTTEXT, x,
				y + transition);
		batch.end();
	}
}
