/*
 * Pickup that hands a non-enemy player a new weapon chosen by its WeaponType. trigger and draw
 * each switch on the same enum, one to build the weapon instance and one to pick its icon from
 * Assets. The editor changes the type through a select box listing every enum constant. copy makes
 * a new pickup with the same type, layer and respawn time in the body's world.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.weapons.BigSnowballThrower;
import com.seldatec.engine.weapons.GrenadeLauncher;
import com.seldatec.engine.weapons.IWeapon;
import com.seldatec.engine.weapons.MachineGun;
import com.seldatec.engine.weapons.NullWeapon;
import com.seldatec.engine.weapons.ReflectiveSnowballThrower;
import com.seldatec.engine.weapons.RocketLauncher;
import com.seldatec.engine.weapons.TripleSnowballThrower;
import com.seldatec.engine.weapons.TurretLauncher;
import com.seldatec.engine.weapons.WeaponType;

public class WeaponPowerUp extends PowerUp {
	protected static final float SIZE = 1f;
	protected WeaponType weapon;

	public WeaponType getWeaponType() {
		return weapon;
	}

	public void setWeaponType(WeaponType type) {
		this.weapon = type;
	}

	public WeaponPowerUp(World world, WeaponType weapon, Vector2 position) {
		super(world, SIZE, SIZE, position);
		this.weapon = weapon;
	}

	@Override
	public WeaponPowerUp copy() {
		WeaponPowerUp copy = new WeaponPowerUp(body.getWorld(), weapon, getPosition());
		copy.setLayer(layer);
		copy.setRespawnTime(respawnTime);
		return copy;
	}

	@Override
	public void trigger(Player player) {
		// Unlike the other power-ups here, the base trigger runs before the enemy check; for an
		// enemy the triggered flag is then set back to false.
		super.trigger(player);
		if (player instanceof Enemy)
			triggered = false;
		else{
			IWeapon newWeapon;

			// Each pickup builds a fresh weapon instance; a type with no case here gets a
			// NullWeapon.
			switch (this.weapon) {
			case GrenadeLauncher:
				newWeapon = new GrenadeLauncher();
				break;
			case MachineGun:
				newWeapon = new MachineGun();
				break;
			case RocketLauncher:
				newWeapon = new RocketLauncher();
				break;
			case TurretLauncher:
				newWeapon = new TurretLauncher();
				break;
			case TripleSnowballThrower:
				newWeapon = new TripleSnowballThrower();
				break;
			case BigSnowballThrower:
				newWeapon = new BigSnowballThrower();
				break;
			case ReflectiveSnowballThrower:
				newWeapon = new ReflectiveSnowballThrower();
				break;
			default:
				newWeapon = new NullWeapon();
				break;
			}
			player.addWeapon(newWeapon);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		// Bild malen, keine Rotation
		if (!sleeping) {
			TextureRegion tex = null;

			// TurretLauncher, and any other type with no case here, leaves tex null, so nothing is
			// drawn for it.
			switch (weapon) {
			case GrenadeLauncher:
				tex = Assets.powerUpGl;
				break;
			case MachineGun:
				tex = Assets.powerUpMg;
				break;
			case RocketLauncher:
				tex = Assets.powerUpRl;
				break;
			case TripleSnowballThrower:
				tex = Assets.powerUpTripleSnowball;
				break;
			case BigSnowballThrower:
				tex = Assets.powerUpBigSnowball;
				break;
			case ReflectiveSnowballThrower:
				tex = Assets.powerUpReflectiveSnowball;
				break;
			default:
				break;
			}
			// The icon is drawn SIZE by SIZE, one world unit, centred on the position.
			if (tex != null && body != null)
				batch.draw(tex, this.getPosition().x - SIZE / 2,
						this.getPosition().y - SIZE / 2, SIZE, SIZE);
		}
	}
	@Override
	public void createAttributesUI(IEditorAttributesUICreator creator) {
		creator.setEntity(this);
		creator.setTitle("WeaponPowerUp");
		super.createAttributesUI(creator);
		// getValue shows the type via toString and setValue parses it back with valueOf, which
		// throws IllegalArgumentException for a name that is not a WeaponType constant.
		creator.addSelectBox("type", WeaponType.values(), new AttributeListener() {
			@Override
			public String getValue() {
				return getWeaponType().toString();
			}
			
			@Override
			public void setValue(String name) {
				setWeaponType(WeaponType.valueOf(name));
			} 
		});
	}
}
