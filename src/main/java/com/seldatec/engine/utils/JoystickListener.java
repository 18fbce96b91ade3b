package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * Receives the joystick value, scaled to maxValue, on each update() while the joystick is active.
 */
public interface JoystickListener
{
	/**
	 * Bewegt den Listener in die angegebene Richtung
	 * 
	 * @param direction
	 * Zu bewegener Vektor
	 */
	public void joystickMove(Vector2 direction);
}
