/*
 * Holds a level's end values and derives a score.
 */
package com.seldatec.engine.common;

public class LevelStats {

	public float endTime;
	public float endHealth;
	public float endWarmth;
	public int stars;

	/**
	 * Health times warmth minus time, truncated: 80, 50 and 120 give 3880.
	 */
	public int getScore() {
		return (int) (endHealth * endWarmth - endTime);
	}
}
