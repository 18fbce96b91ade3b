package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;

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
}
