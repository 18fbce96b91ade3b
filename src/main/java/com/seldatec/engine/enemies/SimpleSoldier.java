/*
 * An enemy with 50 health and a machine gun, driven by a DMStateMachine that starts in the hunt
 * state.
 */
package com.seldatec.engine.enemies;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.DMStateMachine;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.weapons.MachineGun;

public class SimpleSoldier extends Enemy
{
	public SimpleSoldier(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, sp, processManager);
		// Set after the base constructor has spawned the enemy and attached its AI process.
		setInitialHealth(50);
		addWeapon(new MachineGun());
	}
	
	@Override
	public void initStateMachine(Map map)
	{
		stateMachine = new DMStateMachine(map, this, AiState.hunt);
	}
}
