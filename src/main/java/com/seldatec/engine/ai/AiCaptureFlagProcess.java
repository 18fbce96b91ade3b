/*
 * Plays capture-the-flag for one bot. It paths to the enemy flag, follows that flag while another
 * player carries it, guards its own flag once that flag leaves spawn, and hands over to the
 * returnFlag state after picking the enemy flag up. makeNewPlan routes to ownFlag when protectFlag
 * is set and to enemyFlag otherwise. onUpdate uses protectFlag and escortFlag each frame to choose
 * a mode. Separately, every 0.4 seconds it fires at the nearest enemy when the first fixture on
 * the line is that enemy, at most once per 1.3 seconds.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.seldatec.engine.entities.Flag;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.IFlagManager;

public class AiCaptureFlagProcess extends AiMoveProcess {

	private static final float queryEnemyinterval = 0.4f;
	private static final float shootInterval = 1.3f;

	private Flag currentFlag;
	private Player currentTargetPlayer;

	private float queryTimer;
	private float shootTimer;
	private Map map;
	private Flag enemyFlag;
	private Flag ownFlag;

	/**
	 * When set, makeNewPlan routes to the bot's own flag instead of the enemy flag.
	 */
	private boolean protectFlag;

	/**
	 * Escorting keeps routing to the enemy flag, which moves with its carrier. Both flags are
	 * cleared once the enemy flag is no longer carried.
	 */
	private boolean escortFlag;


	public AiCaptureFlagProcess(final Map map, final Player player,
			final IFlagManager flagManager, final StateMachine stateMachine) {
		super(player, stateMachine);
		this.map = map;
		enemyFlag = flagManager.getEnemyFlag(player);
		ownFlag = flagManager.getFlag(player);
	}

	@Override
	protected boolean makeNewPlan(final boolean ignoreCurrentTarget) {

		currentFlag = enemyFlag;
		if (protectFlag) {
			currentFlag = ownFlag;
		}

		boolean hasFlag = false;
		if (currentFlag != null) {

			final PathNode nodeStart = stateMachine.getPathGraph()
					.findClosestNode(player.getPosition());

			final PathNode nodeGoal = stateMachine.getPathGraph()
					.findClosestNode(currentFlag.getPosition());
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
			hasFlag = true;
		}
		return hasFlag;
	}

	@Override
	public void onUpdate(final float deltaTime) {
		super.onUpdate(deltaTime);
		if (active) {

			if (target != null && (escortFlag || protectFlag)) {
				// If the own flag leaves spawn during an escort, the bot switches to guarding and
				// re-routes synchronously. Both checks can run in one frame, and the second one
				// wins.
				if (!protectFlag && !ownFlag.isAtSpawnPosition()) {
					escortFlag = false;
					protectFlag = true;
					makeNewPlan(true);
				}
				if (!enemyFlag.isCarried()) {
					escortFlag = false;
					protectFlag = false;
					makeNewPlan(true);
				}
				updateMovement(deltaTime);
			} else {
				// Fetch mode: the enemy flag lies free or is held by this bot.
				if (target != null && (enemyFlag.getCarryingPlayer() == player
						|| !enemyFlag.isCarried())) {
					// the enemyFlag is free or carried by this Ai
					// switch to returning it once it is picked up
					if (player.hasFlag()) {
						targetArrived();
					}
					updateMovement(deltaTime);
				} else {
					// Ai does not have enemyFlag
					// he has to search for it
					// find enemyFlag position

					if (enemyFlag != null
							&& enemyFlag.getCarryingPlayer() != null
							&& enemyFlag.getCarryingPlayer() != player) {
						// Only sets the mode here. Routing to the own flag happens in a later
						// plan.
						if (!ownFlag.isAtSpawnPosition()) {
							protectFlag = true;
						} else {
							// escort his buddy
							escortFlag = true;
							makeNewPlanAsynchronous(false);
						}
					}
					else {
						// Reached when there is no waypoint yet, so it plans and skips the current
						// target.
						makeNewPlanAsynchronous(true);
					}
				}
			}
			// Counts up and resets to 0 after each query.
			queryTimer += deltaTime;
			shootTimer -= deltaTime;
			if (queryTimer > queryEnemyinterval) {
				currentTargetPlayer = player.getNearestEnemy();
				// The query runs only when the two players differ in both x and y.
				if (currentTargetPlayer != null
						&& player.getPosition().x != currentTargetPlayer
								.getPosition().x
						&& player.getPosition().y != currentTargetPlayer
								.getPosition().y) {
					shootAt(closestFixture(map.getWorld(), player.getPosition(),
							currentTargetPlayer.getPosition()));
				}
				queryTimer = 0;
			}
		}
	}

	@Override
	protected void lastNodeArrived() {
		lastNodeArrived = true;
		// Heads straight for the flag being fetched or guarded. Drifting more than
		// MaxDistanceThreshold beyond today's distance triggers a new plan.
		target = (protectFlag ? ownFlag : enemyFlag).getPosition();
		// Records the straight-line distance at the moment the bot leaves the node route. The plan
		// is cleared because the bot now heads straight for the flag.
		maxAllowedDistance = target.dst(player.getPosition());
		plan = null;
	}

	@Override
	protected void targetArrived() {
		if (player.hasFlag()) {
			stateMachine.setState(AiState.returnFlag);
		} else {
			makeNewPlanAsynchronous(true);
		}
	}

	private void shootAt(Fixture closestFixture) {
		if (shootTimer <= 0 && closestFixture != null
				&& closestFixture.getBody().getUserData() == currentTargetPlayer) {
			// lets shoot!
			final Vector2 dst = new Vector2(currentTargetPlayer
					.getPosition()).sub(player.getPosition());

			// Strength grows with distance and caps at 40 units. At a distance of 20, strength is
			// 0.5, vX = 40*0.5+10 = 30 toward the enemy and vY = 0.5*4+4 = 6. At 40 or more, vX is
			// 50 and vY is 8.
			float strength = dst.len() / 40f;
			if (strength >= 1) {
				strength = 1;
			}
			float vX = 40;
			float vY = 4;

			vX = vX * strength + 10;
			vX *= Math.signum(dst.x);
			vY = vY * strength + 4;

			player.shoot(vX, vY);
			// The rate limit: shootTimer drops by deltaTime on each active frame.
			shootTimer = shootInterval;
		}
	}

}
