/*
 * Position, velocity and rotation of one entity, serialized by Kryo's default field handling.
 */
package com.seldatec.engine.network;

import com.badlogic.gdx.math.Vector2;

public class NetExchangePhysicEntity {
	public byte id; 
	public Vector2 position;
	public Vector2 velocity;
	public float rotation;
}
