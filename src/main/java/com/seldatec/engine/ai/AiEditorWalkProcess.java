/*
 * Walks a bot to the point held in the static TARGET. It routes from its position to the graph
 * node nearest that point, then heads straight for TARGET itself. While no waypoint exists it
 * re-plans every frame. After arrival, targetArrived clears TARGET so the bot idles until a new
 * point is set.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Player;

public class AiEditorWalkProcess extends AiMoveProcess {

	/**
	 * Static, so every AiEditorWalkProcess shares one destination.
	 */
	public static Vector2 TARGET = null;

	public AiEditorWalkProcess(final Player player, final StateMachine stateMachine) {
		super(player, stateMachine);
	}

	public void setTarget(Vector2 target) {
		this.target = target;
	}

	@Override
	public void onUpdate(final float deltaTime) {
		super.onUpdate(deltaTime);
		if (targetArrived || !active || target == null
		 || TARGET == null) {
			makeNewPlan(false);
		} else {
			super.updateMovement(deltaTime);
		}
	}

	@Override
	protected boolean makeNewPlan(final boolean ignoreLastTarget) {
		if (TARGET != null) {
		PathNode node = stateMachine.getPathGraph().findClosestNode(TARGET);
		plan = stateMachine.getPathGraph().findPath(player.getPosition(),node);
		if (plan != null) {
			plan.resetPath();
			target = plan.getCurrentNodePosition();
			this.resetStats();
			return true;
		}
		else {
			// Without a route the bot heads straight for TARGET.
			this.lastNodeArrived();
		}
		}
		return false;
	}

	@Override
	protected void lastNodeArrived() {
		lastNodeArrived = true;
		target = TARGET;
		maxAllowedDistance = target.dst(player.getPosition());
		plan = null;
	}

	@Override
	protected void targetArrived() {
		targetArrived = true;
		plan = null;
		// Clearing TARGET makes later updates skip planning until a new point is set.
		TARGET = null;
	}

}
