package com.seldatec.engine.events;

import com.seldatec.engine.network.NetExchangeScorePlayer;

import java.util.LinkedList;

/**
 * When the scoreBar gets updated an event of this type is fired
 */
public class ScoreChangedEventData implements IEventData {
	
	public LinkedList<NetExchangeScorePlayer> scorePlayers;
	
    /**
     * scorePlayers is not set here and stays null until assigned.
     */
    public ScoreChangedEventData(){}
	
	@Override
	public EventType getType() {
		return EventType.scoreChanged;
	}

}
