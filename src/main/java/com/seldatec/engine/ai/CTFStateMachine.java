/*
 * Builds the AI process for a capture-the-flag bot from an AiState, sharing this map, player and
 * flag manager. A process created in the constructor receives flagManager as it is at that moment,
 * which is null until setFlagManager runs. setFlagManager stores the manager and then switches to
 * captureFlag.
 */
package com.seldatec.engine.ai;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.IFlagManager;

public class CTFStateMachine extends StateMachine {
	private final Player player;
	private final Map map;

	private IFlagManager flagManager;

	public CTFStateMachine(Map map, Player player, AiState initialState) {
		super(map.getPathGraph());
		this.player = player;
		this.map = map;

		currentState = createState(initialState);
	}

	public void setFlagManager(IFlagManager flagManager) {
		this.flagManager = flagManager;

		setState(AiState.captureFlag);
	}

	@Override
	protected AiStateProcess createState(AiState state) {
		AiStateProcess process = null;

		switch (state) {
		case wander:
		// wander and getPowerups both produce the weapon-finding process, which is given
		// captureFlag as an argument.
		case getPowerups:
			process = new AiFindWeaponProcess(map, player,
					AiState.captureFlag, this);
			break;
		case hunt:
			process = new AiHuntPlayerProcess(map, player, this);
			break;
		case captureFlag:
			process = new AiCaptureFlagProcess(map, player, flagManager, this);
			break;
		case returnFlag:
			process = new AiReturnFlagProcess(map, player, flagManager, this);
			break;
		}

		// States without a case (shoot, wait, search, editorWalk) return null.
		return process;
	}

}
