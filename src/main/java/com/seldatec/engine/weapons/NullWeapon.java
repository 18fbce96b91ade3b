/*
 * Weapon that reports NoWeapon: update does nothing and shoot always returns null, so no bullet or
 * process is created.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;

public class NullWeapon implements IWeapon {

	@Override
	public void update(float gameTime) {
	}

	@Override
	public Process shoot(Player player, Map map, float x, float y, float Vx,
			float Vy) {
		return null;
	}

	@Override
	public WeaponType getType() {
		return WeaponType.NoWeapon;
	}

}
