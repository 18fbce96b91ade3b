package com.seldatec.nanuk.player;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSkinNanuk;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.weapons.SnowballThrower;

import java.util.Collection;

public class SnowballNanuk extends Player {
	/**
	 * True as long as this nanuk has not been damaged.
	 */
	public boolean noDamage = true;

	/**
	 * Special nanuk that throws snowballs and can freeze to death.
	 * @param map
	 * @param processManager
	 * @param enemies all enemies in map
	 * @param id
	 * @param name
	 * @param isLocalPlayer
	 */
	public SnowballNanuk( Map map, ProcessManager processManager, Collection<Player> enemies, Byte id, String name, boolean isLocalPlayer ) {
		// The boxed id is unboxed here, so a null id throws NullPointerException before the player
		// is built.
		super(map, processManager, enemies, id.byteValue(), name, isLocalPlayer);
	}
	/**
	 * Special nanuk that throws snowballs and can freeze to death.
	 * @param map
	 * @param processManager
	 * @param enemies all enemies in map
	 * @param teamId
	 * @param id
	 * @param name
	 * @param isLocalPlayer
	 */
	public SnowballNanuk( Map map, ProcessManager processManager, Collection<Player> enemies, short teamId, byte id, String name, boolean isLocalPlayer ) {
		super(map, processManager, enemies, teamId, id, name, isLocalPlayer);
	}
	
	@Override
	public void damage(Integer damage, byte fromId) {
		super.damage(damage, fromId);
		// Set after the base damage call, so noDamage turns false on any damage call, whatever the
		// amount.
		noDamage = false;
	}
	@Override
	public void spawn(Vector2 sp) {
		super.spawn(sp);
		// Every spawn adds a snowball thrower and restores the normal skin, and clearing isDead
		// undoes coldDead.
		addWeapon(new SnowballThrower());
		((PlayerSkinNanuk)getSkin()).setNormalState();
		isDead = false;
	}
	@Override
	public void kill(byte fromId) {
		super.kill(fromId);
	}
	
	/**
	 * The player is standing stiffly frozen on the ground and can't move anymore.
	 */
	public void coldDead() {
		isDead = true;
		health = 0;
		((PlayerSkinNanuk)getSkin()).setColdDeadState();
		// Very high friction on both fixtures keeps the frozen body from sliding once it rests on
		// the ground.
		playerSensorFixture.setFriction(50000);
		playerPhysicsFixture.setFriction(50000);
	}
	
	@Override
	public void update(float deltaTime) {
		// A dead nanuk skips the base update only while grounded, so it is still updated while in
		// the air.
		if (!(isDead && grounded)) {
			super.update(deltaTime);
		}
		if (isDead) {
			// Each frame keeps 80% of the horizontal speed, e.g. 5 becomes 4, then 3.2, so a dead
			// body coasts to a stop.
			Vector2 linearVel = body.getLinearVelocity();
			body.setLinearVelocity(linearVel.x * 0.8f, linearVel.y);
		}			
	}
	@Override
	public void jump() {
		if(!isDead)	super.jump();
	}
	@Override
	public void walkLeft(float factor) {
		if(!isDead)	super.walkLeft(factor);
	}
	@Override
	public void walkRight(float factor) {
		if(!isDead)	super.walkRight(factor);

	}
	@Override
	public boolean shoot(float vX, float vY) {
		// A dead player returns false without calling the base shoot.
		return !isDead ? super.shoot(vX, vY) : false;
	}
	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
		super.draw(batch, deltaTime);
		Vector2 pos = getPosition();
		// The name is drawn below the player, 0.8 left and 1.7 down from getPosition, in the same
		// units.
		Assets.gameFontLightTiny.draw(batch, name, pos.x-0.8f, 
				pos.y-1.7f);
	}

}
