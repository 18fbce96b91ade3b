/*
 * Defines the messages exchanged between client and server and the register method that prepares a
 * Kryo instance for them. NetworkManager calls register on both the server and the client, and
 * Kryo numbers classes in registration order, so both sides must register the same classes in the
 * same order. Message classes with hand-written read and write fix their wire layout themselves;
 * the rest go through Kryo's default field handling.
 */
package com.seldatec.engine.network;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoSerializable;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryonet.EndPoint;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.GameState;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.events.RespawnPlayerEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.weapons.BulletType;

import java.util.LinkedList;

public class Network {
	/**
	 * Both ports are used by the server's bind and the client's connect, so they must match on
	 * each side.
	 */
	public static int tcpPort = 54550, udpPort = 54770;
	
	// This registers objects that are going to be sent over the network.
	public static void register (EndPoint endPoint) {
		Kryo kryo = endPoint.getKryo();
		kryo.register(ErrorMessage.class);
		kryo.register(Login.class);
		kryo.register(LoginResponse.class);
		// Enums used as fields are registered too, since SessionInfo holds a FileType, a GameMode
		// and a GameState.
		kryo.register(Files.FileType.class);
		kryo.register(GameMode.class);
		kryo.register(GameState.class);			
		kryo.register(SessionInfo.class);
		kryo.register(AddNetPlayer.class);
		kryo.register(UpdateNetPlayer.class);
		kryo.register(RemoveNetPlayer.class);
		kryo.register(NetPlayer.class);
		kryo.register(Vector2.class);
		kryo.register(NetExchangePowerUp.class);
		// Arrays are classes of their own, so each sent array type needs an entry beside its
		// element type.
		kryo.register(NetExchangePowerUp[].class);
		kryo.register(UpdatePowerUps.class);
		kryo.register(NetExchangePlayer.class);
		kryo.register(NetExchangePlayer[].class);
		kryo.register(NetExchangeFlag.class);
		kryo.register(NetExchangeFlag[].class);
		kryo.register(UpdateCTFDataByServer.class);
		kryo.register(NetExchangePhysicEntity.class);
		kryo.register(NetExchangePhysicEntity[].class);
		kryo.register(BulletType.class);
		kryo.register(NetExchangeBullet.class);
		kryo.register(NetExchangeBullet[].class);
		kryo.register(UpdatePlayerByClient.class);
		kryo.register(UpdateGameByServer.class);
		kryo.register(NetExchangeScorePlayer.class);
		kryo.register(LinkedList.class);
		
		// ig events
		kryo.register(EventType.class);
		// Event data classes are sent as messages themselves; ClientListener matches them by type
		// and queues them unchanged.
		kryo.register(RespawnPlayerEventData.class);
		kryo.register(ExplosionEventData.class);
		kryo.register(ScoreChangedEventData.class);
		kryo.register(PlayerDiesEventData.class);
		
	}

	// ---- classes just used for network ----
	
	// allgemein
	public static class ErrorMessage {
		public String text;
	}
	
	// client -> server

	public static class Login {
		public String name;
		/**
		 * ClientListener fills this with a fixed number on every login.
		 */
		public int version;
	}

	// server -> client
	
	public static class LoginResponse {
		/**
		 * On success the server also fills player; on failure error carries the text that
		 * ClientListener forwards.
		 */
		public boolean success;
		public String error;
		public NetPlayer player;
	}
	
	// server -> client
	
	public static class AddNetPlayer {
		public NetPlayer player;
	}
	
	// server -> client -> server
	
	public static class UpdateNetPlayer {
		public byte id;
		public boolean team;
	}
	
	// server -> client

	public static class RemoveNetPlayer {
		public byte id;
	}
	
	// server -> client -> server

	public static class SessionInfo {
		/**
		 * Sent by the server and kept by ClientListener as the current settings, replaced as a
		 * whole on each receipt.
		 */
		public String mapName;
		public String mapPath;
		public Files.FileType fileType;
		public GameMode gameMode;
	    public GameState gameState;
	    public float timeLimit;	
	}
	
	/**
	 * Implements IEventData so ClientListener can queue the received message itself as an event.
	 */
	public static class UpdatePowerUps implements IEventData {
		public NetExchangePowerUp[] powerUps;

		@Override
		public EventType getType() {
			return EventType.updatePowerUpsByServer;
		}
	}		
	
	// client -> server
	public static class UpdatePlayerByClient implements KryoSerializable {
		public short sequenceNumber;
		public float positionX;
		public float positionY;
		public float velocityX;
		public float velocityY;
		public float shootDirectionX;
		public float shootDirectionY;
		public boolean nextWeapon;
		
		@Override
		public void read(Kryo k, Input i) {
			// sequenceNumber and nextWeapon come before the floats, unlike the field order; write
			// uses the same sequence.
			this.sequenceNumber = i.readShort();
			this.nextWeapon = i.readBoolean();
			this.positionX = i.readFloat();
			this.positionY = i.readFloat();
			this.velocityX = i.readFloat();
			this.velocityY = i.readFloat();
			this.shootDirectionX = i.readFloat();
			this.shootDirectionY = i.readFloat();
		}
		@Override
		public void write(Kryo k, Output o) {
			o.writeShort(this.sequenceNumber);
			o.writeBoolean(this.nextWeapon);
			o.writeFloat(this.positionX);
			o.writeFloat(this.positionY);
			o.writeFloat(this.velocityX);
			o.writeFloat(this.velocityY);
			o.writeFloat(this.shootDirectionX);
			o.writeFloat(this.shootDirectionY);
		}
	}
	
	// server -> client
	public static class UpdateGameByServer implements KryoSerializable {
		public short sequenceNumber;
		public NetExchangePlayer[] players;
		public NetExchangeBullet[] bullets;
		
		@Override
		public void read(Kryo k, Input i) {
			this.sequenceNumber = i.readShort();
			// Each array is read with its class given explicitly, matching writeObject in write,
			// so no class id is sent for the array itself; each element then uses its own read.
			this.players = k.readObject(i, NetExchangePlayer[].class);
			this.bullets = k.readObject(i, NetExchangeBullet[].class);
		}
		@Override
		public void write(Kryo k, Output o) {
			o.writeShort(this.sequenceNumber);
			// Both arrays must be non-null when written; an empty array travels as a zero length.
			k.writeObject(o, this.players);
			k.writeObject(o, this.bullets);
		}
	}
	
	// ----- CTF -----
    public static class UpdateCTFDataByServer implements IEventData {
        public NetExchangeFlag[] flags;

		@Override
		public EventType getType() {
			return EventType.updateCTFDataByServer;
		}
    }
}
