/*
 * Names three game phases as enum constants.
 */
package com.seldatec.engine.common;

public enum GameState {
	started,
	lobby,
	highscore
}
