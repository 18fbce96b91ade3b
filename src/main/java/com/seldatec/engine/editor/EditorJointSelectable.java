package com.seldatec.engine.editor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointDef.JointType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.IMovable;

/**
 * Editor handle for a Box2D joint, shown as two anchors; moving either anchor rebuilds the joint
 * from both anchor positions.
 */
public class EditorJointSelectable implements IEditorSelectable, IMovable
{
	
	private IOnMoveHandler moveHandler;
	private Joint joint;
	private EditorJointAnchor anchorA;
	private EditorJointAnchor anchorB;
	/**
	 * True when anchor A was last touched, so setPosition and getPosition act on A; otherwise they
	 * act on B. It starts false, so B is used until A is hit.
	 */
	private boolean anchorAactive;
	
	/**
	 * Wraps an existing joint without selecting it; the anchors start at the joint's current world
	 * anchors.
	 */
	public EditorJointSelectable(Joint joint)
	{
		this.joint = joint;
		anchorA = new EditorJointAnchor(joint.getAnchorA());
		anchorB = new EditorJointAnchor(joint.getAnchorB());
	}
	
	/** Creates a new joint between two bodies, anchored at their world centers
	 * 
	 * @param type the joint type
	 * @param bodyA the first body
	 * @param bodyB the second body
	 * */
	public EditorJointSelectable(JointType type, Body bodyA, Body bodyB)
	{
		this(type, bodyA, bodyB, bodyA.getWorldCenter(), bodyB.getWorldCenter());
	}
	
	/** Creates a new joint between two bodies
	 * 
	 * @param type the joint type
	 * @param bodyA the first body
	 * @param bodyB the second body
	 * @param anchorApos the position for the first anchor
	 * @param anchorBpos the position for the second anchor
	 * */
	public EditorJointSelectable(JointType type, Body bodyA, Body bodyB, Vector2 anchorApos, Vector2 anchorBpos)
	{
		if(bodyA == null || bodyB == null || anchorApos == null || anchorBpos == null) new IllegalArgumentException();
		
		JointDef def = createJoint(type, bodyA, bodyB, anchorApos, anchorBpos);
		
		// A joint needs two different bodies
			if(bodyB == bodyA) 
				throw new IllegalArgumentException();
		

		// Create the joint
			if(def == null || bodyA.getWorld() == null)
				throw new IllegalStateException();
			
			// The joint is created in bodyA's world; the two bodies must differ, and a type with
			// no definition throws IllegalStateException here.
			joint = bodyA.getWorld().createJoint(def);
			
			
		
		
		// Anchors are read back from the created joint rather than taken from anchorApos and
		// anchorBpos, so they show what the joint type kept; a revolute joint puts both at aPos.
		anchorA = new EditorJointAnchor(joint.getAnchorA());
		anchorB = new EditorJointAnchor(joint.getAnchorB());
		
		// A newly created joint starts selected.
		activateSelectionMesh();
	}

	@Override
	public void draw() 
	{
		drawSelectionMesh();
	}
	
	/**
	 * Must be called once before this instance is disposed for garbage collection (!)
	 * */
	public void destroy()
	{
		// This is what removes the Box2D joint; removeFromMap calls it, but dispose does not.
		joint.getBodyA().getWorld().destroyJoint(joint);
		
		removeSelectionMesh();
	}
	
	/**
	 * Returns null for types not listed and for a gear joint, so callers must check before creating a joint.
	 */
	private JointDef createJoint(JointType type, Body bodyA, Body bodyB, Vector2 aPos, Vector2 bPos)
	{
		JointDef def = null;
		switch(type)
		{
		case RevoluteJoint:
			def = new RevoluteJointDef();
			((RevoluteJointDef) def).initialize(bodyA, bodyB, aPos);
			break;
		case PrismaticJoint:
			def = new PrismaticJointDef();
			((PrismaticJointDef) def).initialize(bodyA, bodyB, aPos, new Vector2(aPos).sub(bPos));
			break;
		case DistanceJoint:
			def = new DistanceJointDef();
			((DistanceJointDef) def).initialize(bodyA, bodyB, aPos, bPos);
			break;
		case GearJoint:
			// TODO: has to be created from other joints, must have a different constructor
			def = new GearJointDef();
			((GearJointDef) def).bodyA = bodyA;
			((GearJointDef) def).bodyB = bodyB;
			// Without both source joints no definition can be built.
			if(((GearJointDef) def).joint1 == null || ((GearJointDef) def).joint2 == null) def = null;
			break;
		case WheelJoint:
			def = new WheelJointDef();
			((WheelJointDef) def).initialize(bodyA, bodyB, aPos, bPos);
			break;
		case FrictionJoint:
			def = new FrictionJointDef();
			((FrictionJointDef) def).initialize(bodyA, bodyB, aPos);
			break;
		case RopeJoint:
			def = new RopeJointDef();
			((RopeJointDef) def).bodyA = bodyA;
			((RopeJointDef) def).bodyB = bodyB;
			((RopeJointDef) def).maxLength = aPos.dst(bPos);
			break;
		default:
			break;
		}
		
		return def;
	}
	
