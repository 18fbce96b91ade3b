/*
 * Weapon kinds, returned by getType and carried in PlayerShootEventData.
 */
package com.seldatec.engine.weapons;

public enum WeaponType {
	Pistol,
	GrenadeLauncher,
	MachineGun,
	RocketLauncher,
	TurretLauncher,
	NoWeapon,
	SnowballThrower,
	TripleSnowballThrower,
	BigSnowballThrower,
	ReflectiveSnowballThrower
}
