/*
 * Chases the nearest enemy along a path-graph route and shoots when nothing blocks the line to it.
 * makeNewPlan picks the enemy and the route. onUpdate moves every frame and, every 0.4 seconds,
 * looks up the closest fixture toward the enemy, shooting only when that fixture belongs to the
 * enemy, at most once per 1.3 seconds. At the end of the route the bot aims at the enemy itself,
 * and reaching a waypoint re-plans against whoever is nearest then.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;

public class AiHuntPlayerProcess extends AiMoveProcess {

	private final Player player;
	private final Map map;

	private Player currentTargetPlayer;

	private float queryTimer;
	private float shootTimer;

	private static final float queryEnemyinterval = 0.4f;
	private static final float shootInterval = 1.3f;

	public AiHuntPlayerProcess(final Map map, final Player player,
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
			super.updateMovement(deltaTime);
			// queryTimer counts up and resets to 0 after a query, while shootTimer counts down to
			// the next allowed shot.
			queryTimer += deltaTime;
			shootTimer -= deltaTime;
			if (queryTimer > queryEnemyinterval) {
				// make sure we do not query when it would cause a crash (a ray from a point to itself)
				if (player.getPosition().x != currentTargetPlayer.getPosition().x
					|| player.getPosition().y != currentTargetPlayer.getPosition().y) {
					shootAt(closestFixture(map.getWorld(), player.getPosition(),
							currentTargetPlayer.getPosition()));
				}
				queryTimer = 0;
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
				if (nodeStart == nodeGoal) {
					// No route and a shared nearest node means the enemy is close, so the bot aims
					// straight at it.
					lastNodeArrived();
				}
			}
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

	private void shootAt(Fixture closestFixture) {
		// Fires only when the cooldown has expired and the first fixture on the line belongs to
		// the hunted enemy.
		if (shootTimer <= 0 && closestFixture != null
				&& closestFixture.getBody().getUserData() == currentTargetPlayer) {
			// lets shoot!
			final Vector2 dst = new Vector2(currentTargetPlayer
					.getPosition()).sub(player.getPosition());

			// At a distance of 10, strength is 0.25, so vX = 40*0.25+10 = 20 and vY = 0.25*4+4 =
			// 5. From 40 onward the values cap at 50 and 8.
			float strength = dst.len() / 40f;
			if (strength >= 1) {
				strength = 1;
			}
			float vX = 40;
			float vY = 4;

			vX = vX * strength + 10;
			// Only the horizontal speed takes the enemy's side, and it is 0 when both share an x
			// coordinate. vY stays between 4 and 8.
			vX *= Math.signum(dst.x);
			vY = vY * strength + 4;

			player.shoot(vX, vY);
			shootTimer = shootInterval;
		}
	}

}
