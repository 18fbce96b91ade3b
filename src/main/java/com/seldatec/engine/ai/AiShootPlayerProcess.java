/*
 * Keeps a nearest-enemy target and lobs shots at it. onInitialize picks the target, and so does
 * any update in which the target is missing or inactive. With a valid target, every 0.4 s it casts
 * a ray toward it, and shootAt fires when the closest solid fixture's body carries the target as
 * user data and the cooldown is over.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;

/**
 * This Process attacks the nearest enemy
 *
 */
public class AiShootPlayerProcess extends AiStateProcess {
	private static final float queryEnemyinterval = 0.4f;
	private float queryTimer;

	private final Map map;

	private final Player player;
	private Player currentTargetPlayer;

	private static final float shootInterval = 1.3f;
	private float shootTimer;

	public AiShootPlayerProcess(Map map, Player player,
			StateMachine stateMachine) {
		super(stateMachine);

		this.player = player;
		this.map = map;
	}

	@Override
	public void onInitialize() {
		findEnemy();
	}

	/**
	 * fetch the nearest enemy
	 */
	private void findEnemy() {
		Player nearestTarget = player.getNearestEnemy();
		currentTargetPlayer = nearestTarget;
	}

	@Override
	public void onUpdate(float deltaTime) {
		super.onUpdate(deltaTime);
		if (active && currentTargetPlayer != null
				&& currentTargetPlayer.isActive()) {
			// Both timers advance only while a valid target is held.
			queryTimer += deltaTime;
			shootTimer -= deltaTime;

			if (queryTimer > queryEnemyinterval) {

				// Requiring different x coordinates also keeps the flight time in shootAt above
				// zero.
				if (player.getPosition().x != currentTargetPlayer
						.getPosition().x
						&& player.getPosition().y != currentTargetPlayer
								.getPosition().y) {
					shootAt(closestFixture(map.getWorld(), player.getPosition(),
							currentTargetPlayer.getPosition()));
				}

				queryTimer = 0.0f;
			}
		} else {
			findEnemy();
		}
	}

	/**
	 * Callback for the RayCast
	 * 
	 */
	private void shootAt(Fixture closestFixture) {
		if (shootTimer <= 0.0f && closestFixture != null) {
			// Get the body of the entity that fixture belongs to
			Body body = closestFixture.getBody();
			if (body.getUserData() == currentTargetPlayer) {
				// Shoot at the other player with a fixed horizontal speed and
				// a vertical speed that reaches the target

				float xVelocity = 20.0f;

				Vector2 vel = new Vector2(currentTargetPlayer.getPosition())
						.sub(player.getPosition());
				// Flight time comes from the fixed horizontal speed, and yVelocity = dy/time +
				// 12.5*time. For example, dx = 10 and dy = 5 give time 0.5 and yVelocity 10 + 6.25
				// = 16.25.
				float time = Math.abs(vel.x / xVelocity);

				float yVelocity = (vel.y / time - (-12.5f) * time);

				vel.set(xVelocity * Math.signum(vel.x), yVelocity);

				player.shoot(vel.x, vel.y);
				// Restarting the cooldown happens only after a shot actually fires.
				shootTimer = shootInterval;
			}
		}
	}

}
