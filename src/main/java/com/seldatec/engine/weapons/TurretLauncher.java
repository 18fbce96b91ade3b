/*
 * Weapon that throws a Turret at most once every 5 seconds. Its first throw becomes available
 * after 1 second of updates. The returned WaitProcess uses Turret.LIFETIME, which ties the
 * deletion it queues to the turret's lifetime constant. While the cooldown is still running, shoot
 * returns null.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.events.ShotEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;

public class TurretLauncher implements IWeapon {
	private static final float SHOOTINTERVAL = 5;
	private float nextShootTime;
	
	public TurretLauncher() {		
		// The first throw is ready after 1 s rather than the full 5 s interval.
		nextShootTime = 1;
	}

	public void update(float gameTime) {
		nextShootTime -= gameTime;		
	}

	@Override
	public Process shoot(Player shootingPlayer, Map map, float startX, float startY,
			float vX, float vY) {
		Process bulletProcess = null;
		if (nextShootTime <= 0) {
			EventManager.queueEvent(new PlayerShootEventData(shootingPlayer.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;

			final Turret turret = new Turret(map, shootingPlayer, startX, startY, vX, vY);
			map.addNewBullet(turret);
			bulletProcess = new WaitProcess(Turret.LIFETIME, new Process() {
				@Override
				public void onInitialize() {
					EventManager.queueEvent(new DeleteBulletEventData(turret));
				}
			});
			
			EventManager.queueEvent(new ShotEventData(turret));
		}

		return bulletProcess;
	}

	@Override
	public WeaponType getType() {
		return WeaponType.TurretLauncher;
	}	
}
