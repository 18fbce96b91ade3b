package com.seldatec.engine.events;

import com.seldatec.engine.common.GameMode;

/**
 * If a Game mode was selected, this class is used to deliver them
 */
public class GameModeSelectedEventData implements IEventData {
	
	final public GameMode mode; //The current GameMode
	
    /**
     * The selected mode is stored as given; null is not rejected here.
     */
    public GameModeSelectedEventData(GameMode mode){
        this.mode = mode;
	}

	@Override
	public EventType getType() {
		return EventType.gameModeSelected;
	}

}
