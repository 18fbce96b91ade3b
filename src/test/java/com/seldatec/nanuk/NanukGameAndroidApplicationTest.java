/*
 * Drives the Android activity under Robolectric through launch, sign-in, Play Games calls, cloud
 * saves, analytics and the Play Store link, and checks what each platform call leaves behind.
 * start() builds the activity from the package's launch intent, and createGame() also runs the
 * game's create on libGDX's headless backend and records the login and logout events. Calls the
 * game makes from its render thread are issued on a separate thread by fromRenderThread. The work
 * they post to the UI thread runs only when runUiThread idles the main looper, so the tests
 * alternate those two steps, and events arrive only once deliveredEvents ticks the EventManager.
 */
package com.seldatec.nanuk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.seldatec.engine.Headless;
import com.seldatec.engine.common.LevelStats;
import com.seldatec.engine.common.Stats;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The Android activity under Robolectric, with the manifest that the build compiles (see the pom),
 * carrying out the game's platform calls through the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class NanukGameAndroidApplicationTest {

	/**
	 * Kept so a test can drive later lifecycle steps itself, as the launcher test does with
	 * stop().
	 */
	private ActivityController<NanukGameAndroidApplication> controller;
	private NanukGameAndroidApplication activity;
	private ShadowActivity shadow;
	/**
	 * Login and logout event types in the order the listeners from createGame received them; JUnit
	 * makes a new test instance per test, so each test starts with an empty list.
	 */
	private final List<EventType> events = new ArrayList<EventType>();

	/** Starts the activity the way the launcher does. */
	private void start() {
		// The intent comes from the package manager, so it carries the compiled manifest's
		// launcher category; create().start() brings the activity to started without resuming it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.seldatec.nanuk");
		controller = Robolectric.buildActivity(NanukGameAndroidApplication.class, launch).create().start();
		activity = controller.get();
		shadow = shadowOf(activity);
	}

	/**
	 * Runs the activity's own NanukGame.create, which Android runs on the GL thread once a surface
	 * exists. There is no GL here, so libGDX's headless backend (no-op GL, files from the class
	 * path) stands in for the Android one; the requestHandler stays the activity.
	 */
	private void createGame() throws Exception {
		start();
		// Gdx.app is set to null before Headless.start, so the headless backend is set up with no
		// application from the activity in place.
		Gdx.app = null;
		Headless.start();
		// create() is called directly because no GL thread or surface exists; the listener is
		// still the activity's NanukGame, so requestHandler remains the activity.
		activity.getApplicationListener().create();
		// Only the two game-services event types are recorded, and the listeners are added after
		// create.
		for (EventType type : Arrays.asList(EventType.loginToGameServices, EventType.logoutOfGameServices))
			EventManager.addListener(data -> events.add(data.getType()), type);
	}

	/** Runs the call on another thread, as the game makes its calls from the render thread. */
	private static void fromRenderThread(Runnable call) throws Exception {
		// join() waits for the call to finish, so anything it posts to the main looper is queued
		// but has not run when this returns.
		Thread render = new Thread(call);
		render.start();
		render.join();
	}

	private static void runUiThread() {
		// Idling the main looper runs every task posted to the UI thread so far, such as the
		// sign-in work queued from the render thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as the game does, with the user answering the account picker. */
	private void signIn(int answer) throws Exception {
		fromRenderThread(() -> NanukGame.requestHandler.signInToGameServices());
		// No activity has started yet, which shows the account picker is launched from the UI
		// thread and not from the calling thread.
		assertNull(shadow.peekNextStartedActivityForResult());
		runUiThread();
		IntentForResult picker = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.intent.getAction());
		// The picker is answered with the given result code and no data: RESULT_OK signs in,
		// RESULT_CANCELED leaves the user signed out.
		shadow.receiveResult(picker.intent, answer, null);
		// Runs whatever handling the picker's result queued on the UI thread.
		runUiThread();
	}

	private List<EventType> deliveredEvents() {
		// Ten ticks of 10000 give queued events time to be delivered. The same list is returned
		// every time, so a later call also contains the earlier events.
		for (int i = 0; i < 10; i++)
			EventManager.tick(10000);
		return events;
	}

	@Test
	public void startsFromTheLauncherWithItsPermissions() throws Exception {
		start();
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		PackageManager pm = activity.getPackageManager();
		// 34 is read from the manifest that the build compiles.
		assertEquals(34, activity.getApplicationInfo().targetSdkVersion);
		List<String> permissions = Arrays.asList(pm.getPackageInfo("com.seldatec.nanuk",
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		assertTrue(permissions.containsAll(Arrays.asList(Manifest.permission.INTERNET,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN)));

		assertTrue(activity.getApplicationListener() instanceof NanukGame);
		assertSame(activity, NanukGame.requestHandler);
		assertNotNull(activity.mHelper.getGamesClient());
		assertNotNull(activity.mHelper.getAppStateClient());
		// The activity is registered with EasyTracker while started and removed by stop(), which
		// the end of this test checks.
		assertTrue(EasyTracker.getInstance().startedActivities.contains(activity));
		// The content view's first child is the game's layout, and its first child is the libGDX
		// view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), layout.getChildAt(0));
		// With the default screen qualifiers the device is not a tablet; largeScreenIsATablet
		// changes only the qualifier to "large".
		assertFalse(NanukGame.requestHandler.isTablet());

		controller.stop();
		assertFalse(EasyTracker.getInstance().startedActivities.contains(activity));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenIsATablet() {
		start();
		assertTrue(NanukGame.requestHandler.isTablet());
	}

	@Test
	public void signInFromTheGameRunsOnTheUiThread() throws Exception {
		createGame();
		AppStateClient cloud = activity.mHelper.getAppStateClient();
		// saved from another device
		cloud.states.put(NanukGame.CLOAD_STORAGE_KEY,
				"{levelStats:{3:{health:80,warmth:50,time:42,stars:3}}}".getBytes());
		cloud.versions.put(NanukGame.CLOAD_STORAGE_KEY, 1);

		// Signing in loads the cloud state, so level 3's time of 42 becomes its endTime, and
		// exactly one loginToGameServices event is delivered.
		signIn(Activity.RESULT_OK);
		assertTrue(NanukGame.requestHandler.isSignedInInGameServices());
		assertEquals(42f, Stats.getInstance().levelStats.get(3).endTime, 0);
		assertEquals(Arrays.asList(EventType.loginToGameServices), deliveredEvents());

		// Signing out is requested from the render thread, and the user stays signed in until the
		// UI thread runs.
		fromRenderThread(() -> NanukGame.requestHandler.signOutOfGameServices());
		assertTrue(NanukGame.requestHandler.isSignedInInGameServices());
		runUiThread();
		assertFalse(NanukGame.requestHandler.isSignedInInGameServices());

		signIn(Activity.RESULT_CANCELED);
		assertFalse(NanukGame.requestHandler.isSignedInInGameServices());
		// After the sign-out and the cancelled sign-in, the delivered events are one login
		// followed by one logout.
		assertEquals(Arrays.asList(EventType.loginToGameServices, EventType.logoutOfGameServices),
				deliveredEvents());
	}

	@Test
	public void playGamesOnlyWhileSignedIn() throws Exception {
		createGame();
		GamesClient games = activity.mHelper.getGamesClient();
		// Each Play Games call the game makes: both list screens, leaderboard 1, one unlock, 3
		// steps of an incremental achievement and a score of 42000.
		Runnable play = () -> {
			NanukGame.requestHandler.displayAchievements();
			NanukGame.requestHandler.displayAllLeaderboards();
			Leaderboards.show(1);
			Achievements.Unlock(Achievements.friendOfNanuk);
			Achievements.UnlockIncremental(Achievements.multiplayerMaster, 3);
			Leaderboards.submit(1, 42000);
		};
		fromRenderThread(play);
		runUiThread();
		// While signed out, none of the calls starts an activity or reaches the GamesClient's
		// recorded unlocks, steps or scores.
		assertNull(shadow.getNextStartedActivityForResult());
		assertTrue(games.unlockedAchievements.isEmpty() && games.achievementSteps.isEmpty()
				&& games.submittedScores.isEmpty());

		signIn(Activity.RESULT_OK);
		fromRenderThread(play);
		runUiThread();
		// latest first
		assertEquals(Leaderboards.leaderboards.get(1), shadow.getNextStartedActivityForResult().intent
				.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		// The intents are taken latest first, so they come in reverse call order: leaderboard 1,
		// then all leaderboards, then achievements.
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
				shadow.getNextStartedActivityForResult().intent.getAction());
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
				shadow.getNextStartedActivityForResult().intent.getAction());
		assertTrue(games.unlockedAchievements.contains(Achievements.friendOfNanuk));
		assertEquals(3, (int) games.achievementSteps.get(Achievements.multiplayerMaster));
		// The score is recorded as a long under leaderboard 1's id.
		assertEquals(Arrays.asList(42000L), games.submittedScores.get(Leaderboards.leaderboards.get(1)));
	}

	@Test
	public void cloudConflictKeepsTheBetterResults() throws Exception {
		createGame();
		signIn(Activity.RESULT_OK);
		AppStateClient cloud = activity.mHelper.getAppStateClient();
		// Local results: level 1 in 50 with 2 stars, level 2 in 30 with 3.
		Stats.getInstance().levelStats.put(1, level(50, 2));
		Stats.getInstance().levelStats.put(2, level(30, 3));
		NanukGame.saveToCload();
		runUiThread();
		// With nothing newer in the cloud, the first save stores exactly the bytes of
		// Stats.write().
		assertArrayEquals(Stats.write(), cloud.states.get(NanukGame.CLOAD_STORAGE_KEY));

		// another device saves a faster level 1 and a slower level 2; this one saves again
		cloud.states.put(NanukGame.CLOAD_STORAGE_KEY, ("{levelStats:{1:{health:80,warmth:50,time:40,stars:3},"
				+ "2:{health:80,warmth:50,time:35,stars:3}}}").getBytes());
		// The cloud now holds version 5, with level 1 at 40 and level 2 at 35, so this device's
		// second save runs into that state.
		cloud.versions.put(NanukGame.CLOAD_STORAGE_KEY, 5);
		NanukGame.saveToCload();
		runUiThread();
		NanukGame.requestHandler.loadGameFromCloud(NanukGame.CLOAD_STORAGE_KEY);

		// Clearing first means the times checked below come only from the bytes stored in the
		// cloud.
		Stats.getInstance().levelStats.clear();
		Stats.read(cloud.states.get(NanukGame.CLOAD_STORAGE_KEY));
		// Each level keeps the lower time: 40 from the other device for level 1 and 30 from this
		// one for level 2.
		assertEquals(40f, Stats.getInstance().levelStats.get(1).endTime, 0);
		assertEquals(30f, Stats.getInstance().levelStats.get(2).endTime, 0);
	}

	/**
	 * Sets only time and stars; every other field of LevelStats keeps its default.
	 */
	private static LevelStats level(float time, int stars) {
		LevelStats stats = new LevelStats();
		stats.endTime = time;
		stats.stars = stars;
		return stats;
	}

	@Test
	public void analyticsAndPlayStore() {
		start();
		NanukGame.requestHandler.analyticsSendView("singleplayer");
		NanukGame.requestHandler.analyticsSendEvent("singleplayer", "start_level", "level1");
		// Each hit is recorded as text: "view" plus the name, or "event" plus category, action,
		// label and the value, which is null here because none was passed.
		assertEquals(Arrays.asList("view singleplayer", "event singleplayer start_level level1 null"),
				GoogleAnalytics.getInstance(activity).getTracker("YOUR_TRACKING_ID").sentHits);

		NanukGame.requestHandler.displayNanukInPlayStore();
		Intent store = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.seldatec.nanuk", store.getDataString());

		shadowOf(activity.getApplication()).checkActivities(true); // no app handles market links
		// With activity checking on and no app to handle the market link, the second call starts
		// nothing and does not throw.
		NanukGame.requestHandler.displayNanukInPlayStore();
		assertNull(shadow.getNextStartedActivity());
	}
}
