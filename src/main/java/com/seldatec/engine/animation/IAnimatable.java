/*
 * Contract for objects that expose an animation module, advance by a time delta and return the
 * state for an attribute at a frame.
 */
package com.seldatec.engine.animation;

public interface IAnimatable {
	public AnimationModule getAnimationModule();

	public void updateAnimation(float delta);
	
	public AbstractAnimationState getFrameState(String attribute, int frame);
}
