/*
 * Places a static Box2D edge body between two points as a map wall. The body origin sits at edgeA
 * and the shape runs from the local origin to edgeB minus edgeA, so moving the body moves the
 * whole segment; setPosition keeps the stored endpoints in step.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IDisposable;
import com.seldatec.engine.utils.IMovable;

public class Wall implements IMovable, IDisposable {
	protected Body body;
	protected final Vector2 edgeA;
	protected final Vector2 edgeB;

	public Wall(World world, Vector2 a, Vector2 b) 	{
		edgeA = new Vector2(a);
		edgeB = new Vector2(b);
		
		createBody(world);
	}
	
	public Vector2 GetEdgeA(){
		return edgeA;
	}

	public Vector2 GetEdgeB(){
		return edgeB;
	}

	@Override
	public void dispose() {
		body.getWorld().destroyBody(body);
	}

	@Override
	public void setOnMoveHandler(IOnMoveHandler handler) {
		// Ignore
	}
	
	@Override
	public IOnMoveHandler getOnMoveHandler() {
		// Ignore
		return null;
	}

	@Override
	public Vector2 getPosition() {
		return body.getPosition();
	}

	@Override
    public void setPosition(Vector2 pos) {
		// The offset is taken before edgeA is overwritten; with a=(1,1), b=(4,1) and pos=(0,2) the
		// delta is (3,0), giving b=(3,2) and a=(0,2).
		Vector2 delta = new Vector2(edgeB).sub(edgeA);
		edgeB.set( new Vector2(pos).add(delta));
		edgeA.set( pos );

		body.setTransform(pos, body.getAngle());
	}
	
	protected void createBody(World world) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(bodyDef);
		body.setUserData(this);
		
		EdgeShape edgeShape = new EdgeShape();
		Vector2 b = new Vector2(edgeB).sub(edgeA);
		edgeShape.set(new Vector2(), b);

		Fixture fixture = body.createFixture(edgeShape, 0);
		fixture.setUserData(Box2dUserType.wall);
		Filter filter = new Filter();
		// A negative group index means fixtures sharing it never collide with each other.
		filter.groupIndex = -99;
		filter.categoryBits = 8;
		filter.maskBits = 255;

		fixture.setFilterData(filter);
		fixture.setFriction(1f);

		body.setTransform(edgeA, 0);
		// The fixture holds its own copy of the shape, so the native shape can be freed here.
		edgeShape.dispose();
	}
}
