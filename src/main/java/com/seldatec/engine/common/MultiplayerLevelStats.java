/*
 * Plain counters of multiplayer results.
 */
package com.seldatec.engine.common;

public class MultiplayerLevelStats {

	public int kills;
	public int deaths;
	public int bullets;
	public int wins;
	public int losts;

	public MultiplayerLevelStats() {
	}

	/**
	 * Copies all five counters, so the copies change independently; a null argument throws.
	 */
	public MultiplayerLevelStats(MultiplayerLevelStats currentStats) {
		this.kills = currentStats.kills;
		this.deaths = currentStats.deaths;
		this.bullets = currentStats.bullets;
		this.wins = currentStats.wins;
		this.losts = currentStats.losts;
	}
}
