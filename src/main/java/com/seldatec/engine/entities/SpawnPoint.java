/*
 * Abstract centred rectangle marking where a movable is placed. spawn copies the stored position
 * onto an IMovable. Position changes go through setPosition, which stores a copy and reports the
 * new bounds to moveHandler. The editor gets position.x and position.y text fields, each
 * rebuilding the whole position.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.BasicEditorSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IMovable;

public abstract class SpawnPoint extends Entity {
	protected CustomEventCallerAndReceiver callerReceiver;
	protected float width;
	protected float height;
	/**
	 * Cleared by the constructor and by reset; nothing shown here sets it to true.
	 */
	protected boolean activated;
	protected Vector2 position;

	@Override
	public void reset() {
		activated=false;
	}

	public SpawnPoint(Vector2 position, float width, float height){
		this.width       = width;
		this.height		 = height;
		// Drawn above power-ups, which default to layer 20.
		this.layer 		 = 100;
		this.activated   = false;
        // Copied so the caller's vector can later change without moving the spawn point.
        this.position    = new Vector2(position);
	}

	@Override public SpawnPoint copy() {
		return null;
	}

	public final void spawn(IMovable movable){
        movable.setPosition(position);
	}
	/**
	 * Returns the internal vector; mutating it moves the point without notifying moveHandler.
	 */
	@Override final public Vector2 getPosition(){
        return position;
    }

    @Override final public void setPosition(Vector2 position) {
        this.position = new Vector2(position);
	    // moveHandler is optional; when present it receives the recomputed bounds after every
	    // position change.
	    if(moveHandler != null)
		    moveHandler.onMove(getBoundingBox());
    }

	@Override
	public void update(float deltaTime) {
	}

    @Override
    public BoundingRect getBoundingBox(){
        float x1 = getPosition().x - width/2;
        float y1 = getPosition().y - height/2;
        return new BoundingRect(x1, y1, width, height);
    }
	@Override
	public boolean isTouched(Vector2 point){
		float x1 = getPosition().x - width/2;
		float x2 = getPosition().x + width/2;
		float y1 = getPosition().y - height/2;
		float y2 = getPosition().y + height/2;
		// Strict comparisons, so points on the border are not touched: a 2x2 point at (0,0) does
		// not contain (1,0).
		return point.x > x1 && point.x < x2 && point.y > y1 && point.y < y2;
	}

	@Override
	public void addToMap(Map map) {
		map.addSpawnPoint(this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.removeSpawnPoint(this);
	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectable(this, width, height);
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		// Position fields are registered before the superclass's fields. Each setter builds a new
		// Vector2, so moveHandler is notified.
		ui.addTextField("Position.x", new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				setPosition(new Vector2(value, getPosition().y));
			}

			@Override
			public float getFloat() {
				return getPosition().x;
			}
		});
		ui.addTextField("Position.y", new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				setPosition(new Vector2(getPosition().x, value));
			}

			@Override
			public float getFloat() {
				return getPosition().y;
			}
		});

		super.createAttributesUI(ui);
	}
}
