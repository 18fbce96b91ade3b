/*
 * Base for AI-controlled players. Its constructor builds the state machine before the spawn point
 * places the enemy and before the machine's process is attached. Killing it notifies the spawn
 * point, queues a death event and stops the AI process.
 */
package com.seldatec.engine.enemies;

import com.seldatec.engine.ai.StateMachine;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EnemyDiesEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;

public abstract class Enemy extends Player
{
	private final EnemySpawnPoint spawnPoint;

	protected StateMachine stateMachine;

	/**
	 * Shared by all enemies; each construction takes the current value as the player id, starting
	 * at 1.
	 */
	private static byte counter = 1;

	public Enemy(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, processManager, counter++, "enemy");

		// Runs before any subclass constructor body, so subclass fields are still unset when
		// initStateMachine is called.
		initStateMachine(map);

		sp.spawn(this);
		spawnPoint = sp;

		processManager.attach(stateMachine.getProcess());
		map.addPlayer(this);
	}

	public abstract void initStateMachine(Map map);

	protected void setInitialHealth(int maxHealth)
	{
		this.maxHealth = maxHealth;
		this.health = (byte) maxHealth;
	}

	@Override
	public void kill(byte fromId)
	{
		spawnPoint.enemyDiesCallback();
		EventManager.queueEvent(new EnemyDiesEventData(this));
		stateMachine.getProcess().kill();
	}

}
