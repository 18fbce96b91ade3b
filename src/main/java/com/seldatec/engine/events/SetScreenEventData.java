package com.seldatec.engine.events;

import com.seldatec.engine.screenManager.Screen;

public class SetScreenEventData extends AbstractScreenEventData {

    /**
     * Sets the Screen forwards to Game-Screen
     * @param screen The screen which shall be loaded then!
     */
    public SetScreenEventData(Screen screen) {
        // The screen is kept by AbstractScreenEventData; this class only selects setScreen.
        super(screen);
    }

    @Override
    public EventType getType() {
        return EventType.setScreen;
    }
    
}
