/*
 * Limited-ammo weapon that throws ReflectiveSnowBall projectiles. update counts the cooldown down,
 * and once it reaches zero shoot spends ammunition, queues shoot and shot events and adds the ball
 * to the map. It returns a process built from ReflectiveSnowBall.LIFETIME whose inner step queues
 * the ball's deletion.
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

public class ReflectiveSnowballThrower implements IWeapon {

	private static final float SHOOTINTERVAL = 0.8f;
	/**
	 * Starts at zero, so the first shot fires at once.
	 */
	private float nextShootTime = 0;
	/**
	 * 3 to 2 to 1 to 0: the third shot removes the weapon from the player but still fires.
	 */
	private int ammunition = 3;
	
	public ReflectiveSnowballThrower() {}

	@Override
	public void update(float gameTime) {
		nextShootTime -= gameTime;		
	}

	@Override
	public Process shoot(Player player, Map map, float x, float y,
			float Vx, float Vy) {
		if (nextShootTime <= 0) {
			ammunition--;
			if (ammunition <= 0) {
				player.removeWeapon(this);
			}
			EventManager.queueEvent(new PlayerShootEventData(player.getPosition(), getType()));
			nextShootTime = SHOOTINTERVAL;
			// Passes the full velocity, unlike BigSnowballThrower, which divides it by three.
			final ReflectiveSnowBall bullet = new ReflectiveSnowBall(player, map.getWorld(), x, y, Vx, Vy);
			map.addNewBullet(bullet);
			Process process = new WaitProcess(ReflectiveSnowBall.LIFETIME, new Process() {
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
			EventManager.queueEvent(new ShotEventData(bullet));
			return process;
		}
		return null;
	}	

	@Override
	public WeaponType getType() {
		return WeaponType.ReflectiveSnowballThrower;
	}
}
