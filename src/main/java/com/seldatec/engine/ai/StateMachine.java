package com.seldatec.engine.ai;

public abstract class StateMachine {
	
	protected AiStateProcess currentState;
	protected PathGraph pathGraph;
	
	public StateMachine(PathGraph pathGraph) {
		this.pathGraph = pathGraph;
	}
	
	/**
	 * Calls the overridable createState before subclass fields are set. The subclasses shown use
	 * the one-argument form for this reason.
	 */
	public StateMachine(PathGraph pathGraph, AiState initialState) {
		this.pathGraph = pathGraph;
		this.currentState = this.createState(initialState);
	}
	
	public AiStateProcess getProcess () {
		return this.currentState;
	}
	
	/**
	 * This changes the current state of this statemachine.
	 * The previous process will be aborted. 
	 * @param state The state to change to.
	 */
	public void setState(AiState state) {
		AiStateProcess nextProcess = this.createState(state);
		// The new process is chained to the old one before the old one is killed.
		if (nextProcess != null && this.currentState != null) {
			this.currentState.setNext(nextProcess);
		}
		// If createState returns null, the old process is killed and the current process becomes
		// null. With no current process, nothing changes.
		if (this.currentState != null) {
			this.currentState.kill();
			this.currentState = nextProcess;
		}
		
	}
	
	public PathGraph getPathGraph() {
		return this.pathGraph;
	}
	/**
	 * This creates the process for the given state.
	 * Has to be implemented by a child class. 
	 * @param state The state process to be created.
	 * @return the created state. 
	 */
	protected abstract AiStateProcess createState(AiState state);
}
