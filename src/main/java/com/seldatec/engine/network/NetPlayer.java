/*
 * Lobby record of one session member, sent to clients; the copy constructor copies each field.
 */
package com.seldatec.engine.network;

// send to client via network
public class NetPlayer {
	public Byte id;
	public String name;
	public boolean isNPC;
	public short team;
	
	public NetPlayer() { }
	
	public NetPlayer(NetPlayer copy) {
		this.id = copy.id;
		this.name = copy.name;
		this.isNPC = copy.isNPC;
		this.team = copy.team;
	}
}
