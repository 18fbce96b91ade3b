/*
 * Entity whose every hook does nothing or returns null or false, so it has no position, bounds,
 * drawing or editor selection, and adding it to or removing it from a map does nothing.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;

public class SoundEntity extends Entity {

	public SoundEntity() {
	}

	@Override
	public Entity copy() {
		return null;
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
	}

	/**
	 * Callers must handle a null position; this entity has no location.
	 */
	@Override
	public Vector2 getPosition() {
		return null;
	}

	@Override
	public void update(float deltaTime) {

	}

	@Override
	public void dispose() {
	}

	@Override
	public BoundingRect getBoundingBox() {
		return null;
	}

	/**
	 * Never reports a hit, so it cannot be picked by a point.
	 */
	@Override
	public boolean isTouched(Vector2 point) {
		return false;
	}

	@Override
	public void addToMap(Map map) {
	}

	@Override
	public void removeFromMap(Map map) {
	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return null;
	}

}
