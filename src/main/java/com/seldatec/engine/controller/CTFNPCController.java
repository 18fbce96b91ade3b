/*
 * Gives each controlled player a capture-the-flag state machine that starts by hunting, and passes
 * the flag manager to those machines after the base constructor has built them.
 */
package com.seldatec.engine.controller;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.CTFStateMachine;
import com.seldatec.engine.ai.StateMachine;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.utils.IFlagManager;

import java.util.Collection;

/**
 * @see NPCController
 */
public class CTFNPCController extends NPCController {

    public CTFNPCController(Map map, Collection<Player> playersToControl, IFlagManager flagManager, ProcessManager processManager) {
        super(map, playersToControl, processManager);

        // The flag manager cannot reach initStateMachine, which runs inside super(), so it is set
        // here; the cast holds because the override below builds every machine.
        for(StateMachine stateMachine : this.playerStateMachineMap.values()) {
            ((CTFStateMachine)stateMachine).setFlagManager(flagManager);
        }
    }

    @Override
    protected StateMachine initStateMachine(Player player, Map map) {
        return new CTFStateMachine(map,player, AiState.hunt);
    }


}
