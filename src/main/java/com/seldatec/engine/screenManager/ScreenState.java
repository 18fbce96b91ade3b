/*
 * Lifecycle states set by Screen.update; ScreenManager skips drawing Hidden screens.
 */
package com.seldatec.engine.screenManager;

public enum ScreenState
{
    TransitionOn,
    Active,
    TransitionOff,
    /**
     * Reached when a covered screen finishes transitioning off.
     */
    Hidden,
}
