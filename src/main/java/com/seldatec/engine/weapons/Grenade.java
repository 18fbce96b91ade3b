/*
 * Heavy grenade projectile that bounces off walls and bullets. It explodes either on touching
 * another player or when explode is called after its thrower's timer. Either way it queues an
 * ExplosionEventData at its position, with radius 5 and damage 77, along with its own deletion, so
 * harm reaches players through the explosion event rather than directly.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ExplosionEventData;

public class Grenade extends Bullet {
	public static final int DAMAGE = 77;
	public static final float EXPLOSIONRADIUS = 5f;
	/**
	 * These hide Bullet's defaults and are passed to super along with density 10.
	 */
	private static float defaultWidth = 0.3f;
	private static float defaultHeight = 0.3f;
	private static float defaultSpeed = 20f;
	public static final float TIMETOEXPLODE = 1.2f;

	public Grenade(Player shootingPlayer, World world, float x, float y,
			float Vx, float Vy) {
		super(shootingPlayer, world, x, y, Vx, Vy, defaultWidth, defaultHeight,
				defaultSpeed, 10f);
		damage = DAMAGE;
	}

	@Override
	public BulletType getBulletType() {
		return BulletType.Grenade;
	}

	@Override
	public void update(float gameTime) {		
	}

	@Override
	public boolean touch() {
		// Keeping the contact enabled lets the grenade bounce rather than be deleted.
		return true;
	}

	@Override
	public boolean hit(Player player) {
		if (player != shootingPlayer) {
			EventManager.queueEvent(new DeleteBulletEventData(this));
			// The shooter's id is narrowed to a byte for the event.
			EventManager.queueEvent(new ExplosionEventData(getPosition(), EXPLOSIONRADIUS, damage, shootingPlayer.getId().byteValue()));
			return true;
		}
		return false;
	}

	public void explode() {
		// Queues nothing once the body is null, so no position is read from a missing body.
		if (body != null) {
			EventManager.queueEvent(new ExplosionEventData(getPosition(), EXPLOSIONRADIUS, damage, shootingPlayer.getId().byteValue()));
			EventManager.queueEvent(new DeleteBulletEventData(this));
		}
	}
}
