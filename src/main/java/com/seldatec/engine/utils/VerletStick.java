/*
 * Links two Verlet points with a fixed rest length and draws a texture between them. The rest
 * length is the points' distance when the stick is built. contract() nudges both ends
 * symmetrically towards that length, and draw stretches the texture over the current span.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.seldatec.engine.map.Surface;

/**
 * A single movable link between two points for a Verlet rope
 * 
 */
class VerletStick implements IDrawable
{
	float length;
	float height;
	TextureRegion texture;
	VerletPoint pointA;
	VerletPoint pointB;
	float hypotenuse;

	public VerletStick(TextureRegion texture, VerletPoint pointA, VerletPoint pointB)
	{
		// Texture height converted to world units, used as the drawn thickness.
		height = texture.getRegionHeight() / Surface.worldScale;
		this.texture = texture;
		this.pointA = pointA;
		this.pointB = pointB;

		float a = pointB.x - pointA.x;
		float b = pointB.y - pointA.y;
		hypotenuse = (float) Math.sqrt((a * a) + (b * b));
	}

	/**
	 * This code "contracts" the Sticks, keeping the Points
	 * located proper distances apart.
	 */
	public void contract()
	{		
		float a = pointB.x - pointA.x;
		float b = pointB.y - pointA.y;
		float h = (float) Math.sqrt((a * a) + (b * b));
		// Example: rest 2 and current 3 give diff -1, so each end moves 0.5 towards the other and
		// the span returns to 2.
		float diff = hypotenuse - h;
		float offx = diff * a / h * 0.5f;
		float offy = diff * b / h * 0.5f;
		pointA.x -= offx;
		pointA.y -= offy;
		pointB.x += offx;
		pointB.y += offy;
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime)
	{
		float xVec = (pointA.x - pointB.x);
		float yVec = (pointA.y - pointB.y);
		// Angle of the vector from B to A, mapped into 0 to 360 degrees; the texture is drawn from
		// B with origin (0, 0), so it rotates about B and reaches A.
		float angle = (float) Math.atan2(yVec, xVec) * MathUtils.radiansToDegrees;
		if (angle < 0)
			angle += 360;
		float length = (float) Math.sqrt((xVec * xVec) + (yVec * yVec));
		batch.draw(texture, pointB.x, pointB.y, 0, 0, length, height, 1, 1, angle);
	}

}
