/*
 * Round button that draws its texture centred on the button's position, sized by its own image
 * width and height rather than by the hit diameter.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.IDrawable;

public class RoundGameImageButton extends RoundGameButton implements IDrawable {

	private TextureRegion texture; 
	private float imageWidth;
	private float imageHeight;
	
	public RoundGameImageButton(TextureRegion texture, Vector2 position, float diameter, float imageWidth, float imageHeight, boolean onceClickable) {
		super(position, diameter, onceClickable);
		this.texture = texture;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}
	
	public void addToCache(SpriteCache cache){
		// SpriteCache.add must come after beginCache, and the cached sprite keeps this position
		// even if setPosition later moves the button.
		cache.add(texture, position.x - imageWidth / 2, position.y - imageHeight / 2, imageWidth, imageHeight);
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime) {		
		batch.draw(texture, position.x - imageWidth / 2, position.y - imageHeight / 2, imageWidth, imageHeight);
	}
}
