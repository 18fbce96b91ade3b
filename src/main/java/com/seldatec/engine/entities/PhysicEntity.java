/*
 * Base class for entities backed by one Box2D body. Position, activity, hit testing and bounding
 * box all read that body, moves are reported to moveHandler, and Kryo serializes only the
 * position. The body must exist before setPosition, getLinearVelocity or serialization. dispose
 * destroys the body and leaves it null, after which getPosition returns null and isActive returns
 * false.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUtils;
import com.seldatec.engine.utils.FloatAttributeListener;

public abstract class PhysicEntity extends Entity implements KryoSerializable{
	
	public Body body;
	/**
	 * Holds the last box computed by getBoundingBox, which rebuilds it on every call.
	 */
	protected BoundingRect cachedRect;
	
	@Override
	public Vector2 getPosition(){
		return body != null ? body.getPosition() : null;
	}
	
	public void update(float gameTime){
		if(isActive()){
			moveHandler.onMove(getBoundingBox());
		}
	}
	
	public boolean isActive() {
		return body != null && body.isActive();
	}
	
	public void setPosition(Vector2 pos){
		// Children are updated with the target position before the body itself moves.
		updateChildPosition(pos);
		body.setTransform(pos, body.getAngle());

		if(moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}
	
	public void dispose(){
		if(body != null){
			body.getWorld().destroyBody(body);
			body = null;
		}
	}
	
	public Vector2 getLinearVelocity() {
		return body.getLinearVelocity();
	}
	
	@Override
	public BoundingRect getBoundingBox() {
		// Box2dUtils gives the box of the body, which is then shifted by the body position.
		cachedRect = Box2dUtils.getBoundingBox(body, null);
		cachedRect.move(getPosition());
		return cachedRect;
	}
	
	public boolean isTouched(Vector2 point){
		// A point hits the entity if any of its fixtures contains it.
		for(Fixture fixture : body.getFixtureList())
			if(fixture.testPoint(point))
				return true;
		return false;
	}
	
	@Override
	public void write(Kryo kryo, Output buffer) {
		buffer.writeFloat(body.getPosition().x);
		buffer.writeFloat(body.getPosition().y);
	}

	@Override
	public void read(Kryo kryo, Input buffer) {
		float x = buffer.readFloat();
		float y = buffer.readFloat();
		// Only x and y are stored, so reading sets the angle to 0.
		body.setTransform(new Vector2(x, y),0);
	}
	
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		// Each field edits one coordinate and passes the other one through unchanged via
		// setPosition.
		ui.addTextField("position.x", new FloatAttributeListener() {
			@Override
			public void setFloat(float value) {
				setPosition(new Vector2(value, getPosition().y));
			}
			@Override
			public float getFloat() {
				return getPosition().x;
			}
		});
		ui.addTextField("position.y", new FloatAttributeListener() {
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
