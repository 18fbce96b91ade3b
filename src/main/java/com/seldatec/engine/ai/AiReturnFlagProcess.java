/*
 * Steers a bot that carries a flag along a graph path to its flag target, and fires at the nearest
 * enemy when it is in view. makeNewPlan asks the flag manager for the target and plans from the
 * node closest to the player to the node closest to that target. onUpdate moves the bot while it
 * holds the flag, and switches the state machine to captureFlag once the flag is lost. Every 0.5 s
 * it also casts a ray toward the nearest enemy, and shootAt fires only when the first solid
 * fixture hit belongs to that enemy and the 1.3 s cooldown has run out.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.seldatec.engine.entities.FlagTarget;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.IFlagManager;

/**
 * This Process moves the player along a pre-calculated path and back home. It
 * also attacks the nearest enemy
 *
 */
public class AiReturnFlagProcess extends AiMoveProcess {
	/**
	 * Seconds between enemy queries; queryTimer counts up toward it.
	 */
	private static final float queryEnemyinterval = 0.5f;
	private float queryTimer;

	private Map map;
	private IFlagManager flagManager;
	private FlagTarget flagTarget;
	private Player currentTargetPlayer;

	/**
	 * shootTimer counts down from this and a shot is allowed at <= 0, so the first shot can happen
	 * at once because the timer starts at 0.
	 */
	private static final float shootInterval = 1.3f;
	private float shootTimer;

	public AiReturnFlagProcess(Map map, Player player,
			IFlagManager flagManager, StateMachine stateMachine) {
		super(player, stateMachine);

		this.map = map;
		this.flagManager = flagManager;

	}

	@Override
	protected boolean makeNewPlan(boolean ignoreCurrentTarget) {
		boolean success = false;
		// With no flag target the method returns false and leaves plan and target as they were.
		flagTarget = flagManager.getFlagTarget(player);
		if (flagTarget != null) {
			PathNode nodeStart = stateMachine.getPathGraph().findClosestNode(
					player.getPosition());
			PathNode nodeGoal = stateMachine.getPathGraph().findClosestNode(
					flagTarget.getPosition());

			plan = stateMachine.getPathGraph().findPath(nodeStart, nodeGoal);

			if (plan != null) {
				plan.resetPath();
				target = plan.getCurrentNodePosition();
				resetStats();
			} else {
				// the player is already at the node closest to the flag target
				if (nodeStart == nodeGoal) {
					lastNodeArrived();
				}
			}

			// Success is reported whenever a flag target exists, even when findPath returned null
			// and the start and goal nodes differ; in that case target keeps its old value.
			success = true;
		}

		return success;
	}

	@Override
	public void onUpdate(float deltaTime) {
		super.onUpdate(deltaTime);

		// Branch order matters: movement needs an existing target, replanning happens only while
		// carrying the flag, and otherwise the state changes to captureFlag.
		if (active && player.hasFlag() && flagTarget != null && target != null) {
			super.updateMovement(deltaTime);
		} else if (target == null && player.hasFlag()) {
			makeNewPlanAsynchronous(false);
		} else if (!player.hasFlag()) {
			stateMachine.setState(AiState.captureFlag);
		}

		queryTimer += deltaTime;
		// The cooldown runs down every frame, independent of the query interval.
		shootTimer -= deltaTime;

		if (queryTimer > queryEnemyinterval) {

			currentTargetPlayer = player.getNearestEnemy();

			if (player != null && currentTargetPlayer != null
					&& currentTargetPlayer.isActive()) {

				// A shot is tried only when both the x and the y coordinates differ.
				if (player.getPosition().x != currentTargetPlayer.getPosition().x
						&& player.getPosition().y != currentTargetPlayer
								.getPosition().y) {
					shootAt(closestFixture(map.getWorld(), player.getPosition(),
							currentTargetPlayer.getPosition()));
				}

			}

			// Resetting to zero drops any overshoot beyond the interval.
			queryTimer = 0.0f;
		}
	}

	@Override
	protected void lastNodeArrived() {
		lastNodeArrived = true;
		target = flagTarget.getPosition();
		// The allowed distance becomes the current straight-line distance to the flag target.
		maxAllowedDistance = target.dst(player.getPosition());
		plan = null;
	}

	@Override
	protected void targetArrived() {
	}

	/**
	 * Callback for the RayCast
	 * 
	 */
	private void shootAt(Fixture closestFixture) {
		// Check if the closest hit fixture belongs to the current target player
		if (closestFixture != null && closestFixture.getBody().getUserData() == currentTargetPlayer
				&& shootTimer <= 0.0f) {
			// Shoot at the other player
			Vector2 dst = new Vector2(currentTargetPlayer.getPosition())
					.sub(player.getPosition());

			// Power calculation for the shot
			float vX = 40.0f;
			float vY = 4.0f;

			// Power grows linearly up to a distance of 40 and is capped there: at 20 the scaling
			// is 0.5, giving vX = 30 and vY = 6; at 40 or more, vX = 50 and vY = 8.
			float powerScaling = dst.len() / 40.0f;
			if (powerScaling >= 1.0f) {
				powerScaling = 1.0f;
			}

			vX = vX * powerScaling + 10.0f;
			vY = vY * powerScaling + 4.0f;

			// The sign of dst.x points the shot toward the target.
			vX *= Math.signum(dst.x);

			player.shoot(vX, vY);

			shootTimer = shootInterval;
		}
	}

}
