/*
 * Maps AiState values to processes: wander, hunt and getPowerups all produce the hunting process,
 * editorWalk produces the editor walk process, and every other state yields null.
 */
package com.seldatec.engine.ai;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;

public class DMStateMachine extends StateMachine {
	private final Player player;
	private final Map map;

	public DMStateMachine(Map map, Player player, AiState initialState) {
		super(map.getPathGraph());
		this.player = player;
		this.map = map;

		currentState = createState(initialState);
	}

	@Override
	protected AiStateProcess createState(AiState state) {
		AiStateProcess process = null;

		switch (state) {
		case wander:
		case hunt:
		case getPowerups:
			process = new AiHuntPlayerProcess(map, player, this);
			break;
		case editorWalk:
			process = new AiEditorWalkProcess(player, this);
			break;
		}

		return process;
	}
}
