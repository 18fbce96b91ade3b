// Stand-in for Google Play Games' GamesClient (Play services 3.x), which no registry serves. It
// keeps what the game sends in memory, in the public fields below: unlocked achievements, the
// steps added to incremental achievements and every score submitted per leaderboard. Its intents
// name the screen they stand for (action) and, for one leaderboard, carry its id as an extra;
// nothing on the device answers them.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamesClient {

	public static final int STATUS_OK = 0;

	public final Set<String> unlockedAchievements = new HashSet<String>();
	/** Steps added so far, per incremental achievement. */
	public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	/** Scores in the order they were submitted, per leaderboard. */
	public final Map<String, List<Long>> submittedScores = new HashMap<String, List<Long>>();

	public void unlockAchievement(String id) {
		unlockedAchievements.add(id);
	}

	public void incrementAchievement(String id, int numSteps) {
		Integer steps = achievementSteps.get(id);
		achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
	}

	public void submitScore(String leaderboardId, long score) {
		List<Long> scores = submittedScores.get(leaderboardId);
		if (scores == null) {
			scores = new ArrayList<Long>();
			submittedScores.put(leaderboardId, scores);
		}
		scores.add(score);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}
}
