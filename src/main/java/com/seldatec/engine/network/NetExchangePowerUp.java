/*
 * Carries one power-up's state in UpdatePowerUps, filled from a PowerUp on the sending side and
 * written by hand as 12 bytes: the id, three booleans, then respawnTime and currentTime.
 */
package com.seldatec.engine.network;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.seldatec.engine.entities.PowerUp;

public class NetExchangePowerUp implements KryoSerializable {
	
	public byte id;
	public boolean active;
	public boolean triggered;
	public boolean sleeping;
	public float currentTime;
	public float respawnTime;
	
	/**
	 * Kryo needs the no-argument constructor to create an instance before read fills it.
	 */
	public NetExchangePowerUp() {}
	
	public NetExchangePowerUp(PowerUp pwr) {
		this.id = pwr.getId();
		this.active = pwr.isActive();
		this.triggered = pwr.isTriggered();
		this.sleeping = pwr.isSleeping();
		this.currentTime = pwr.getCurrentTime();
		this.respawnTime = pwr.getRespawnTime();
	}
	@Override
	public void read(Kryo k, Input i) {
		// Wire order differs from field order: triggered, sleeping, active, then respawnTime
		// before currentTime; read and write must keep this same sequence.
		this.id = i.readByte();
		this.triggered = i.readBoolean();
		this.sleeping = i.readBoolean();
		this.active = i.readBoolean();
		this.respawnTime  = i.readFloat();
		this.currentTime  = i.readFloat();
	}
	@Override
	public void write(Kryo k, Output o) {
		o.writeByte(this.id);
		o.writeBoolean(this.triggered);
		o.writeBoolean(this.sleeping);
		o.writeBoolean(this.active);
		o.writeFloat(this.respawnTime);
		o.writeFloat(this.currentTime);
	}

}
