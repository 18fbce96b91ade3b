/*
 * Weapon with a cooldown that fires one SnowBall every 0.8 s. Each ready shot adds the snowball to
 * the map and queues shoot and shot events. It returns a WaitProcess (argument 2) whose inner
 * process queues the snowball's deletion. The caller must tick update with elapsed time. While the
 * cooldown is still running, shoot returns null.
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

public class SnowballThrower implements IWeapon{
	private static final float SHOOTINTERVAL = 0.8f;
	/**
	 * Seconds left until the next shot. It starts at the full interval, so the first throw needs
	 * 0.8 s of updates.
	 */
	private float nextShootTime;
	
	public SnowballThrower() {		
		nextShootTime = SHOOTINTERVAL;
	}

	public void update(float gameTime) {
		nextShootTime -= gameTime;		
	}
	
	@Override
	public Process shoot(Player shootingPlayer, Map map, float startX, float startY, float velocityX, float velocityY) {
		
		Process bulletProcess = null;
		
		if (nextShootTime <= 0) {
			
			EventManager.queueEvent(new PlayerShootEventData(shootingPlayer.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;

			final SnowBall bullet = new SnowBall(shootingPlayer, map.getWorld(), startX, startY, velocityX, velocityY);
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
		return WeaponType.SnowballThrower;
	}	
}
