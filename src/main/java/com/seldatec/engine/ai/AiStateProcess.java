package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Base class for AiState childs
 *
 */
public abstract class AiStateProcess extends com.seldatec.engine.process.Process {
	protected StateMachine stateMachine;

	/**
	 * plan and target stay null until a subclass sets them; subclasses check them for null before
	 * moving.
	 */
	protected PathPlan plan;
	protected Vector2 target;
	protected float timer;

	public AiStateProcess(StateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}

	/**
	 * The closest fixture on the ray from one point to another, or null when the ray meets none.
	 * Box2D reports fixtures in no set order. Sensors (power-ups, flags, flag targets, zones) do
	 * not block the view.
	 */
	protected static Fixture closestFixture(World world, Vector2 from, Vector2 to) {
		final Fixture[] closest = { null };
		world.rayCast((fixture, point, normal, fraction) -> {
			if (fixture.isSensor()) {
				return -1;
			}
			closest[0] = fixture;
			// Returning the fraction clips the ray, so the last reported fixture is the closest.
			return fraction;
		}, from, to);
		return closest[0];
	}
}
