/*
 * A slow enemy with a strong jump, driven by a DMStateMachine in the hunt state; it keeps the
 * default health and weapons.
 */
package com.seldatec.engine.enemies;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.DMStateMachine;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;

public class Zombie extends Enemy
{
	public Zombie(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, sp, processManager);
		
		walkImpulse = 1;
		jumpImpulse = 23;
		maxVelocity = 2;
	}
	
	@Override
	public void initStateMachine(Map map)
	{
		stateMachine = new DMStateMachine(map, this, AiState.hunt);
	}
}
