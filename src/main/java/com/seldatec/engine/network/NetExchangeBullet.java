/*
 * Carries one bullet's state in game updates, written by hand so each bullet takes 23 bytes: a
 * 4-byte type, a 1-byte shooter id, a 2-byte id and four 4-byte floats.
 */
package com.seldatec.engine.network;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.seldatec.engine.weapons.BulletType;

public class NetExchangeBullet implements KryoSerializable {
	
	public int type;
	public byte shootingPlayerId;
	public short id;
	public float positionX;
	public float positionY;
	public float velocityX;
	public float velocityY;
	
	public void setType(BulletType type) {
		// Stores the enum ordinal, so reordering BulletType constants changes which type a sent
		// number means.
		this.type = type.ordinal();
	}
	public BulletType getType() {
		return BulletType.values()[this.type]; 
	}
	
	@Override
	public void read(Kryo k, Input i) {
		// Reads fields in exactly the order write sends them.
		this.type = i.readInt();
		this.shootingPlayerId = i.readByte();
		this.id = i.readShort();
		this.positionX = i.readFloat();
    	this.positionY = i.readFloat();
    	this.velocityX = i.readFloat();
    	this.velocityY = i.readFloat();
	}

	@Override
	public void write(Kryo k, Output o) {
		o.writeInt(this.type);
		o.writeByte(this.shootingPlayerId);
		o.writeShort(this.id);
		o.writeFloat(this.positionX);
		o.writeFloat(this.positionY);
		o.writeFloat(this.velocityX);
		o.writeFloat(this.velocityY);
	}
	
}
