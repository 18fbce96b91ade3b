/*
 * Gives a wolf only the hunt state; any other state yields no process, so calling setState with it
 * leaves the machine with no current process.
 */
package com.seldatec.engine.ai;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;

public class WolfStateMachine extends StateMachine {

	private Player player;
	private Map map;

	public WolfStateMachine(Map map, Player player) {
		super(map.getPathGraph());
		this.player = player;
		this.map = map;
		// Created only after the fields are set, because createState reads them.
		this.currentState = createState(AiState.hunt);
	}

	@Override
	protected AiStateProcess createState(AiState state) {
		AiStateProcess process = null;
		switch (state) {
		case hunt:
			process = new AIWolfHuntProcess(this.map, this.player, this);
			break;
		}

		return process;
	}

}
