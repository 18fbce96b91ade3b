package com.seldatec.engine.events;

import com.seldatec.engine.entities.EnemySpawnPoint;

/**
 * Triggered when the player hits a collision with the SpawnArea.
 */
public final class SpawnEnemyEventData implements IEventData {
	
	/**
	 * The EnemySpawnPoint which was hit by the player.
	 */
	public final EnemySpawnPoint point;

	/**
	 * The spawn point is stored as given; the type is spawnEnemy.
	 */
	public SpawnEnemyEventData(EnemySpawnPoint point){
		this.point = point;
	}  

	@Override
	public final EventType getType() {
		return EventType.spawnEnemy;
	}

}
