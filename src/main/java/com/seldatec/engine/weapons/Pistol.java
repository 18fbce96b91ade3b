/*
 * Slow single-shot weapon that works like MachineGun, with a 0.8 cooldown and 34 damage per
 * bullet. Each shot queues a shoot event, adds a default-speed Bullet to the map and returns a
 * process built from Bullet.LIFETIME whose inner step queues the bullet's deletion.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;

public class Pistol implements IWeapon {

	private static final float SHOOTINTERVAL = 0.8f;
	/**
	 * Starts full, so the first shot waits 0.8 of elapsed update time.
	 */
	private float nextShootTime = SHOOTINTERVAL;

	public Pistol() {
	}

	@Override
	public void update(float gameTime) {
		nextShootTime -= gameTime;
	}

	@Override
	public Process shoot(Player player, Map map, float x, float y, float Vx,
			float Vy) {
		if (nextShootTime <= 0) {
			EventManager.queueEvent(new PlayerShootEventData(player.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;
			final Bullet bullet = new Bullet(player, map.getWorld(), x, y, Vx, Vy);
			// Must follow construction, because Bullet's constructor sets damage to its default of
			// 20.
			bullet.damage = 34;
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
		return WeaponType.Pistol;
	}
}