	/**
	 * The joint is destroyed and created again from the anchor positions. When no definition can
	 * be built, the old joint stays. Any held reference to the previous Joint is stale afterwards.
	 */
	public void updateJoint()
	{
		World world = joint.getBodyA().getWorld();
		JointDef def = createJoint(joint.getType(), joint.getBodyA(), joint.getBodyB(), anchorA.getPosition(), anchorB.getPosition());
		
		if(def != null)
		{
			world.destroyJoint(joint);
			joint = world.createJoint(def);
		}
	}

	/** Sets the position of the active anchor and recreates the joint
	 * */
	@Override
	public void setPosition(Vector2 position) 
	{
		if(anchorAactive) anchorA.setPosition(position);
		else anchorB.setPosition(position);
		
		// A move handler must be set before the first move. It is told about the move before the
		// joint is rebuilt.
		moveHandler.onMove(getBoundingBox());
		
		updateJoint();
	}
	
	/** Draws both anchors
	 * */
	@Override
	public void drawSelectionMesh() 
	{
		anchorA.draw();
		anchorB.draw();
	}

	/** Deactivate both anchors
	 * */
	@Override
	public void deactivateSelectionMesh() 
	{
		anchorA.deselect();
		anchorB.deselect();
	}

	@Override
	public void updateSelectionMesh() 
	{
		anchorA.updateSelectionMesh();
		anchorB.updateSelectionMesh();
	}

	
	/** Activates the touched anchor
	 * 
	 * @return true if either anchor was touched
	 * */
	@Override
	public boolean isTouched(Vector2 point) 
	{
		// Anchor A wins when both contain the point; when neither does, the active anchor is
		// unchanged.
		boolean touched = true;
		if(anchorA.isTouched(point)) anchorAactive = true;
		else if(anchorB.isTouched(point)) anchorAactive = false;
		else touched = false;
		
		return touched;
	}

	@Override
	public void activateSelectionMesh() 
	{
		anchorA.select();
		anchorB.select();
	}

	public void removeSelectionMesh() 
	{
		anchorA.dispose();
		anchorB.dispose();
	}

	/** Gets the position of the active anchor
	 * */
	@Override
	public Vector2 getPosition() 
	{
		return anchorAactive ? anchorA.getPosition() : anchorB.getPosition();
	}

	/** Gets the combined bounding box of both anchors
	 * */
	@Override
	public BoundingRect getBoundingBox() 
	{
		BoundingRect rect = anchorA.getBoundingBox();
		rect.combine(anchorB.getBoundingBox());

		return rect;
	}

	@Override
	public void removeFromMap(Map map) 
	{
		destroy();
	}

	@Override
	public void addToMap(Map map) 
	{
	}

	@Override
	public void setOnMoveHandler(IOnMoveHandler handler) 
	{
		this.moveHandler = handler;
	}
	
	@Override
	public IOnMoveHandler getOnMoveHandler()
	{
		return moveHandler;
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator creator) 
	{
		
	}
	
	@Override
	public Entity getEntity()
	{
		return null;
	}

	@Override
	public int getLayer() 
	{
		// Fixed layer; setLayer ignores its argument.
		return 100;
	}

	@Override
	public void setLayer(int layer) 
	{
		
	}

	@Override
	public EditorJointSelectable copy()
	{
		return null;
	}

	@Override
	public void dispose(){
		deactivateSelectionMesh();
		// Requires a move handler. The Box2D joint is left in place; destroy removes it.
		moveHandler.onDestroy();
	}
}
