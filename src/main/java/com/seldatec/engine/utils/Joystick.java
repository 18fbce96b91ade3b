package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;

/**
 * Klasse zur Eingabe von Richtungswerten.
 *
 */
public class Joystick implements IDrawable
{
	/**
	 * Unsichtbarer Rand des Feldes
	 */
	protected static final float invisibleBorderSize = 30.f;
	
	/**
	 * Mittelpunkt des Joysticks
	 */
	protected Vector2 center;
	
	/**
	 * Wert zwischen 0 und {@link #maxValue} für die Größe des Eingabewertes
	 */
	public Vector2 lastValue;
	
	/**
	 * Radius des Joysticks
	 */
	protected final float range;
	
	/**
	 * True wenn gerade berührt wird
	 */
	protected boolean lastDragging;
	
	/**
	 * Größter Richtungswert (alle werte werden auf 0..maxValue normiert)
	 */
	protected final float maxValue;
	
	/**
	 * True wenn der Joystick aktiviert wurde
	 */
	protected boolean isActive;
	
	/**
	 * ID des Pointers der den Joystick gedreht hat.
	 */
	protected int activePointer;
	
	/**
	 * Listener auf den die Joysticwerte gesendet werden.
	 * @see JoystickListener
	 */
	protected JoystickListener listener;
	
	/**
	 * Setzt den Listener für die Joystickwerte
	 * 
	 * @see JoystickListener
	 * 
	 * @param listener
	 * Instanz des Listeners
	 */
	public void setListener(JoystickListener listener)
	{
		// Replaces any earlier listener; with null, update() sends nothing.
		this.listener = listener;
	}
	
	/**
	 * Konstruktur
	 * 
	 * @param center
	 * Mittelpunkt
	 * 
	 * @param range
	 * Größte Auslenkung des Joysticks
	 * 
	 * @param maxValue
	 * Auf was die Joystickwerte normiert werden sollen.
	 */
	public Joystick(Vector2 center, float range, float maxValue)
	{
		// center is kept by reference, so later changes to the passed vector move the joystick.
		this.center = center;
		this.range = range;
		lastDragging = false;
		this.maxValue = maxValue;
		lastValue = new Vector2(0.f,0.f);
	}
	
	/**
	 * Wird aufgerufen wenn ein Fingerbefehl auf den Touchscreen ausgeführt wird.
	 * 
	 * @param touch
	 * Berührungsposition
	 * 
	 * @param drag
	 * True wenn gerade ein Drag ausgeführt wird.
	 * 
	 * @param pointer
	 * Finger ID
	 */
	public void handleInput(Vector2 touch, boolean drag, int pointer)
	{
		// Ohne passenden Fall bleibt der bisherige Wert unverändert
		Vector2 newValue = lastValue;
		
		// sub changes the caller's vector in place; from here on touch is relative to center.
		touch = touch.sub(center);

		// A touch-down inside the circle takes over the joystick for this pointer, even if another
		// pointer held it.
		if (!drag && touch.len() < range)
		{
			newValue = touch;
			lastDragging= true;
			activePointer = pointer;
			isActive = true;
		}
		else if (drag && lastDragging && pointer == activePointer)
		{
			// Drags past the edge are clamped to the rim: with range 64, touch (128,0) becomes
			// (64,0).
			if (touch.len() > range)
			{
				touch.scl(range / touch.len());
			}
			
			newValue = touch;
		}
		else if (!drag && pointer == activePointer)
		{
			// Touch-up of the active pointer resets the value to zero and returns before the
			// scaling below.
			lastValue = new Vector2(0, 0);
			lastDragging = false;
			isActive = false;
			return;
		}
		else
		{
			return;
		}

		// Scales the offset to maxValue: range 64, maxValue 1 and offset (32,-16) give
		// (0.5,-0.25).
		newValue.x /= range;
		newValue.y /= range;
		
		newValue.x *= maxValue;
		newValue.y *= maxValue;
		
		lastValue = newValue;
	}
	
	/**
	 * Gibt den Joystick beim Pausieren frei
	 */
	public void pause()
	{
		// Releases whichever pointer holds the joystick, so pausing always resets it.
		setReleased(activePointer);
	}
	
	/**
	 * Lässt den Joystick los
	 * 
	 * @param pointer
	 * Finger ID
	 */
	public void setReleased(int pointer)
	{
		if (activePointer == pointer)
		{	
			lastDragging = false;
			lastValue = new Vector2(0, 0);
			isActive = false;
		}
	}
	
	/**
	 * Sendet die Joystickwerte an den Listener.
	 */
	public void update()
	{
		// Values go out only while a pointer holds the joystick, and on every call, even when
		// unchanged.
		if (listener != null && isActive)
		{
			listener.joystickMove(lastValue);
		}
	}
	
	@Override
	public void draw(SpriteBatch batcher, float delta)
	{
		// The 32x32 knob is centered on center plus lastValue, so its offset is in maxValue units,
		// not range pixels.
		batcher.draw(Assets.joystick, center.x + lastValue.x - 16.f, center.y + lastValue.y - 16.f, 32f, 32f);
	}
	
	/**
	 * Setzt die Position des Joysticks
	 * 
	 * @param position
	 * Position
	 */
	public void setPosition(Vector2 position)
	{
		center = position;
	}
	
	public int getLayer()
	{
		return 100;
	}
	
	public void addToCache(SpriteCache cache)
	{
		float maxDiff = range - invisibleBorderSize;
		float joystickSize = 128.f;
		
		// The field is always a 256x256 square around center, whatever range is.
		cache.add(Assets.joystickField, center.x - joystickSize, center.y - joystickSize, joystickSize * 2f, joystickSize * 2f);
	}
}
