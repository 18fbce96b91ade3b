/*
 * Holds a 2D keyframe position plus two tangent vectors, all seeded from the animated entity's
 * value when the state is constructed.
 */
package com.seldatec.engine.animation;

import com.badlogic.gdx.math.Vector2;

public abstract class Vector2AnimationState extends AbstractAnimationState {

	private Vector2 position;
	private Vector2 t1;
	private Vector2 t2;

	public Vector2 getValue() {
		return position;
	}

	public void setValue(Vector2 position) {
		this.position = position;
	}

	public abstract Vector2 getEntityValue();

	public abstract void setEntityValue(Vector2 value);

	/**
	 * The vel argument is dropped here.
	 */
	public void setEntityValue(Vector2 value, Vector2 vel) {
		setEntityValue(value);
	}

	/**
	 * The position and both tangents are separate copies, so changing one does not alter the
	 * others or the entity's vector.
	 */
	public Vector2AnimationState(int frame) {
		super(frame);
		position = new Vector2(getEntityValue());
		t1 = new Vector2(position);
		t2 = new Vector2(position);
	}

	/**
	 * Copies into the caller's vectors, whereas the setters and getTangent1/getTangent2 store and
	 * return the references themselves.
	 */
	public void getTangents(Vector2 t1, Vector2 t2) {
		t1.set(this.t1);
		t2.set(this.t2);
	}

	public void setTangents(Vector2 t1, Vector2 t2) {
		this.t1 = t1;
		this.t2 = t2;
	}

	public void setTangent1(Vector2 t1) {
		this.t1 = t1;
	}

	public void setTangent2(Vector2 t2) {
		this.t2 = t2;
	}

	public Vector2 getTangent1() {
		return t1;
	}

	public Vector2 getTangent2() {
		return t2;
	}

}
