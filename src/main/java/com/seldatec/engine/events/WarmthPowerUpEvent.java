package com.seldatec.engine.events;

import com.seldatec.engine.entities.WarmthPowerUp;

/**
 * A warmth PowerUp has been consumed by the player, it warms him.
 */
public class WarmthPowerUpEvent implements IEventData {
	
	
	/**
	 * Represents the triggered power up.
	 */
	public final WarmthPowerUp powerUp;
	
	/**
	 * Anything concerning a powerUp will be in here.
	 * @param powerUp The powerUp itself.
	 */
	public WarmthPowerUpEvent(WarmthPowerUp powerUp) {
		// The class name lacks the Data suffix, but the type raised is warmthPowerUpTriggered.
		this.powerUp = powerUp;
	}

	@Override
	public EventType getType() {
		return EventType.warmthPowerUpTriggered;
	}
	
	
}
