/*
 * Base for event payloads carrying a screen; subclasses choose the event type.
 */
package com.seldatec.engine.events;

import com.seldatec.engine.screenManager.Screen;

public abstract class AbstractScreenEventData implements IEventData {
	
	public AbstractScreenEventData(Screen screen){
		this.screen = screen;
	}

	public Screen screen;
}
