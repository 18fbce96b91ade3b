/*
 * Maps states to processes for a single player: wander and getPowerups share an
 * AiFindWeaponProcess that is set to continue with hunt, hunt gets AiShootPlayerProcess, and
 * editorWalk gets AiEditorWalkProcess.
 */
package com.seldatec.engine.ai;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;

public class SPStateMachine extends StateMachine{

	private final Player player;
	private final Map map;
	
	public SPStateMachine(Map map,Player playerEntity, AiState initialState) {
		super(map.getPathGraph());
		this.player = playerEntity;
		this.map = map;
		
		// Set here rather than through the two-argument base constructor, because createState
		// needs map and player, which are still null while the base constructor runs.
		this.currentState = this.createState(initialState);
	}

	@Override
	protected AiStateProcess createState(AiState state) {
		AiStateProcess process = null; 
		
		switch(state)
		{
			case wander:
			case getPowerups:
				process = new AiFindWeaponProcess(map, player,AiState.hunt, this);
				break;
			case hunt:
				process = new AiShootPlayerProcess(map, player, this);
				break;
			case editorWalk:
				process = new AiEditorWalkProcess(player, this);
				break;
		}
		
		return process;
	}

}
