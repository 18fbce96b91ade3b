package com.seldatec.nanuk;

/**
 * Platform calls the shared game code makes for ads, analytics, Play Games and app state.
 * NanukGame keeps one instance in a static field, which its constructors set.
 */
public interface IActivityRequestHandler {

	public void showAds(boolean show);
	public void analyticsSendView(String pageTitle);
	/**
	 * Sends an event with a numeric value. The three-argument overload sends no value.
	 */
	public void analyticsSendEvent(String Category,String Action,String Label, long Value);
	public void analyticsSendEvent(String Category,String Action,String Label);
	
	public void signInToGameServices();
	public void signOutOfGameServices();
	/**
	 * The Android implementation checks this before every game-service call and silently does
	 * nothing when it returns false.
	 */
	public boolean isSignedInInGameServices();
	
	/**
	 * Displayes the achievements page for Nanuk
	 * if the user is signed in
	 */
	public void displayAchievements();
	/**
	 * Displayes the leaderboardpage for Nanuk
	 * if the user is signed in.
	 */
	public void displayAllLeaderboards();
    /**
     * Displays the leaderboard specified by the given ID.
     *
     * @param leaderboardID The leaderboard to show. Request the
     * leaderboard ID to Google Play.
     */
	public void displayLeaderboard(String leaderboardID);

	/**
	 * Gains the specified achievment.
	 * @param achievementID The achievement to gain. Request the
     * achievement ID to Google Play.
	 */
	public void unlockAchievement(String achievementID);
	/**
	 * Increment the specified achievment
	 * @param achievementID The achievement to increment. Request the
     * achievement ID to Google Play.
	 * @param numSteps  The numbers steps to increase the achievement.
	 */
	public void unlockAchievement(String achievementID, int numSteps);

	/**
	 * Submits the specified score to the specified leaderboard.
	 * @param leaderboardID The leaderboard to submit the score to.
	 * @param Score The score to submit.
	 */
	public void submitScore(String leaderboardID, long Score);

	/**
	 * Saves a byte array   to google plays appstate cloud.
	 * @param stateKey The key of the state specified for the game.
	 * @param state The byte array to save.
	 */
	public void saveGameToCloud(int stateKey, byte[] state);
	/**
	 * Loads the cloud data saved in google play specified by the state Key.
	 * @param stateKey The key of the state specified for the game.
	 * 
	 */
	public void loadGameFromCloud(int stateKey);
	/**
	 * This function should be called if the OnLoadedListener returns an state conflict
	 * @param stateKey The stateKey given from the onStateConflict callback.
	 * @param versionKey The version given from the onStateConflict callback.
	 * @param resolvedVersion The resloved State for resoling the conlfict.
	 */
	public void resolveCloadConflict(int stateKey, String versionKey, byte[] resolvedVersion);
	/**
	  This function starts an intent to display the Nanuk Site in the PlayStore.
	 */
	public void displayNanukInPlayStore();
	
	/**
	 * Returns if the device running this app has tablet dimensions or not
	 * @return True if the device has tablet dimensions.
	 */
	public boolean isTablet();

	
}
