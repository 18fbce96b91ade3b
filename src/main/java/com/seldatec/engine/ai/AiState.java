package com.seldatec.engine.ai;

/**
 * The different AI states bots can have
 * 
 *
 */
public enum AiState {
	/**
	 * Each state machine maps only some of these to a process; the rest yield null.
	 */
	shoot, wait, wander, search, hunt, getPowerups, editorWalk, captureFlag, returnFlag,
}
