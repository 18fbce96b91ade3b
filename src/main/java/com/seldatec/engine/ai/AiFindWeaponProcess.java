/*
 * Sends a bot to the nearest active power-up and, once it holds a weapon, switches the state
 * machine to the state given at construction. makeNewPlan picks the closest active power-up by
 * straight-line distance and routes to it through the path graph. onUpdate plans when there is no
 * waypoint and otherwise moves. targetArrived either hands over or re-plans, skipping the power-up
 * just tried.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PowerUp;
import com.seldatec.engine.map.Map;

public class AiFindWeaponProcess extends AiMoveProcess {

	private Map map;
	private PowerUp nearestPowerup;

	private AiState nextState;

	public AiFindWeaponProcess(final Map map, final Player player, AiState nextState,
			final StateMachine stateMachine) {
		super(player, stateMachine);
		this.map = map;
		this.nextState = nextState;
	}

	@Override
	protected boolean makeNewPlan(final boolean ignoreCurrentTarget) {

		// The comparison is strict, so on equal distances the first power-up found is kept.
		float minDistance = Float.MAX_VALUE;
		PowerUp newNearestPowerup = null;
		for (PowerUp p : map.getPowerUps().values()) {
			// Inactive power-ups are always skipped. When ignoring the current target, the
			// previous choice is skipped as well.
			if (!p.isActive() || (ignoreCurrentTarget && p == nearestPowerup)) {
				continue;
			}
			if (new Vector2(p.getPosition()).sub(player.getPosition())
				.len() < minDistance) {
				minDistance = new Vector2(p.getPosition()).sub(player.getPosition())
						.len();
				newNearestPowerup = p;
			}
		}
		boolean found = false;
		if (newNearestPowerup != null) {
			// If nothing is found, the previous choice stays stored and the method returns false.
			nearestPowerup = newNearestPowerup;
			final PathNode nodeStart = stateMachine.getPathGraph()
					.findClosestNode(player.getPosition());

			final PathNode nodeGoal = stateMachine.getPathGraph()
					.findClosestNode(nearestPowerup.getPosition());

			plan = stateMachine.getPathGraph().findPath(nodeStart, nodeGoal);
			if (plan != null) {
				plan.resetPath();
				target = plan.getCurrentNodePosition();
				this.resetStats();
			} else {
				if (nodeStart == nodeGoal) {
					lastNodeArrived();
				}
			}
			found = true;
		}
		return found;
	}

	@Override
	public void onUpdate(final float deltaTime) {
		super.onUpdate(deltaTime);
		// Only a missing waypoint starts a new plan. An inactive process that still has a target
		// does nothing here.
		if (!active || nearestPowerup == null || target == null) {
			if (target == null) {
				makeNewPlanAsynchronous(false);
			}
		} else {
			// A weapon picked up on the way hands over at once, although movement still runs this
			// frame.
			if (player.hasWeapon()) {
				targetArrived();
			}
			super.updateMovement(deltaTime);
		}
	}

	@Override
	protected void lastNodeArrived() {
		lastNodeArrived = true;
		target = nearestPowerup.getPosition();
		maxAllowedDistance = target.dst(player.getPosition());
		plan = null;
	}

	@Override
	protected void targetArrived() {
		if (player.hasWeapon()) {
			stateMachine.setState(nextState);
		} else {
			// Arriving without a weapon retries with ignoreCurrentTarget set, so the same power-up
			// is skipped.
			makeNewPlanAsynchronous(true);
		}
	}


}
