package com.seldatec.engine.events;

import java.util.HashMap;

/**
 * Counterpart of ICustomEventReceiver: lists the events an object can emit so they can be paired
 * with actions.
 */
public interface ICustomEventCaller {
    /**
     * Returns the event calls of this class.
     * 
     * @return Current eventCalls.
     */
    HashMap<String, String> getEventCalls();
    
    /**
     * Should list all possible triggers, for example in the EventRelation step.
     * @return Retured all possible actions or events, that this class can send out.
     */
    String[] getPossibleEvents();
    
}
