/*
 * Carries the reason text for a failed client login, sent as clientLoginFailed.
 */
package com.seldatec.engine.events;

public class ClientLoginFaildEventData implements IEventData {

	public ClientLoginFaildEventData(String reason) {
		this.reason = reason;
	}
	
	@Override
	public EventType getType() {
		return EventType.clientLoginFailed;
	}
	
	public final String reason;
}
