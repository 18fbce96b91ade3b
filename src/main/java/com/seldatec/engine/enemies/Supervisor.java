/*
 * An enemy that only supplies a DMStateMachine starting in the hunt state; it sets no health or
 * weapon of its own, so it keeps what the base classes give.
 */
package com.seldatec.engine.enemies;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.DMStateMachine;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;

public class Supervisor extends Enemy
{
	public Supervisor(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, sp, processManager);
	}
	
	@Override
	public void initStateMachine(Map map)
	{
		stateMachine = new DMStateMachine(map, this, AiState.hunt);
	}
}
