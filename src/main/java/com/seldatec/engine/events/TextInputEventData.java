package com.seldatec.engine.events;

/**
 * Triggered by the IPlayerController if text is selected.
 */
public class TextInputEventData implements IEventData {
	
	
	/**
	 * The entered text
	 */
    public final String text;

    /**
     * The text is stored unchanged; null is not rejected.
     */
    public TextInputEventData(String text) {
       this.text = text;
	}

	@Override
	public EventType getType() {
		return EventType.textInput;
	}
	
}
