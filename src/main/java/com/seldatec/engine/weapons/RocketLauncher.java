/*
 * Weapon with a cooldown that fires one Rocket when ready. Each ready shot adds the rocket to the
 * map and queues shoot and shot events. It returns a WaitProcess (argument 2) whose inner process
 * queues the rocket's deletion. The caller must tick update with elapsed time. While the cooldown
 * is still running, shoot does nothing and returns null.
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

public class RocketLauncher implements IWeapon{
	private static final float SHOOTINTERVAL = 0.5f;
	/**
	 * Seconds left until the next shot. It starts at the full interval, so the first shot needs
	 * 0.5 s of updates.
	 */
	private float nextShootTime;
	
	public RocketLauncher() {		
		nextShootTime = SHOOTINTERVAL;
	}

	public void update(float gameTime) {
		nextShootTime -= gameTime;		
	}

	@Override
	public Process shoot(Player shootingPlayer, Map map, float startX,
			float startY, float velocityX, float velocityY) {
		
		Process bulletProcess = null;
		
		if (nextShootTime <= 0) {
			EventManager.queueEvent(new PlayerShootEventData(shootingPlayer.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;

			final Rocket bullet = new Rocket(shootingPlayer, map.getWorld(), startX, startY, velocityX, velocityY);
			map.addNewBullet(bullet);
			bulletProcess = new WaitProcess(2, new Process() {
				@Override
				public void onInitialize() {
					EventManager.queueEvent(new DeleteBulletEventData(bullet));
				}

				@Override
				public void onUpdate(float deltaTime) {
					super.onUpdate(deltaTime);	
					// The deletion is queued in onInitialize, so the inner process ends on its
					// first update.
					kill();
				}
			});
			
			EventManager.queueEvent(new ShotEventData(bullet));
		}

		return bulletProcess;
	}

	@Override
	public WeaponType getType() {
		return WeaponType.RocketLauncher;
	}	
}
