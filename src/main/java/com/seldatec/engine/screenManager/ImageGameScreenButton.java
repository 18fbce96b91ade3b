/*
 * GameButton that also draws a texture region stretched over its hit rectangle.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.IDrawable;

public final class ImageGameScreenButton extends GameButton implements IDrawable {

    private final TextureRegion image;

    public ImageGameScreenButton(TextureRegion image, Vector2 position, float width, float height, boolean onceClickable) {
		super(position, width, height, onceClickable);
        this.image = image;
	}


	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
		// Position is the lower-left corner here, as in the hit test, so the picture covers
		// exactly the touchable area.
		batch.draw(image, position.x, position.y, width, height);
	}
}
