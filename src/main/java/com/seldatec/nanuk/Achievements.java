/*
 * Holds the game-service identifiers of the game's achievements as string constants. It forwards
 * unlock requests to the platform handler stored in NanukGame.requestHandler, so game code can
 * unlock an achievement without touching the platform layer.
 */
package com.seldatec.nanuk;

public class Achievements {
	public static final String singleplayerBeginner = "CgkIj_fSyYcFEAIQAg";
	public static final String multiplayerBeginner = "CgkIj_fSyYcFEAIQEQ";
	public static final String eightFails = "CgkIj_fSyYcFEAIQKw";
	public static final String friendOfNanuk = "CgkIj_fSyYcFEAIQEg";
	public static final String singleplayer18Stars = "CgkIj_fSyYcFEAIQEw";
	public static final String singleplayer36Stars = "CgkIj_fSyYcFEAIQFA";
	public static final String singleplayer54Stars = "CgkIj_fSyYcFEAIQFQ";
	public static final String singleplayer72Stars = "CgkIj_fSyYcFEAIQFg";
	public static final String nanukDaGama = "CgkIj_fSyYcFEAIQJg";
	public static final String smarterThenAI = "CgkIj_fSyYcFEAIQJA";
	public static final String survivalist = "CgkIj_fSyYcFEAIQIw";
	public static final String trueEnemies = "CgkIj_fSyYcFEAIQJQ";
	public static final String snowballFanatic = "CgkIj_fSyYcFEAIQKA";
	public static final String multiplayerMaster = "CgkIj_fSyYcFEAIQKQ";
	public static final String nanukparty = "CgkIj_fSyYcFEAIQKg";


	/**
	 * Adds Steps to an incremental achievement through the two-argument unlockAchievement.
	 * requestHandler must already be set by a NanukGame constructor, or this throws a
	 * NullPointerException.
	 */
	public static final void UnlockIncremental(String AchievementID, int Steps) {
		NanukGame.requestHandler.unlockAchievement(AchievementID, Steps);
	}

	public static final void Unlock(String AchievementID) {
		NanukGame.requestHandler.unlockAchievement(AchievementID);
	}
}
