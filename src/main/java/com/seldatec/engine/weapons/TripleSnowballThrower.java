/*
 * Limited-use weapon that fires three snowballs on each ready shot. One follows the given
 * velocity, and the other two have their vertical velocity scaled by 1.4 and 0.6. It has three
 * uses and removes itself from the player when the last one is spent. Its cooldown starts at zero,
 * so the very first call fires. A single WaitProcess queues deletion of all three snowballs, and
 * shoot returns null during the 0.9 s cooldown.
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

public class TripleSnowballThrower implements IWeapon{
	private static final float SHOOTINTERVAL = 0.9f;
	private float nextShootTime = 0;
	private int ammunition = 3;
	
	public TripleSnowballThrower() {		
		
	}

	public void update(float gameTime) {
		nextShootTime -= gameTime;		
	}
	
	@Override
	public Process shoot(Player shootingPlayer, Map map, float startX, float startY, float velocityX, float velocityY) {
		
		Process bulletProcess = null;
		
		if (nextShootTime <= 0) {
			
			// Ammunition drops before the volley. The third shot therefore still fires all three
			// snowballs, even though the weapon is removed from the player during that same call.
			ammunition--;
			if(ammunition <= 0){
				shootingPlayer.removeWeapon(this);
			}
			
			EventManager.queueEvent(new PlayerShootEventData(shootingPlayer.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;

			final SnowBall bullet1 = new SnowBall(shootingPlayer, map.getWorld(), startX, startY, velocityX, velocityY);
			// The spread scales with vertical speed: velocityY 10 gives 14 and 6. A purely
			// horizontal throw (velocityY 0) puts all three snowballs on one path.
			final SnowBall bullet2 = new SnowBall(shootingPlayer, map.getWorld(), startX, startY, velocityX, velocityY + 0.4f * velocityY);
			final SnowBall bullet3 = new SnowBall(shootingPlayer, map.getWorld(), startX, startY, velocityX, velocityY - 0.4f * velocityY);
			
			map.addNewBullet(bullet1);
			map.addNewBullet(bullet2);
			map.addNewBullet(bullet3);
			
			bulletProcess = new WaitProcess(2, new Process() {
				@Override
				public void onInitialize() {
					EventManager.queueEvent(new DeleteBulletEventData(bullet1));
					EventManager.queueEvent(new DeleteBulletEventData(bullet2));
					EventManager.queueEvent(new DeleteBulletEventData(bullet3));
				}

				@Override
				public void onUpdate(float deltaTime) {
					super.onUpdate(deltaTime);	
					kill();
				}
			});
			
			EventManager.queueEvent(new ShotEventData(bullet1));
			EventManager.queueEvent(new ShotEventData(bullet2));
			EventManager.queueEvent(new ShotEventData(bullet3));
		}

		return bulletProcess;
	}

	@Override
	public WeaponType getType() {
		return WeaponType.TripleSnowballThrower;
	}	
}
