/*
 * Carries the power-up a player touched, tagged with the playerHitsPowerUp type so that listeners
 * can pick it out.
 */
package com.seldatec.engine.events;

import com.seldatec.engine.entities.PowerUp;

public final class PlayerHitsPowerUpEventData implements IEventData {
	
	public final PowerUp powerup;
	
	public PlayerHitsPowerUpEventData(PowerUp powerup){
		this.powerup = powerup;
	}

	@Override
	public final EventType getType() {
		return EventType.playerHitsPowerUp;
	}

}
