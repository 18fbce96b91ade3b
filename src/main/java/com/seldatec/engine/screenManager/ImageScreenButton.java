/*
 * ScreenButton that paints a texture region behind whatever the base button draws; its
 * constructors match the base ones.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageScreenButton extends ScreenButton {

	protected TextureRegion background;

	public ImageScreenButton(TextureRegion background, String text,
			float x, float y) {
		super(text, x, y);
		this.background = background;
	}
	
	public ImageScreenButton(TextureRegion background, String text, float x, float y, BitmapFont font, int paddingHeight, int paddingWidth) {
		super(text, x, y, font, paddingHeight, paddingWidth);
		this.background = background;
	}
	
	public ImageScreenButton(TextureRegion background, String text, float x, float y, BitmapFont font) {
		super(text, x, y, font);
		this.background = background;
	}
	
	@Override
	public void draw(SpriteBatch batch, float transition, boolean vertical) {
		float x = area.x;
		float y = area.y;
		
		// The transition shifts the button along one axis only, either vertically or horizontally.
		if(vertical) y += transition;
		else x += transition;
		
		// area.y is treated as the top edge, so the background spans downward by area.height. For
		// example, area (100,200,80,40) with a horizontal transition of 50 is drawn at (150,160).
		batch.draw(background, (int) x, (int) (y - area.height), area.width, area.height);
		super.draw(batch, transition, vertical);
	}
}
