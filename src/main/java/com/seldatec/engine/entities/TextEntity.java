/*
 * Draws a string with a font looked up by name in Assets.fonts, centred on a stored position, and
 * exposes the text's measured size for hit tests and editor selection. Width, height and the
 * bounding box are each recomputed from a fresh GlyphLayout of the current font and text, so a
 * setText call shows up on the next query with no extra bookkeeping.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.BasicEditorSelectable;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;

public class TextEntity extends Entity {
	private String text;
	private BitmapFont font;
	private Vector2 position;
	private BoundingRect cachedRect;
	
	public TextEntity(Vector2 pos, String text, String font) {
		this.position = new Vector2(pos);
		this.text = text;
		this.font = Assets.fonts.get(font);
	}
	
	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		// BitmapFont draws from the top-left of the text, so x moves left by half the width and y
		// up by half the height to centre the text on position.
		this.font.draw(batch, this.text, position.x-getWidth()/2, position.y+getHeight()/2);
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public float getWidth() {
		return new GlyphLayout(font, text).width;
	}
	public float getHeight() {
		return new GlyphLayout(font, text).height;
	}
	
	@Override
	public Vector2 getPosition() {
		return this.position;
	}
	@Override
	public void setPosition(Vector2 position) {
		super.setPosition(position);
		// Copies into the existing vector instead of replacing it, so the object handed out by
		// getPosition keeps following the entity.
		this.position.set(position);
	}
	@Override
	public void update(float gameTime) {
	}
	@Override
	public void dispose() {
	}
	@Override
	public BoundingRect getBoundingBox() {
		GlyphLayout bounds = new GlyphLayout(font, text);
		if(cachedRect == null)
			cachedRect = new BoundingRect(0,0,0,0);
		// The same rectangle is refilled and returned on each call, so a caller holding an earlier
		// result sees it change.
		cachedRect.setValues(position.x-bounds.width/2, position.y-bounds.height/2, bounds.width, bounds.height);
		return cachedRect;
	}
	@Override
	public boolean isTouched(Vector2 position) {
		return getBoundingBox().intersects(position);
	}
	@Override
	public Entity copy() {
		return null;
	}
	@Override
	public void addToMap(Map map) {
		map.addEntity(this);
		
	}
	@Override
	public void removeFromMap(Map map) {
		map.removeEntity(this);
		
	}
	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectable(this, getWidth(), getHeight());
	}

}
