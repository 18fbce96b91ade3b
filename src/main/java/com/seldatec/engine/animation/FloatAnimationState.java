/*
 * Keeps a float keyframe value next to abstract accessors for the animated entity's value. The
 * constructor snapshots the entity's current value as the keyframe value.
 */
package com.seldatec.engine.animation;

public abstract class FloatAnimationState extends AbstractAnimationState {

	private float value;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String writeValue() {
		return String.valueOf(getValue());
	}

	public abstract float getEntityValue();

	public abstract void setEntityValue(float value);

	/**
	 * The aux argument is dropped here, and subclasses can override this method to use it.
	 */
	public void setEntityValue(float value, float aux) {
		setEntityValue(value);
	}

	public FloatAnimationState(int frame) {
		super(frame);
		setValue(getEntityValue());
	}
}
