/*
 * Deployable bullet that flies until touch reports contact. On the next update it freezes in place
 * as an inactive static body. After that it fires every 0.6 s at the owner's nearest enemy. Each
 * turret shot is a plain Bullet whose deletion process is attached to the owner's process manager.
 * The shot is added through an AddEntity event instead of map.addNewBullet. The turret itself
 * deals no damage; explode queues a blast and the turret's own deletion.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.AddEntityEventData;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.events.ShotEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;

public class Turret extends Bullet{
	
	public static final float LIFETIME = 5;
	
	private static float defaultWidth = 0.4f;
	private static float defaultHeight = 0.9f;
	private static float defaultSpeed = 20;
	
	/**
	 * Set by touch; update checks it to start the deployed phase.
	 */
	private boolean hit;
	/**
	 * Makes the freeze run only once, on the first update after contact; shooting begins on later
	 * updates.
	 */
	private boolean activated;
	
	private static final float SHOOTINTERVAL = 0.6f;
	private float nextShootTime;
	
	
	public Turret(Map map, Player shootingPlayer, float startX, float startY, float vX, float vY) {
		super(shootingPlayer, map.getWorld(), startX, startY, vX, vY, defaultWidth, defaultHeight, defaultSpeed);
		nextShootTime = SHOOTINTERVAL;
		damage = 0;
	}
	
	@Override
	public BulletType getBulletType() {
		return BulletType.Turret;
	}
	
	@Override
	public void update(float gameTime) {
		if(hit){
			if (!activated){
				// Rotation is reset to zero so the turret stands upright before it becomes static.
				body.setTransform(body.getPosition(),0);
				body.setType(BodyDef.BodyType.StaticBody);
				body.setActive(false);
				activated = true;
			}
			else{
				// shoot at nearest enemy player
				if(body == null || shootingPlayer == null)
					return;
				// The cooldown counts down only after deployment, starting from the full 0.6 s.
				nextShootTime -= gameTime;
				if (nextShootTime <= 0) {
					EventManager.queueEvent(new PlayerShootEventData(getPosition(), WeaponType.MachineGun));
					nextShootTime = SHOOTINTERVAL;
					Player target = shootingPlayer.getNearestEnemy();
					if(target != null){
						// The vector from the turret to the target is passed as the shot's
						// velocity.
						Vector2 diff = new Vector2(target.getPosition()).sub(body.getPosition());
						final Bullet bullet = new Bullet(shootingPlayer, body.getWorld(), body.getPosition().x, body.getPosition().y, diff.x,diff.y);
						Process bulletProcess = new WaitProcess(2, new Process() {
							@Override
							public void onInitialize() {
								EventManager.queueEvent(new DeleteBulletEventData(bullet));
							}

							@Override
							public void onUpdate(float deltaTime) {
								super.onUpdate(deltaTime);	
								kill();
							}
						});
						shootingPlayer.getProcessManager().attach(bulletProcess);	
						EventManager.queueEvent(new AddEntityEventData(bullet, true, true));
						EventManager.queueEvent(new ShotEventData(bullet));
					}
				}
			}
		}
	}

	@Override
	public boolean touch() {
		hit = true;
		return false;
	}

	
	@Override
	public boolean hit(Player p) {
		return true;
	}

	public void explode() {
		if(body == null)
			return;
		// Explosion centred on the turret with the owner's id as a byte.
		EventManager.queueEvent(new ExplosionEventData(getPosition(), 5.0f, 0, shootingPlayer.getId().byteValue()));
		EventManager.queueEvent(new DeleteBulletEventData(this));
	}
}
