package com.seldatec.engine.events;

import com.seldatec.engine.process.Process;

public class NewProcessEventData implements IEventData {

	public final Process process;

	/**
	 * Sends a new process to all eventListeners (automatically registers a new process to each entity)
     * @param process The new Process which can then be used by entities.
	 */
	public NewProcessEventData(Process process) {
		// super() only runs Object's constructor; the process reference is stored as given.
		super();
		this.process = process;
	}

	@Override
	public EventType getType() {
		return EventType.newProcess;
	}
	

}
