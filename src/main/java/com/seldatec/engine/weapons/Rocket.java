/*
 * Straight-flying explosive with zero gravity scale, speed 20 and density 10. Any contact with a
 * wall, bullet, switch, physic sprite or another player queues its deletion and an explosion of
 * radius 2.8 carrying damage 70 and the shooter's id. Like Grenade, it harms players only through
 * the explosion event.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ExplosionEventData;

public class Rocket extends Bullet {

	public static final float LIFETIME = 2;
	private static final float defaultSpeed = 20f;
	private static final float defaultWidth = 0.55f;
	private static final float defaultHeight = 0.15f;
	private static final int defaultDamage = 70;
	private static final float EXPLOSIONRADIUS = 2.8f;
	
	public Rocket(Player player, World world, float x, float y, float vX, float vY) {
		super(player, world, x, y, vX, vY, defaultWidth, defaultHeight, defaultSpeed, 10f);
		// Set after super(...) because the body exists only once Bullet's constructor has called
		// createBody.
		body.setGravityScale(0);
		damage = defaultDamage;
	}
	
	@Override
	public BulletType getBulletType() {
		return BulletType.Rocket;
	}
	
	@Override
	public void update(float gameTime) {	
	}
	
	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		super.draw(batch, gameTime);
	}
	
	@Override
	public boolean hit(Player player) {
		// The shooter's own body gets false, so the contact is disabled and the rocket passes
		// through.
		if (player != shootingPlayer) {
			EventManager.queueEvent(new DeleteBulletEventData(this));
			EventManager.queueEvent(new ExplosionEventData(getPosition(), EXPLOSIONRADIUS, damage, shootingPlayer.getId().byteValue()));
			return true;
		}
		return false;
	}
	
	@Override
	public boolean touch() {
		EventManager.queueEvent(new DeleteBulletEventData(this));
		EventManager.queueEvent(new ExplosionEventData(getPosition(), EXPLOSIONRADIUS, damage, shootingPlayer.getId().byteValue()));
		// False disables the contact, so the rocket does not rebound while its deletion is
		// pending.
		return false;
	}
}
