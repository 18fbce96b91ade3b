// Stand-in for the Play Games sign-in helper (Google's BaseGameUtils GameHelper), which no
// registry serves. It keeps the sign-in in memory: a sign-in the user starts asks the user to
// pick an account (an activity started for a result, as the real helper's sign-in flow is); the
// answer comes back through onActivityResult, where RESULT_OK signs in and any other answer (the
// user cancelled) fails. The sign-in lasts until signOut, and it is live between onStart and
// onStop. It hands out the in-memory GamesClient and AppStateClient stand-ins that setup was
// asked for.
package com.seldatec.nanuk;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	// Same bit values as the activity's CLIENT_GAMES and CLIENT_APPSTATE.
	private static final int CLIENT_GAMES = 1;
	private static final int CLIENT_APPSTATE = 4;
	/** Request code of the sign-in activity, as in the real helper. */
	private static final int RC_RESOLVE = 9001;

	private final Activity activity;
	private GameHelperListener listener;
	private GamesClient gamesClient;
	private AppStateClient appStateClient;
	/** The user has signed in and not signed out since. */
	private boolean signedIn;
	/** Between onStart and onStop. */
	private boolean connected;

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Creates the clients whose bits are set in clientsToUse.
	 */
	public void setup(GameHelperListener listener, int clientsToUse) {
		this.listener = listener;
		if ((clientsToUse & CLIENT_GAMES) != 0)
			gamesClient = new GamesClient();
		if ((clientsToUse & CLIENT_APPSTATE) != 0)
			appStateClient = new AppStateClient();
	}

	/**
	 * Connects silently: a user who signed in before and did not sign out is signed in again
	 * (onSignInSucceeded); anyone else gets onSignInFailed, without any sign-in UI.
	 */
	public void onStart(Activity act) {
		connected = true;
		if (signedIn)
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}

	public void onStop() {
		connected = false;
	}

	/**
	 * The user's answer to the sign-in activity; other results are not the helper's.
	 */
	public void onActivityResult(int request, int response, Intent data) {
		if (request != RC_RESOLVE)
			return;
		signedIn = response == Activity.RESULT_OK;
		if (signedIn)
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}

	public void beginUserInitiatedSignIn() {
		activity.startActivityForResult(
				new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT"), RC_RESOLVE);
	}

	/**
	 * Ends the sign-in without a callback.
	 */
	public void signOut() {
		signedIn = false;
	}

	public boolean isSignedIn() {
		return signedIn && connected;
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public AppStateClient getAppStateClient() {
		return appStateClient;
	}
}
