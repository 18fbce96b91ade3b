/*
 * A fast enemy that does not jump, and whose body and sprite tilt to follow the surface beneath
 * it. On every second update it casts a ray two units straight down from the body. The first wall
 * fixture hit sets a target angle from the surface normal, and the current angle eases toward that
 * target and is written back to the body transform. A custom body shape and the WolfSkin that
 * draws it replace the player defaults, and the skin ignores team changes.
 */
package com.seldatec.engine.enemies;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.seldatec.engine.ai.WolfStateMachine;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSkin;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.utils.Box2dUserType;

public class Wolf extends Enemy implements RayCastCallback
{
	public Wolf(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, sp, processManager);

		// Set after the base constructor, so these values replace whatever it assigned.
		walkImpulse = 3.5f;
		maxVelocity = 8;

		// Allocated once and reused by every ray cast in update.
		startPoint = new Vector2();
		endPoint = new Vector2();
	}
	

	private Vector2 startPoint;

	private Vector2 endPoint;

	/**
	 * Target tilt in degrees, written only by reportRayFixture.
	 */
	private float rotationAim;

	/**
	 * Tilt in degrees actually applied to the body; it moves toward rotationAim.
	 */
	private float currentRotation;
	
	/**
	 * Toggled on each update, so the ray cast and the tilt step run on every other call.
	 */
	boolean frameSkip;
	
	@Override
	public void update(float deltaTime)
	{
		// The base update still runs on every call, skipped frames included.
		super.update(deltaTime);
		
		if(frameSkip)
		{
			frameSkip = false;
			return;
		}
		else
			frameSkip = true;

		startPoint.set(body.getPosition()).sub(0, 0);
		endPoint.set(startPoint).add(0, -2);
		body.getWorld().rayCast(this, startPoint, endPoint);

		// A 3-degree dead band stops the angle from swinging back and forth across the target. The
		// step is 200 degrees times the current frame's deltaTime and runs only every other frame,
		// so at a steady frame rate the tilt turns about 100 degrees per second.
		if (rotationAim > currentRotation + 3)
			currentRotation += 200 * deltaTime;
		else if (rotationAim < currentRotation - 3)
			currentRotation -= 200 * deltaTime;

		// Converts degrees to radians: a currentRotation of 90 gives PI/2.
		body.setTransform(getPosition(), currentRotation / 180 * (float)Math.PI);
	}

	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction)
	{
		// Only wall fixtures count. Returning 0 ends the cast at this hit, and returning 1 ignores
		// the fixture so the ray goes on. A normal pointing straight up has an angle of 90, so the
		// aim becomes 0; a normal pointing left (180) gives an aim of 90.
		if (fixture.getUserData() == Box2dUserType.wall)
		{
			rotationAim = normal.angle() - 90;
			return 0;
		} else
			return 1;
	}

	/**
	 * Left empty, so jump requests do nothing for a wolf.
	 */
	@Override
	public void jump()
	{
	}

	@Override
	public void initStateMachine(Map map)
	{
		stateMachine = new WolfStateMachine(map, this);
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime)
	{
		skin.draw(batch, deltaTime);
	}
	

	@Override
	protected Body createBody(boolean localPlayer)
	{
		// The box spans x from -1.4 to 1.4 and y from -1.6 (-0.6*2-0.4) to -0.4, so it lies wholly
		// below the body origin.
		float playerWidth = 1.4f;
		float playerHeight = 0.6f;
		float playerSpacing = 0.4f;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = true;
		bodyDef.linearDamping = 0.8f;
		bodyDef.angularDamping = 0.9f;

		Body playerBody = world.createBody(bodyDef);
		
		Filter filter = new Filter();
		filter.groupIndex = getBodyGroup();
		
		PolygonShape rectangle = new PolygonShape();

		rectangle.set(new Vector2[]
		{ new Vector2(-playerWidth, -playerHeight * 2 - playerSpacing), new Vector2(playerWidth, -playerHeight * 2 - playerSpacing), new Vector2(playerWidth, -playerSpacing), new Vector2(-playerWidth, -playerSpacing) });

		playerPhysicsFixture = playerBody.createFixture(rectangle, 1);
		// The group filter is applied only when this is the local player's body.
		if (localPlayer)
		{
			playerPhysicsFixture.setUserData(Box2dUserType.me);
			playerPhysicsFixture.setFilterData(filter);
		}
		else
		{
			playerPhysicsFixture.setUserData(Box2dUserType.otherPlayer);

		}

		// Box2D copies the shape into the fixture, so the shape can be disposed right away.
		rectangle.dispose();

		// A zero-density circle of radius 0.8 centred at y = -1.1; its bottom, at -1.9, reaches
		// below the bottom of the box at -1.6.
		CircleShape cirlce = new CircleShape();
		cirlce.setRadius(0.8f);
		cirlce.setPosition(new Vector2(0, -1.1f));

		playerSensorFixture = playerBody.createFixture(cirlce, 0);
		playerSensorFixture.setFriction(1);
		if (localPlayer)
		{
			playerSensorFixture.setUserData(Box2dUserType.me);
			playerSensorFixture.setFilterData(filter);
		}
		else
			playerSensorFixture.setUserData(Box2dUserType.otherPlayer);

		cirlce.dispose();

		// Bullet mode turns on continuous collision checks for this body.
		playerBody.setBullet(true);
		playerBody.setUserData(this);
		return playerBody;
	}
	
	@Override
	public void setSkin()
	{
		skin = new WolfSkin(this);
	}
	
	private class WolfSkin extends PlayerSkin
	{
		private Animation<TextureRegion> animation = Assets.wolfAnimation;
		private boolean flip;

		public WolfSkin(Player player)
		{
			super(player);
		}

		@Override
		protected void draw(SpriteBatch batch, Vector2 pos, float deltaTime)
		{
			// Converts the body angle from radians to the degrees that SpriteBatch.draw expects.
			float rotation = (float) (Wolf.this.body.getAngle() / java.lang.Math.PI * 180);

			Vector2 vel = player.getLinearVelocity();
			// Speeds between -1 and 1 keep the previous facing, so the sprite does not flip back
			// and forth near a standstill.
			if (vel.x <= -1)
				flip = true;
			else if (vel.x >= 1)
				flip = false;

			// A scale x of -1 mirrors the frame; the flipped call also uses a y origin of 2
			// instead of 1.9.
			if (!flip)
				batch.draw(animation.getKeyFrame(walkTime, true), pos.x - 1.6f, pos.y - 1.9f, 1.6f, 1.9f, 3.3f, 1.9764706f, 1, 1, rotation);
			else
				batch.draw(animation.getKeyFrame(walkTime, true), pos.x - 1.6f, pos.y - 1.9f, 1.6f, 2f, 3.3f, 1.9764706f, -1, 1, rotation);
		}

		@Override
		public void jump()
		{
		}

		/**
		 * Left empty, so any team passed to the skin has no effect on a wolf.
		 */
		@Override
		public void setTeam(short team)
		{
			// do not set team
		}
	}
}
