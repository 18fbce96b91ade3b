/*
 * A VerletRope built from a joint whose bounding rectangles are made as EditorBoundingRect
 * instances; the joint is passed to the base constructor unchanged.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.physics.box2d.Joint;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.VerletRope;

/** Extends the VerletRope to create EditorBoundingRect objects
 */
public class EditorVerletRope extends VerletRope
{

	public EditorVerletRope(Joint joint)
	{
		super(joint);
	}
	
	@Override
	protected BoundingRect createBoundingRect(float x, float y, float w, float h)
	{
		return new EditorBoundingRect(x, y, w, h);
	}
}
