/*
 * Joystick whose knob moves only along x: input handling is inherited unchanged, while drawing and
 * the cached background use their own sprites.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;

public class JoystickHorizontal extends Joystick
{

	public JoystickHorizontal(Vector2 center, float range, float maxValue) 
	{
		super(center, range, maxValue);
	}
	
	@Override
	public void draw(SpriteBatch batcher, float delta)
	{
		// The knob's y ignores lastValue.y and stays at the centre, so it slides only sideways; 16
		// and 17 centre the 33x34 sprite.
		batcher.draw(Assets.joystickHorizontal, center.x + lastValue.x - 16.f, center.y - 17.f, 33.f, 34.f);
	}
	
	@Override
	public void addToCache(SpriteCache cache)
	{
		float xPos = Assets.joystickFieldHorizontal.getRegionWidth();
		float yPos = Assets.joystickFieldHorizontal.getRegionHeight();
		
		cache.add(Assets.joystickFieldHorizontal, center.x - xPos / 2.f, center.y - yPos / 2.f, xPos, yPos);
	}

}
