/*
 * Screen-carrying event payload reported to listeners under the addScreen event type.
 */
package com.seldatec.engine.events;

import com.seldatec.engine.screenManager.Screen;

public class AddScreenEventData extends AbstractScreenEventData {

	public AddScreenEventData(Screen screen) {
		super(screen);
	}
	
	@Override
	public EventType getType() {
		return EventType.addScreen;
	}
}
