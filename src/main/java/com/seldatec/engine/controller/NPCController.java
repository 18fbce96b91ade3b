/*
 * Drives a set of players by AI. The constructor builds one state machine per player through the
 * overridable initStateMachine, attaches each machine's process to the process manager, and
 * subscribes to player-death events. When a controlled player dies, handleEvent resets that
 * player's machine to the power-up gathering state. dispose must be called to unsubscribe from
 * those events, and update itself does nothing.
 */
package com.seldatec.engine.controller;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.DMStateMachine;
import com.seldatec.engine.ai.StateMachine;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.utils.IUpdatable;

import java.util.Collection;
import java.util.HashMap;

/**
 * Controller powered by an artificial intelligence.
 */
public class NPCController implements IUpdatable, IEventListener{

    protected final ProcessManager processManager;

    /**
     * Keyed by player, so a player listed twice in the constructor's collection keeps only the
     * later machine, while both machines' processes were attached.
     */
    protected final HashMap<Player, StateMachine> playerStateMachineMap;

    /**
     * Constructor.
     * @param map the map
     * @param playersToControl The players that are controlled by the controller
     * @param processManager the process manager
     */
    public NPCController(Map map, Collection<Player> playersToControl, ProcessManager processManager) {
        super();

        this.processManager = processManager;

        this.playerStateMachineMap = new HashMap<>();

        for(Player player : playersToControl) {

            // This runs inside the constructor, so an override executes before any fields of its
            // subclass are assigned.
            StateMachine stateMachine = this.initStateMachine(player, map);

            this.playerStateMachineMap.put(player, stateMachine);

            this.processManager.attach(stateMachine.getProcess());
        }

        this.addEvents();
    }


    protected StateMachine initStateMachine(Player player, Map map) {
        return new DMStateMachine(map,player, AiState.getPowerups);
    }

    public void dispose() {
        this.removeEvents();
    }

    @Override
    public void update(float time) {

    }

    public void setAllStates(AiState state) {
        for(StateMachine machine : this.playerStateMachineMap.values()) {
            machine.setState(state);
        }
    }

    /**
     * Sets state back to inital state
     * @param player Player, which state should get resetted
     */
    public void reset(Player player) {
        // Players this controller does not manage are ignored.
        if(this.playerStateMachineMap.containsKey(player))
            this.playerStateMachineMap.get(player).setState(AiState.getPowerups);
    }

    @Override
    public boolean handleEvent(final IEventData eventData) {
        if(eventData.getType() == EventType.playerDies) {
            for(Player player: this.playerStateMachineMap.keySet()) {
                // The event carries the player id as a byte, so ids are compared after narrowing
                // with byteValue; an id beyond byte range wraps, e.g. 300 becomes 44.
                if( ((PlayerDiesEventData)eventData).player == player.getId().byteValue()) {
                    this.reset(player);
                }
            }
        }
        return false;
    }

    private void addEvents() {
        EventManager.addListener(this, EventType.playerDies);
    }

    private void removeEvents() {
        EventManager.removeListener(this, EventType.playerDies);
    }
}
