/*
 * Carries one player's health, id, motion and rotation inside UpdateGameByServer, written by hand
 * as 22 bytes: two single bytes, then five 4-byte floats.
 */
package com.seldatec.engine.network;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class NetExchangePlayer implements KryoSerializable{
    public byte health;
    public byte id;
    public float positionX;
    public float positionY;
    public float velocityX;
    public float velocityY;
    public float rotation;

	@Override
	public void read(Kryo k, Input i) {
		// Reads in the same order write sends; changing one side without the other shifts every
		// later field.
		this.health = i.readByte();
    	this.id = i.readByte();
    	this.positionX = i.readFloat();
    	this.positionY = i.readFloat();
    	this.velocityX = i.readFloat();
    	this.velocityY = i.readFloat();
    	this.rotation = i.readFloat();
	}

	@Override
	public void write(Kryo k, Output o) {
		o.writeByte(health);
    	o.writeByte(id);
    	o.writeFloat(positionX);
    	o.writeFloat(positionY);
    	o.writeFloat(velocityX);
    	o.writeFloat(velocityY);
    	o.writeFloat(rotation);
	} 

}
