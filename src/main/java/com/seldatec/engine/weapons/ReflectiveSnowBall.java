/*
 * SnowBall variant that rebounds once. Its first wall or bullet contact stays enabled, and the box
 * fixture's 0.7 restitution makes it bounce. Later contacts fall back to SnowBall's touch. It
 * reports its own BulletType, and its thrower uses its 2.5 LIFETIME.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.utils.Box2dUserType;

public class ReflectiveSnowBall extends SnowBall {

	/**
	 * Hides Bullet.LIFETIME; ReflectiveSnowballThrower reads this one.
	 */
	public static final float LIFETIME = 2.5f;
	/**
	 * Per-instance flag set by the first touch.
	 */
	private boolean touched = false;
	
	public ReflectiveSnowBall(Player shootingPlayer, World world, float x,
			float y, float Vx, float Vy) {
		super(shootingPlayer, world, x, y, Vx, Vy);
	}
	
	@Override
	public BulletType getBulletType() {
		return BulletType.ReflectiveSnowball;
	}
	
	@Override
	public boolean touch() {
		// First contact returns true and the ball bounces; every later contact returns whatever
		// super.touch returns.
		boolean result = true;
		if (!touched) {
			touched = true;
		} else {
			result = super.touch();
		}
		return result;
	}
	
	@Override
	protected void createBody(World world, float density) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		body = world.createBody(bodyDef);

		PolygonShape poly = new PolygonShape();
		// Width and height are already set when Bullet's constructor calls this method.
		poly.setAsBox(width / 2, height / 2);

		Fixture fixture = body.createFixture(poly, density);

		Filter filter = new Filter();
		filter.groupIndex = shootingPlayer.getBodyGroup();
		fixture.setFilterData(filter);
		fixture.setUserData(Box2dUserType.bullet);
		body.setUserData(this);
		body.setBullet(true);
		// Restitution 0.7 keeps 70% of the speed along the contact normal on each bounce.
		fixture.setRestitution(0.7f);
		poly.dispose();
	}

}
