package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.screenManager.ScreenManager;

/**
 * Static shared background. The texture stays unset until load() or resize() runs.
 */
public class ScreenBackground {
	private static TextureRegion texture;
	private static float width, height;
	
	public static void load() {
		resize();
	}
	
	/**
	 * Call after any viewport change, because draw() uses the cached size.
	 */
	public static void resize() {
		// depending on the aspect ratio, we use different backgrounds. 
		if (ScreenManager.getAspectRatio() >= 1.7f)
			texture = Assets.getTextureRegion("backgroundWide");
		else
			texture = Assets.getTextureRegion("background");
		
		// cached so draw() does not read the camera every frame.
		width = ScreenManager.getCamera().viewportWidth;
		height = ScreenManager.getCamera().viewportHeight;
	}
	
	public static void draw(SpriteBatch sg) {
		// Stretched to fill the whole viewport, whatever the texture's proportions.
		sg.draw(texture, 0, 0, width, height);
	}
}
