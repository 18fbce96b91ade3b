package com.seldatec.engine.ai;

import com.seldatec.engine.entities.Player;

/**
 * A process that moves the player in random directions over time. It starts
 * with a path to the furthest node; each time the last node or the target is
 * reached, a new plan to a random node is requested.
 *
 */
public class AiWanderProcess extends AiMoveProcess {

	public AiWanderProcess(Player player, StateMachine stateMachine) {
		super(player, stateMachine);
	}

	@Override
	public void onInitialize() {
		// The first plan leads to the node furthest from the player. If none is found, target
		// stays as it was and onUpdate does not move.
		plan = stateMachine
				.getPathGraph()
				.findPath(player.getPosition(),
						stateMachine.getPathGraph().findFurthestNode(
								player.getPosition()));
		if (plan != null) {
			plan.resetPath();
			target = plan.getCurrentNodePosition();
		}

		targetArrived = false;
	}

	@Override
	public void onUpdate(float deltaTime) {
		super.onUpdate(deltaTime);

		if (active && plan != null) {
			super.updateMovement(deltaTime);
		}
	}

	@Override
	protected boolean makeNewPlan(boolean ignoreLastTarget) {
		// The random node may be the one the player is already nearest to. Returns false on an
		// empty graph.
		PathNode node = stateMachine.getPathGraph().findRandomNode();
		plan = stateMachine.getPathGraph().findPath(player.getPosition(), node);

		return plan != null;
	}

	@Override
	protected void lastNodeArrived() {
		makeNewPlanAsynchronous(false);
	}

	@Override
	protected void targetArrived() {
		makeNewPlanAsynchronous(false);
	}
}
