package com.seldatec.engine.screens;

/**
 * Input listener for gameplay screen, will be notified when a input has been
 * registered on the users input device
 *
 */
public interface GameplayScreenInputListener {
	/**
	 * Indicates that the user wants to go back in the ui stack
	 */
	void onKeyBack();
}
