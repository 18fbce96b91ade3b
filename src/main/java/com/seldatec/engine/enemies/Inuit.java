/*
 * An enemy with 50 health and a snowball thrower, hunting through an SPStateMachine and placed on
 * team 1.
 */
package com.seldatec.engine.enemies;

import com.seldatec.engine.ai.AiState;
import com.seldatec.engine.ai.SPStateMachine;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.weapons.SnowballThrower;

public class Inuit extends Enemy
{

	public Inuit(Map map, EnemySpawnPoint sp, ProcessManager processManager)
	{
		super(map, sp, processManager);
		setInitialHealth(50);
		addWeapon(new SnowballThrower());

		
		// The team is applied to the skin, after the base constructor has spawned the enemy.
		this.getSkin().setTeam((short) 1);
	}
	
	@Override
	public void initStateMachine(Map map)
	{
		stateMachine = new SPStateMachine(map, this, AiState.hunt);
	}
}
