/*
 * Kinds of projectile, returned by getBulletType and carried in the collision events.
 */
package com.seldatec.engine.weapons;

public enum BulletType {
	Bullet, Grenade, Rocket, Turret, Snowball, BigSnowball, ReflectiveSnowball
}
