/*
 * Contract for weapons. update, from IUpdatable, advances timers; shoot tries to fire and returns
 * a Process, or null when nothing fires; getType names the weapon.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.utils.IUpdatable;

public interface IWeapon extends IUpdatable {
	Process shoot(Player player, Map map, float x, float y, float Vx, float Vy);
	WeaponType getType();
}
