/*
 * Tracks, for one attribute, which pair of keyframe states from a set surrounds a playback frame,
 * walking the set in its iteration order. Call setCurrentFrame first: it restarts the iterator,
 * picks currentState and nextState and classifies the frame as before, between or after the keys,
 * or as having no keys. updateStates(int) then advances the pair as playback moves forward.
 * deltaFramesInv holds the reciprocal of the time gap between the pair, or 1 outside the keys.
 */
package com.seldatec.engine.animation;

import java.util.Iterator;
import java.util.Set;

public class AnimationStateIterator<T extends AbstractAnimationState> implements Iterator<T> {

	public enum PlayingState {
		beforeKeys, betweenKeys, afterKeys, noKeys
	}

	public String attribute;
	private Set<T> frameStates;
	private Iterator<T> iterator;
	public T currentState;
	public T nextState;
	public PlayingState state;
	public float deltaFramesInv;

	public AnimationStateIterator(String attribute, Set<T> frameStates) {
		this.attribute = attribute;
		this.frameStates = frameStates;
		iterator = frameStates.iterator();
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public T next() {
		return iterator.next();
	}

	@Override
	public void remove() {
		iterator.remove();
	}

	/**
	 * Example with keys at frames 0 and 10 and frame 5: the first updateStates leaves currentState
	 * null, so the loop continues. The second gives 0 and 10, and since 0 <= 5 < 10 the state
	 * becomes betweenKeys.
	 */
	public void setCurrentFrame(int frame) {
		iterator = frameStates.iterator();
		currentState = null;
		nextState = null;

		if (frameStates.isEmpty())
			state = PlayingState.noKeys;
		else {
			if (frameStates.size() == 1) {
				T animState = iterator.next();
				// With a single key, a frame equal to that key's frame counts as beforeKeys.
				if (frame > animState.frame)
					state = PlayingState.afterKeys;
				else
					state = PlayingState.beforeKeys;
				currentState = animState;
				nextState = animState;
			} else {
				while (iterator.hasNext()) {
					updateStates();
					if (currentState == null)
						continue;
					if (currentState.frame <= frame && nextState.frame > frame) {
						state = PlayingState.betweenKeys;
						break;
					} else if (currentState.frame >= frame && nextState.frame > frame) {
						nextState = currentState;
						state = PlayingState.beforeKeys;
						break;
					} else if (!iterator.hasNext() && currentState.frame <= frame && nextState.frame <= frame) {
						currentState = nextState;
						state = PlayingState.afterKeys;
						break;
					}
				}
			}

			// The search loop has already consumed one key past currentState, so this step lets
			// the next advance return the key after it.
			if (state == PlayingState.beforeKeys) {
				// position the iterator just past the current state
				iterator = frameStates.iterator();
				while (iterator.hasNext() && iterator.next() != currentState)
					;
			}

			// Outside the keys both states hold the same key, and 1 avoids dividing by a zero time
			// gap.
			if (state == PlayingState.beforeKeys || state == PlayingState.afterKeys) {
				currentState = nextState;
				deltaFramesInv = 1f;
			} else
				deltaFramesInv = 1f / (nextState.time - currentState.time);
		}
	}

	/**
	 * Advances at most one key per call, and only once the frame reaches nextState.frame. When no
	 * keys remain it switches to afterKeys and leaves both states as they are.
	 */
	public void updateStates(int currentFrame) {
		if (state != PlayingState.noKeys && currentFrame >= nextState.frame) {
			if (iterator.hasNext()) {
				updateStates();
				updateTimes();
				if (state == PlayingState.beforeKeys && currentState.frame <= currentFrame
						&& nextState.frame > currentFrame) {
					state = PlayingState.betweenKeys;
				}
			} else
				state = PlayingState.afterKeys;
		}
	}

	private void updateStates() {
		currentState = nextState;
		nextState = next();
	}

	private void updateTimes() {
		deltaFramesInv = 1f / (nextState.time - currentState.time);
	}
}
