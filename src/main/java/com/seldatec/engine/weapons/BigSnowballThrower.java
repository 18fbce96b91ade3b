/*
 * Limited-ammo weapon that throws BigSnowBall projectiles. update counts the cooldown down by
 * elapsed time, and shoot fires only once it has reached zero. A shot spends ammunition, queues
 * shoot and shot events, adds the ball to the map and returns a process built from LIFETIME. That
 * process's inner step queues the ball's deletion, plus a snow particle burst if the ball still
 * has a body.
 */
package com.seldatec.engine.weapons;

import com.seldatec.engine.common.Assets;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ParticleEffectEventData;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.events.ShotEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;

public class BigSnowballThrower implements IWeapon {

	private static final float LIFETIME = 3;
	private static final float SHOOTINTERVAL = 1.5f;
	/**
	 * Starts at zero, so the first shot fires at once.
	 */
	private float nextShootTime = 0;
	/**
	 * Shots left: 3 to 2 to 1 to 0, and the weapon is removed from the player on the third shot.
	 */
	private int ammunition = 3;
	
	public BigSnowballThrower() {}

	@Override
	public void update(float gameTime) {
		nextShootTime -= gameTime;		
	}

	@Override
	public Process shoot(Player player, Map map, float x, float y,
			float Vx, float Vy) {
		if (nextShootTime <= 0) {
			ammunition--;
			// Removal happens first, but the shot that empties the weapon still fires below.
			if (ammunition <= 0) {
				player.removeWeapon(this);
			}
			EventManager.queueEvent(new PlayerShootEventData(player.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;
			// Velocity is cut to a third, which also lowers damage: aiming (9,12) passes (3,4),
			// giving speed 5 and damage 100.
			final BigSnowBall bullet = new BigSnowBall(player, map.getWorld(), x, y, Vx / 3, Vy / 3);
			map.addNewBullet(bullet);
			
			// The inner process queues the deletion in onInitialize and kills itself after its
			// first update, so its work runs once.
			Process process = new WaitProcess(LIFETIME, new Process() {
				@Override
				public void onInitialize() {
					EventManager.queueEvent(new DeleteBulletEventData(bullet));
					if (bullet.body != null) {
						EventManager.queueEvent(
								new ParticleEffectEventData(bullet.getPosition(), 
										Assets.particlesSnowExplosionPool));
					}
				}
				
				@Override
				public void onUpdate(float gameTime) {
					super.onUpdate(gameTime);
					kill();
				}
			});
			EventManager.queueEvent(new ShotEventData(bullet));
			return process;
		}
		// Null means the cooldown is still running and nothing was fired.
		return null;
	}	

	@Override
	public WeaponType getType() {
		return WeaponType.BigSnowballThrower;
	}
}
