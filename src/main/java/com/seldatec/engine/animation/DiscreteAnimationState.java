/*
 * Stores an integer animation value, seeded at construction from the subclass's entity value.
 */
package com.seldatec.engine.animation;

public abstract class DiscreteAnimationState extends AbstractAnimationState {

	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public abstract int getEntityValue();

	public abstract void setEntityValue(int value);

	public DiscreteAnimationState(int frame) {
		super(frame);
		// Runs only after super(frame) has set the frame.
		setValue(getEntityValue());
	}
}
