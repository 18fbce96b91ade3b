/*
 * Weapon that fires Grenade projectiles on a fixed cooldown. shoot queues shoot and shot events,
 * adds the grenade to the map and returns a process built from Grenade.TIMETOEXPLODE, whose inner
 * step calls explode.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.events.ShotEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;

public class GrenadeLauncher implements IWeapon {

	private static final float SHOOTINTERVAL = 0.75f;
	/**
	 * Starts full, so the first shot needs 0.75 of elapsed update time, e.g. 45 updates of 1/60.
	 */
	private float nextShootTime = SHOOTINTERVAL;

	public GrenadeLauncher() {
	}

	@Override
	public void update(float gameTime) {
		// Goes negative while idle, and each shot resets it to the interval.
		nextShootTime -= gameTime;
	}

	@Override
	public Process shoot(Player player, Map map, float x, float y, float Vx,
			float Vy) {
		if (nextShootTime <= 0) {
			EventManager.queueEvent(new PlayerShootEventData(player.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;
			final Grenade grenade = new Grenade(player, map.getWorld(), x, y, Vx, Vy);
			map.addNewBullet(grenade);

			Process process = new WaitProcess(Grenade.TIMETOEXPLODE, new Process() {
				@Override
				public void onInitialize() {
					grenade.explode();
				}
				
				@Override
				public void onUpdate(float gameTime) {
					super.onUpdate(gameTime);
					// Killed after its first update, so explode is called once.
					kill();
				}
			});
			EventManager.queueEvent(new ShotEventData(grenade));
			return process;
		}
		return null;
	}

	@Override
	public WeaponType getType() {
		return WeaponType.GrenadeLauncher;
	}
}
