/*
 * Weapon with no effect: update is empty, shoot returns null so no bullet or process is ever made,
 * and getType returns null rather than a WeaponType.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;

public class Dynamite implements IWeapon {

	@Override
	public void update(float gameTime) {
	}

	@Override
	public Process shoot(Player player, Map world, float x, float y, float Vx,
			float Vy) {
		return null;
	}

	@Override
	public WeaponType getType() {
		return null;
	}

}
