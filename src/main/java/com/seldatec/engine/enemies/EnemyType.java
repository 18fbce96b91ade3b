/*
 * Names the kinds of enemy as enum constants.
 */
package com.seldatec.engine.enemies;

public enum EnemyType
{
	Zombie,
	Monster,
	Wolf,
	SimpleSoldier,
	Inuit,
	BigSnowballInuit
}
