/*
 * Maps level numbers 1 to 24 to leaderboard identifiers and uses that map to show a level's
 * leaderboard or submit a time to it through NanukGame.requestHandler. Init must fill the map
 * before show or submit do anything, and NanukGame.create calls it at startup. Levels without an
 * entry are ignored without any error.
 */
package com.seldatec.nanuk;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

	/**
	 * Shared static map filled by Init; calling Init again just overwrites the same 24 keys with
	 * the same values.
	 */
	public static final Map<Integer, String> leaderboards = new HashMap<Integer, String>();

	public static void Init() {
		
		leaderboards.put(1, "CgkIj_fSyYcFEAIQAw");
		leaderboards.put(2, "CgkIj_fSyYcFEAIQBA");
		leaderboards.put(3, "CgkIj_fSyYcFEAIQBQ");
		leaderboards.put(4, "CgkIj_fSyYcFEAIQBg");
		leaderboards.put(5, "CgkIj_fSyYcFEAIQBw");
		leaderboards.put(6, "CgkIj_fSyYcFEAIQCA");
		leaderboards.put(7, "CgkIj_fSyYcFEAIQCQ");
		leaderboards.put(8, "CgkIj_fSyYcFEAIQCg");
		leaderboards.put(9, "CgkIj_fSyYcFEAIQCw");
		leaderboards.put(10, "CgkIj_fSyYcFEAIQDA");
		leaderboards.put(11, "CgkIj_fSyYcFEAIQDQ");
		leaderboards.put(12, "CgkIj_fSyYcFEAIQDg");
		leaderboards.put(13, "CgkIj_fSyYcFEAIQDw");
		leaderboards.put(14, "CgkIj_fSyYcFEAIQEA");
		leaderboards.put(15, "CgkIj_fSyYcFEAIQFw");
		leaderboards.put(16, "CgkIj_fSyYcFEAIQGA");
		leaderboards.put(17, "CgkIj_fSyYcFEAIQGQ");
		leaderboards.put(18, "CgkIj_fSyYcFEAIQGg");
		leaderboards.put(19, "CgkIj_fSyYcFEAIQGw");
		leaderboards.put(20, "CgkIj_fSyYcFEAIQHA");
		leaderboards.put(21, "CgkIj_fSyYcFEAIQHQ");
		leaderboards.put(22, "CgkIj_fSyYcFEAIQHg");
		leaderboards.put(23, "CgkIj_fSyYcFEAIQHw");
		leaderboards.put(24, "CgkIj_fSyYcFEAIQIA");

	}

	public static void show(int level) {
		// A level outside 1 to 24, such as 0 or 25, finds no key, so nothing is shown and the
		// handler is never called.
		if (leaderboards.containsKey(level))
			NanukGame.requestHandler.displayLeaderboard(leaderboards
					.get(level));
	}

	/**
	 * The level time in milliseconds is sent unchanged as the long score; unmapped levels are
	 * skipped the same way as in show.
	 */
	public static void submit(int level, long timeInMS) {
		if (leaderboards.containsKey(level))
			NanukGame.requestHandler.submitScore(leaderboards.get(level),
					timeInMS);
	}

}
