/*
 * Fast-firing weapon. update counts the cooldown down, and once it reaches zero shoot queues a
 * shoot event and spawns a default Bullet (speed 40, damage 20). It adds the bullet to the map and
 * returns a process built from Bullet.LIFETIME, whose inner step queues the bullet's deletion.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;

public class MachineGun implements IWeapon {

	private static final float SHOOTINTERVAL = 0.3f;
	/**
	 * Starts full, so the first shot waits one interval.
	 */
	private float nextShootTime = SHOOTINTERVAL;

	public MachineGun() {
	}

	@Override
	public void update(float gameTime) {
		nextShootTime -= gameTime;
	}

	@Override
	public Process shoot(Player player, Map map, float x, float y, float Vx,
			float Vy) {
		if (nextShootTime <= 0) {
			// Unlike the snowball and grenade weapons, no ShotEventData is queued.
			EventManager.queueEvent(new PlayerShootEventData(player.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;
			final Bullet bullet = new Bullet(player, map.getWorld(), x, y, Vx, Vy);
			map.addNewBullet(bullet);
			Process process = new WaitProcess(Bullet.LIFETIME, new Process() {
				@Override
				public void onInitialize() {
					EventManager.queueEvent(new DeleteBulletEventData(bullet));
				}
				
				@Override
				public void onUpdate(float gameTime) {
					super.onUpdate(gameTime);
					// Killed after its first update, so the deletion is queued once.
					kill();
				}
			});
			return process;
		}
		return null;
	}

	@Override
	public WeaponType getType() {
		return WeaponType.MachineGun;
	}
}
