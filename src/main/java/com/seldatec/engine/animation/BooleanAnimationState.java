/*
 * Maps a discrete integer animation value onto a boolean entity property: 0 becomes false and any
 * other value true, and false and true read back as 0 and 1.
 */
package com.seldatec.engine.animation;

public abstract class BooleanAnimationState extends DiscreteAnimationState {

	@Override
	public void setEntityValue(int value) {
		if(value==0)
			setEntityBoolean(false);
		else
			setEntityBoolean(true);
	}

	@Override
	public int getEntityValue() {
		return getEntityBoolean() ? 1 : 0;
	}

	public abstract boolean getEntityBoolean();

	public abstract void setEntityBoolean(boolean value);

	public BooleanAnimationState(int frame) {
		super(frame);
	}

}
