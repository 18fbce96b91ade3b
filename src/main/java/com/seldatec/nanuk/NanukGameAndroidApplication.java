/*
 * Hosts the game as an Android activity and implements the platform requests the game makes.
 * Analytics go through a Google Analytics tracker; sign-in, achievements, leaderboards and cloud
 * save go through a GameHelper; it also handles ads and a Play Store link. onCreate detects tablet
 * screens, builds the NanukGame view with the device locale and density, sets up the helper and
 * tracker, and dims the system bars. Calls that open activities, change sign-in state or save
 * state are posted to the activity's handler instead of running on the calling thread, and results
 * flow back through the GameHelper and OnStateLoadedListener callbacks into NanukGame's static
 * methods.
 */
package com.seldatec.nanuk;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;

import java.util.Locale;

public class NanukGameAndroidApplication extends AndroidApplication implements
		IActivityRequestHandler, GameHelper.GameHelperListener, OnStateLoadedListener {

	/**
	 * Bit flags for the helper's client set; CLIENT_ALL, 7, is the union 1 | 2 | 4, and this
	 * activity requests games plus app state, 1 | 4 = 5.
	 */
	static public final int CLIENT_GAMES = 1;
	static public final int CLIENT_PLUS = 2;
	static public final int CLIENT_ALL = 7;
	static public final int CLIENT_APPSTATE = 4;

	// Clients requested from the game helper.
	protected int mRequestedClients = CLIENT_GAMES | CLIENT_APPSTATE;
	private NanukGame app;
	/**
	 * Request codes passed to startActivityForResult so returning results can be told apart;
	 * onActivityResult forwards every result to the helper.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 1001;

	/** Request code for the "all leaderboards" UI flow. */
	private static final int REQUEST_ALL_LEADERBOARDS = 1002;

	private static final int REQUEST_LEADERBOARD = 1003;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	public static final String APPNAME = "Nanuk";
	
	/**
	 * Message codes that showAds sends to the handler: 1 to show ads, 0 to hide them.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	
	
	private boolean mIsTablet=false;

	/**
	 * This instance is replaced in createGameHelper during onCreate, which is also where setup is
	 * called with the requested clients.
	 */
	protected GameHelper mHelper = new GameHelper(this);

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance().activityStart(this);

		mHelper.onStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);

		mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		mHelper.onActivityResult(request, response, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    
		// Masks the size bits of screenLayout; large and xlarge both compare at or above LARGE and
		// mark a tablet, which NanukGame passes on to ScreenManager.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
		    // on a large screen device ...
	    	mIsTablet=true;
		}
		
	    
		DisplayMetrics dm = new DisplayMetrics();
		
		// createGame requests FEATURE_NO_TITLE, which Android accepts only before content is set,
		// so it runs before setContentView below.
		View gameView = createGame(dm);
		
		createGameHelper();

		createTracker();
		

		 setLowProfile();
		
		RelativeLayout layout = new RelativeLayout(this);
		

	    layout.addView(gameView);	    

	    
	    setContentView(layout);
	}

	@SuppressLint("NewApi") private void setLowProfile()
	{      // hide system bars for better gameplay
		// setSystemUiVisibility and SYSTEM_UI_FLAG_LOW_PROFILE exist from API level 14, so older
		// devices skip this; any exception is swallowed because dimming the bars is optional.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
	        View decorView = getWindow().getDecorView();
	        try
	        {
	        	decorView.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
	        }catch(Exception ex)
	        {
	        	// its ok
	        }

		}
	}

	private void createTracker() {


		
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker("YOUR_TRACKING_ID");
	    
	}

	private View createGame(DisplayMetrics dm) {
		
	    // Device language code, such as en, becomes NanukGame's translation locale.
	    String languageCode = Locale.getDefault().getLanguage();
	    
	    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		app = new NanukGame(false, languageCode, xdpi, ydpi,this);

		
		// The returned view wraps app, which libGDX then drives through create, render, pause,
		// resume and dispose.
		return initializeForView(app, new AndroidApplicationConfiguration());

	}

	private void createGameHelper() {
		mHelper = new GameHelper(this);
		mHelper.setup(this, mRequestedClients);
	}

	
	@Override
	public void showAds(boolean show) {
		

		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);

	}

	@Override
	public void analyticsSendView(String pageTitle) {

		mGaTracker.sendView(pageTitle);

	}

	@Override
	public void analyticsSendEvent(String Category, String Action,
			String Label, long Value) {

		mGaTracker.sendEvent(Category, Action, Label, Value);


	}
	
	@Override
	public void analyticsSendEvent(String Category, String Action,
			String Label) {

		// The three-argument overload passes null as the tracker's event value.
		mGaTracker.sendEvent(Category, Action, Label, null);
	}

	@Override
	public void signInToGameServices() {

		// Posting runs the sign-in flow on the handler's thread rather than on whichever thread
		// the game called from.
		handler.post(new Runnable() {

			@Override
			public void run() {

				mHelper.beginUserInitiatedSignIn();

			}
		});

	}

	@Override
	public void signOutOfGameServices() {
		handler.post(new Runnable() {

			@Override
			public void run() {

				mHelper.signOut();

			}
		});

	}

	@Override
	public void onSignInFailed() {
		// A failed sign-in is reported to the game as a logout, so game code sees a single
		// signed-out state either way.
		NanukGame.onLogOutOfGameServices();

	}

	@Override
	public void onSignInSucceeded() {
		NanukGame.onLoginToGameServices();

	}

	@Override
	public boolean isSignedInInGameServices() {
		return mHelper.isSignedIn();
	}

	@Override
	public void displayAchievements() {

		// When signed out, nothing is shown and no sign-in is prompted.
		if (isSignedInInGameServices()) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					startActivityForResult(mHelper.getGamesClient()
							.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);

				}
			});

		}

	}

	@Override
	public void displayAllLeaderboards() {

		if (isSignedInInGameServices()) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					startActivityForResult(mHelper.getGamesClient()
							.getAllLeaderboardsIntent(),
							REQUEST_ALL_LEADERBOARDS);

				}
			});

		}

	}

	@Override
	public void unlockAchievement(String achievementID) {

		if (isSignedInInGameServices()) {

			// Unlock, increment and submit run directly on the calling thread and are silently
			// skipped when signed out.
			mHelper.getGamesClient().unlockAchievement(achievementID);

		}

	}

	@Override
	public void unlockAchievement(String achievementID, int numSteps) {

		if (isSignedInInGameServices()) {

			mHelper.getGamesClient().incrementAchievement(achievementID,
					numSteps);

		}

	}

	@Override
	public void submitScore(String leaderboardID, long Score) {

		if (isSignedInInGameServices()) {

			mHelper.getGamesClient().submitScore(leaderboardID, Score);

		}
	}

	@Override
	public void saveGameToCloud(final int stateKey, final byte[] state) {

		if (isSignedInInGameServices()) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					mHelper.getAppStateClient().updateState(stateKey, state);

				}
			});

		}

	}

	@Override
	public void loadGameFromCloud(final int stateKey) {

		// The result arrives asynchronously in onStateLoaded or onStateConflict, with this
		// activity registered as the listener.
		if (isSignedInInGameServices())
			mHelper.getAppStateClient().loadState(this, stateKey);

	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
		// Only STATUS_OK data reaches the game; loads with any other status code are dropped.
		if (statusCode == GamesClient.STATUS_OK)
			NanukGame.loadFromCload(localData);

	}

	@Override
	public void onStateConflict(int stateKey, String resolvedVersion,
			byte[] localData, byte[] serverData) {
		// NanukGame merges the two copies and calls resolveCloadConflict below with the merged
		// bytes and the same key and version.
		NanukGame.resolveCloadConflict(stateKey, resolvedVersion, localData,
				serverData);

	}

	@Override
	public void displayLeaderboard(final String leaderboardID) {
		if (isSignedInInGameServices()) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					startActivityForResult(mHelper.getGamesClient()
							.getLeaderboardIntent(leaderboardID),
							REQUEST_LEADERBOARD);
				}
			});

		}

	}

	@Override
	public boolean isTablet() {
		return mIsTablet;
	}

	@Override
	public void resolveCloadConflict(int statusCode, String versionKey,
			byte[] resolvedVersion) {

		// If the player signed out after the conflict arrived, the resolution is skipped.
		if (isSignedInInGameServices())
			mHelper.getAppStateClient().resolveState(this, statusCode,
					versionKey, resolvedVersion);
		
	}

	@Override
	public void displayNanukInPlayStore() {
		
		// The market URI opens the Play Store app; if no app handles it, ActivityNotFoundException
		// is caught and nothing opens.
		Uri uri = Uri.parse(
				   "market://details?id=com.seldatec.nanuk");
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException ex) {
			// no app handles market links on this device
		}
	}

}
