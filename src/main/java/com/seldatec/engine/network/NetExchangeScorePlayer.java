/*
 * Score row for one player, copied from a Player.
 */
package com.seldatec.engine.network;

import com.seldatec.engine.entities.Player;

public class NetExchangeScorePlayer implements Comparable<NetExchangeScorePlayer> {
	
	public byte id;
	public String name;
	public short kills;
	public short deaths;
	public short team;
	public short flagsCaptured;
	
	public NetExchangeScorePlayer(Player pl) {
		this.id = pl.getId();
		this.name = pl.getName();
		this.kills = pl.getKills();
		this.deaths = pl.getDeaths();
		this.team = pl.getTeam();
		this.flagsCaptured = pl.getFlagsCaptured();
	}
	
	public NetExchangeScorePlayer() {}

	@Override
	public int compareTo(NetExchangeScorePlayer other) {
		// Compares kills ascending first; on equal kills the deaths comparison is reversed, so
		// with 5 kills each, 2 deaths sorts after 4 deaths and a sorted list ends with the best
		// player.
		int val = new Short(this.kills).compareTo(other.kills); 
			if(val == 0)
				val = new Short(other.deaths).compareTo(this.deaths);
		return val;
	};
	
	
}
