/*
 * Carries the enemy that died, reported under the enemyDies event type to its listeners.
 */
package com.seldatec.engine.events;

import com.seldatec.engine.enemies.Enemy;

public final class EnemyDiesEventData implements IEventData {

	public EnemyDiesEventData(Enemy enemy) {
		this.enemy = enemy;
	}
	
	@Override
	public final EventType getType() {
		return EventType.enemyDies;
	}
	
	public final Enemy enemy;
}
