/*
 * Simulates and draws a rope between the two anchors of a Box2D joint using Verlet integration.
 * The constructor picks the segment spacing, the texture and a shortening factor from the joint
 * type, then createRope lays out a chain of points joined by sticks. Each update re-reads the
 * anchors, pins the end points to them, steps the interior points under gravity and runs four
 * passes of stick contraction. When the middle point moves far enough, the move handler receives
 * the recomputed bounding box. getBoundingBox reuses one rectangle instance across calls.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.map.Map;

/**
 * Implementation of a rope using Verlet integration
 * 
 */
public class VerletRope extends Entity implements IDrawable
{

	// how far the middle rope point needs to move before
	// the move handler is notified
	private static final float onMoveDistance = 1;
	// distance covered by a single rope segment
	private static final float segmentFactorDistanceJoint = 2.5f;
	private static final float segmentFactorRopeJoint = 1;

	private VerletPoint points[];
	private VerletStick sticks[];
	private int numberOfPoints;
	private Vector2 pointA;
	private Vector2 pointB;

	private IMovable.IOnMoveHandler moveHandler;
	private Joint joint;
	/**
	 * Fraction by which the initial point spacing is shortened: 0.1 for distance and rope joints,
	 * 0.5 for every other joint type.
	 */
	private float antiSagHack;

	private BoundingRect cachedRect;

	public VerletRope(Joint joint)
	{
		this.joint = joint;

		// Defaults kept for any joint type other than distance and rope joints.
		float segmentFactor = 1;
		TextureRegion texture = Assets.distanceJoint;
		antiSagHack = .5f;
		switch (joint.getType())
		{
			case DistanceJoint:
				segmentFactor = segmentFactorDistanceJoint;
				texture = Assets.distanceJoint;
				antiSagHack = .1f;
				break;
			case RopeJoint:
				segmentFactor = segmentFactorRopeJoint;
				texture = Assets.ropeJoint;
				antiSagHack = .1f;
				break;
			default:
				break;
		}

		pointA = joint.getAnchorA();
		pointB = joint.getAnchorB();

		cachedRect = new BoundingRect();
		createRope(texture, segmentFactor);
	}

	@Override
	public VerletRope copy()
	{
		// Builds a fresh rope from the same joint, so point positions come from the joint's
		// current anchors, not from this rope's simulated state; only the layer is carried over.
		VerletRope copy = new VerletRope(this.joint);
		copy.setLayer(layer);
		return copy;
	}

	@Override
	public void reset()
	{
		float distance = pointA.dst(pointB);
		Vector2 diff = new Vector2(pointB).sub(pointA).nor();
		// Same layout as createRope: point i sits i * (distance / numberOfPoints) * (1 -
		// antiSagHack) from anchor A along the line to B, so the last point stops short of B until
		// update pins it.
		float multiplier = distance / (numberOfPoints);
		for (int i = 0; i < numberOfPoints; i++)
		{
			float x = pointA.x + diff.x
					* i * multiplier * (1 - antiSagHack);
			float y = pointA.y + diff.y
					* i * multiplier * (1 - antiSagHack);
			points[i].setPosition(x, y);
		}
	}

	@Override
	public void update(float dt)
	{
		pointA = joint.getAnchorA();
		pointB = joint.getAnchorB();

		// Both ends are pinned to the anchors before the interior points move, so the contraction
		// passes pull the rope after the bodies.
		points[numberOfPoints - 1].setPosition(pointB.x, pointB.y);
		points[0].setPosition(pointA.x, pointA.y);

		for (int i = 1; i < numberOfPoints - 1; i++)
		{
			points[i].applyGravity(dt);
			points[i].update();
		}

		// Each pass moves every stick back towards its rest length; repeating lets a correction at
		// one stick reach its neighbours along the chain.
		int iterations = 4;
		for (int j = 0; j < iterations; j++)
		{
			for (int i = 0; i < numberOfPoints - 1; i++)
			{
				sticks[i].contract();
			}
		}

		// Only the middle point is checked, and the handler fires when its difference() exceeds
		// onMoveDistance.
		if (points[(numberOfPoints / 2)].difference() > onMoveDistance)
			moveHandler.onMove(getBoundingBox());
	}

	/**
	 * Creates the verlet rope. Points are placed from anchor A
	 * towards anchor B.
	 */
	public void createRope(TextureRegion tex, float segmentFactor)
	{
		float distance = pointA.dst(pointB);
		// Example: distance 10 with a distance joint (factor 2.5) gives 5 points and 4 sticks,
		// multiplier 2 and, with antiSagHack 0.1, a spacing of 1.8, placing points at 0, 1.8, 3.6,
		// 5.4 and 7.2 from anchor A.
		numberOfPoints = (int) (distance / segmentFactor) + 1;
		if (numberOfPoints <= 0)
			numberOfPoints = 1;
		points = new VerletPoint[numberOfPoints];
		sticks = new VerletStick[numberOfPoints - 1];

		Vector2 diff = new Vector2(pointB).sub(pointA).nor();
		float multiplier = distance / (numberOfPoints);

		for (int i = 0; i < numberOfPoints; i++)
		{
			float x = pointA.x + diff.x * multiplier * i
					* (1 - antiSagHack);
			float y = pointA.y + diff.y * multiplier * i
					* (1 - antiSagHack);
			points[i] = new VerletPoint(x, y);
		}
		for (int i = 0; i < numberOfPoints - 1; i++)
		{
			// contract() uses the distance measured in VerletStick's constructor, the shortened
			// spacing, as its rest length.
			VerletStick stick = new VerletStick(tex, points[i], points[i + 1]);
			// set lengths of sticks to the same size for
			// uniform rope
			stick.length = multiplier;
			sticks[i] = stick;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime)
	{
		for (int i = 0; i < numberOfPoints - 1; i++)
		{
			sticks[i].draw(batch, deltaTime);
		}
	}

	@Override
	public Vector2 getPosition()
	{
		return null;
	}

	@Override
	public void setPosition(Vector2 position)
	{
	}

	@Override
	public void setOnMoveHandler(IMovable.IOnMoveHandler handler)
	{
		moveHandler = handler;
	}

	@Override
	public void dispose()
	{
		moveHandler.onDestroy();
	}

	@Override
	public BoundingRect getBoundingBox()
	{
		// Starts a zero-size rectangle at the first point and grows it to cover each later point,
		// then pads it by 10; the same cachedRect instance is returned on every call, so a caller
		// holding it sees later calls change it.
		for (int i = 0; i < points.length; i++)
		{
			if (i == 0)
			{
				if (cachedRect != null)
					cachedRect.setValues(points[i].x, points[i].y, 0, 0);
				else
					cachedRect = createBoundingRect(points[i].x, points[i].y, 0, 0);
			}
			else
			{
				cachedRect.combine(points[i].x, points[i].y);
			}
		}
		cachedRect.addPadding(10);
		return cachedRect;
	}

	/**
	 * Called only when cachedRect is null; a subclass can override it to supply a different
	 * rectangle.
	 */
	protected BoundingRect createBoundingRect(float x, float y, float width, float height)
	{
		return new BoundingRect(x, y, width, height);
	}

	@Override
	public boolean isTouched(Vector2 point)
	{
		// the rope can't be touched
		return false;
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui)
	{
		// this editor entity doesn't have any attributes
	}

	@Override
	public void addToMap(Map map)
	{
	}

	@Override
	public void removeFromMap(Map aFromMap)
	{
	}

	@Override
	public IEditorSelectable getEditorSelectable()
	{
		return null;
	}
}
