/*
 * Chases the nearest enemy along a path-graph route, but only walks while the last ray cast from
 * the bot to that enemy reached it; otherwise the bot stands still. makeNewPlan picks the enemy
 * and the route, and onUpdate moves and casts a ray every 0.2 seconds. During that cast the
 * physics world calls reportRayFixture, which sets the targetVisible flag that onUpdate reads on
 * later frames. At the end of the route the bot aims at the enemy itself, and reaching the
 * waypoint triggers a new plan.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.Box2dUserType;

public class AIWolfHuntProcess extends AiMoveProcess implements RayCastCallback {

	private final Player player;
	private final Map map;

	private Player currentTargetPlayer;

	private float queryTimer;

	private static final float queryEnemyinterval = 0.2f;
	/**
	 * Starts false, so a new hunt does not move until a cast has seen the target. It keeps its old
	 * value when a ray hits neither the target nor a wall.
	 */
	private boolean targetVisible;

	public AIWolfHuntProcess(final Map map, final Player player,
			final StateMachine stateMachine) {
		super(player, stateMachine);
		this.player = player;
		this.map = map;
	}

	@Override
	public void onUpdate(final float deltaTime) {
		super.onUpdate(deltaTime);
		// Re-plans when the process is inactive, has no waypoint, or the hunted enemy is missing
		// or inactive.
		if (!active || target == null
				|| currentTargetPlayer == null
				|| !currentTargetPlayer.isActive()) {
			makeNewPlanAsynchronous(false);
		} else {
			if (targetVisible) {
				super.updateMovement(deltaTime);
			} else {
				player.stopWalking();
			}
			// Counts down. Because it starts at 0, the first update goes below zero and casts at
			// once, then waits 0.2 seconds.
			queryTimer -= deltaTime;
			if (queryTimer < 0) {
				// make sure we do not query when it would cause a crash
				if (player.getPosition().x != currentTargetPlayer.getPosition().x
						&& player.getPosition().y != currentTargetPlayer
								.getPosition().y) {
					// rayCast calls reportRayFixture during this call, so the new visibility only
					// affects movement on later frames.
					map.getWorld()
							.rayCast(this, player.getPosition(),
									currentTargetPlayer.getPosition());
				}
				queryTimer = queryEnemyinterval;
			}
		}
	}

	@Override
	protected boolean makeNewPlan(final boolean ignoreCurrentTarget) {
		currentTargetPlayer = player.getNearestEnemy();

		boolean hasTarget = false;
		if (currentTargetPlayer != null) {
			final PathNode nodeStart = stateMachine.getPathGraph()
					.findClosestNode(player.getPosition());

			final PathNode nodeGoal = stateMachine.getPathGraph()
					.findClosestNode(currentTargetPlayer.getPosition());

			plan = stateMachine.getPathGraph().findPath(nodeStart, nodeGoal);
			if (plan != null) {
				plan.resetPath();
				target = plan.getCurrentNodePosition();
				this.resetStats();
			} else {
				// No plan and the same nearest node for both players means the bot is already
				// beside the enemy, so it aims straight at the enemy.
				if (nodeStart == nodeGoal) {
					lastNodeArrived();
				}
			}
			// True whenever an enemy exists, even if no route was found between two different
			// nodes.
			hasTarget = true;
		}
		return hasTarget;
	}

	@Override
	protected void lastNodeArrived() {
		target = currentTargetPlayer.getPosition();
	}

	@Override
	protected void targetArrived() {
		makeNewPlanAsynchronous(false);
	}

	@Override
	public float reportRayFixture(final Fixture fixture,
			final Vector2 point, final Vector2 normal,
			final float fraction) {
		if (fixture.getBody().getUserData() == currentTargetPlayer) {
			targetVisible = true;
		} else {
			if (fixture.getUserData() == Box2dUserType.wall) {
				targetVisible = false;
				// we have found a wall (which blocks the view), stop searching further
				return 0;
			}
		}
		// Returning 1 continues the cast without clipping, so fixtures beyond the target still get
		// reported. Returning 0 above ends the cast at the wall.
		return 1;
	}
}
