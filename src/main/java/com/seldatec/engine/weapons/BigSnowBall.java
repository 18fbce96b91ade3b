/*
 * Heavy round snowball projectile built on Bullet. The constructor derives its speed and damage
 * from the launch velocity, and createBody gives it a circle of radius 0.7 and density 4 instead
 * of Bullet's box. This works because Bullet's constructor calls the overridden createBody. Its
 * contact overrides make it bounce off walls and bullets, and it only hurts players other than the
 * shooter.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.utils.Box2dUserType;

public class BigSnowBall extends Bullet {

	/**
	 * Drawn width and height; half of 1.4 matches the 0.7 radius of the physics circle.
	 */
	private static final float size = 1.4f;
	
	public BigSnowBall(Player shootingPlayer, World world, float x,
			float y, float Vx, float Vy) {
		// Speed is the length of the given velocity, so the ball keeps its launch speed rather
		// than a fixed one; e.g. Vx=3, Vy=4 gives speed 5.
		super(shootingPlayer, world, x, y, Vx, Vy, size, size, (float) Math.sqrt(Vx * Vx + Vy * Vy));
		// The cast applies to the squared speed before doubling: Vx=3, Vy=4 gives (int)25*2+50 =
		// 100, and a zero velocity gives 50.
		this.damage = (int) (Vx*Vx + Vy*Vy) * 2 + 50;
	}

	public void draw(SpriteBatch batch, float gameTime) {
		if (body != null) {
			batch.draw(Assets.bigSnowball,
					getPosition().x
							- width
							/ 2, getPosition().y - height/2, width / 2,
					height / 2, width, height,	1, 1, body.getAngle()
							/ (float) Math.PI * 180);
		}
	}
	
	@Override
	public BulletType getBulletType() {
		return BulletType.BigSnowball;
	}
	
	@Override
	public boolean touch() {
		// Returning true keeps wall and bullet contacts enabled, so the ball rebounds instead of
		// being deleted.
		return true;
	}
	
	@Override
	public boolean hit(Player player) {
		if (player != shootingPlayer) {
			// A nearly stopped ball, under 0.5 speed, deals only 5, and the field keeps that value
			// for any later hit.
			if (body.getLinearVelocity().len() < 0.5f) {
				damage = 5;
			}
			return super.hit(player);
		}
		// False makes Bullet.onContact disable the contact, so the ball passes through its own
		// thrower.
		return false;
	}
	
	@Override
	protected void createBody(World world, float density) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		body = world.createBody(bodyDef);
		
		CircleShape playerShape = new CircleShape();
		playerShape.setRadius(0.7f);
		
		Fixture fixture = body.createFixture(playerShape, 4.0f);
		
		Filter filter = new Filter();
		// Box2D always lets fixtures sharing a positive group index collide and never lets those
		// sharing a negative one collide.
		filter.groupIndex = shootingPlayer.getBodyGroup();
		fixture.setFriction(0.1f);
		fixture.setFilterData(filter);
		fixture.setUserData(Box2dUserType.bullet);
		body.setUserData(this);
		body.setBullet(true);
		
		// Box2D copies the shape into the fixture, so it can be released here.
		playerShape.dispose();
	}

}
