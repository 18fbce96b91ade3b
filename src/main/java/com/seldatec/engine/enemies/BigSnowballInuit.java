/*
 * An enemy with 50 health and a big-snowball thrower, driven by an SPStateMachine that starts in
 * the hunt state.
 */
package com.seldatec.engine.enemies;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.SPStateMachine;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.weapons.BigSnowballThrower;

public class BigSnowballInuit extends Enemy
{
	public BigSnowballInuit(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, sp, processManager);
		// Runs only after the base constructor has already spawned the enemy and added it to the
		// map.
		setInitialHealth(50);
		addWeapon(new BigSnowballThrower());
	}
	
	@Override
	public void initStateMachine(Map map)
	{
		stateMachine = new SPStateMachine(map, this, AiState.hunt);
	}
}
