package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.LevelStats;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Stats;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.screenManager.ClickListener;
import com.seldatec.engine.screenManager.LevelScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.Leaderboards;
import com.seldatec.nanuk.NanukGame;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Score and Time screen to be shown after finishing a level Also saves stats
 * and compares them to the best ones
 */
public class SingleplayerScoreScreen extends NanukScreen {

	private LevelStats stats;
	private int levelNumber;

	private Map map;

	private boolean newBest = false;

	private Vector3 touchPoint;

	private static final String NEWBESTTIME = "Neue Bestzeit!";
	private static final String TIME = Translate.time + ": ";
	private static final String BESTTIME = "Bestzeit: ";
	private static final String SECONDS = "s";

	private float bestTime;

	private ClickListener restartListener;

	/**
	 * gray and white background
	 */
	private TextureRegion background;

	/**
	 * window background
	 */
	private TextureRegion window;

	/**
	 * text field
	 */
	private String text1;
	private String text2;

	/**
	 * position of the text, beginning point is the middle bottom
	 */
	private Vector2 bestTimePosition;
	private Vector2 timePosition;

	private SymbolScreenButton backButton;
	private SymbolScreenButton repeatButton;
	private SymbolScreenButton nextButton;

	/**
	 * levelButton, to be in line with previous screens
	 */
	private LevelScreenButton levelScore;

	public SingleplayerScoreScreen(Map map, int levelNumber, float time,
			float warmth, float health, ClickListener restartListener) {
		// restart listener to be able to restart the level by the repeatButton
		this.restartListener = restartListener;
		// The ads shown here are hidden again in unload.
		NanukGame.requestHandler.showAds(true);
		this.map = map;
		stats = new LevelStats();
		stats.endTime = time;
		stats.endWarmth = warmth;
		stats.endHealth = health;
		this.levelNumber = levelNumber;
		touchPoint = new Vector3();
		transitionOffTime = 0.5f;
		transitionOnTime = 0.9f;
		isPopup = true;

		background = Assets.getTextureRegion("darken");
		window = Assets.getTextureRegion("scoreScreenBackground");

		// calculate stars and save stats
		calculateStarsAndScore();

		// create level score
		float width = ScreenManager.getCamera().viewportWidth;
		float height = ScreenManager.getCamera().viewportHeight;

		// bestTime holds the earlier record, read before the new stats are stored. It stays at its
		// default of 0 when no earlier stats exist or when levelNumber is 0 or less.
		if (bestTime > 0 && bestTime <= time) {
			// time has not made a new best
			text1 = TIME
					+ String.format("%.2f", time).toString()
					+ SECONDS;
			text2 = BESTTIME + String.format("%.2f", bestTime).toString()
					+ SECONDS;
		} else {
			// new best score!!
			newBest = true;
			text1 = NEWBESTTIME;
			text2 = TIME + String.format("%.2f", time).toString()
					+ SECONDS;
		}

		GlyphLayout movesBounds = new GlyphLayout(ScreenManager.getFont(), text2);
		// Both strings are centred horizontally. text1 sits half a line below the vertical centre
		// and text2 two lines below it; levelScore sits three lines above.
		bestTimePosition = new Vector2((width - movesBounds.width) / 2,
				(height - movesBounds.height * 4) / 2);
		GlyphLayout movesBounds2 = new GlyphLayout(ScreenManager.getFont(), text1);
		timePosition = new Vector2((width - movesBounds2.width) / 2,
				(height - movesBounds2.height) / 2);

		// create buttons
		TextureRegion btnTexture = Assets.getTextureRegion("quadraticButton");
		backButton = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),btnTexture, 0, 0);
		repeatButton = new SymbolScreenButton(Assets.getTextureRegion("repeatSymbol"),btnTexture, 0, 0);
		// nextButton stays null when no map file exists for the next level; handleInput checks for
		// that.
		if (SingleplayerLevelSelection.levelExists(levelNumber + 1)) {
			nextButton = new SymbolScreenButton(Assets.getTextureRegion("arrowRightSymbol"),btnTexture, 0, 0);
		}
		setButtonTopLeft(backButton);
		setButtonBottomRight(nextButton);
		setButtonBottomLeft(repeatButton);
		levelScore = new LevelScreenButton(
				levelNumber,
				stats.stars,
				(width - Assets.getTextureRegion("quadraticButton").getRegionWidth()) / 2,
				(height / 2) + (movesBounds2.height * 3));

		// submit highscore to the leaderboard
		long scoreInMS = Math.round(time * 1000);
		Leaderboards.submit(levelNumber, scoreInMS);

		// unlock achievements
		unlockAchievements(levelNumber, stats);

		SingleplayerGameOverScreen.fails = 0;
		
		arrangeButtons();
		
	}

	@Override
	protected void onTransitionFinished() {
		super.onTransitionFinished();
		if (newBest) {
			Leaderboards.show(levelNumber);
		}
	}

	@Override
	public void unload() {
		NanukGame.requestHandler.showAds(false);
		super.unload();
	}

	/**
	 * calculate stars according to level scoremap, save them to the level's
	 * statistics, if the new score is better than the old one
	 */
	private void calculateStarsAndScore() {
		// Stars are always 1 to 3. Example with a three-star time of 30 and a two-star time of 45:
		// 28 s gives 3, 40 s gives 2, 50 s gives 1.
		if (stats.endTime <= map.getThreeStarsTime()) {
			// player achieved a 3 Star time
			stats.stars = 3;
		} else if (stats.endTime <= map.getTwoStarsTime()) {
			// player achieved a 2 Star time
			stats.stars = 2;
		} else {
			// player achieved a 1 Star time
			stats.stars = 1;
		}

		// compare stats with previously saved stats
		if (levelNumber > 0) {
			float lastEndTime = -1;
			int lastStars = 0;

			// check if last stats from this level exists
			if (Stats.getInstance() != null && Stats.getInstance().levelStats.containsKey(levelNumber)) {
				LevelStats lastStats = Stats.getInstance().levelStats
						.get(levelNumber);
				lastEndTime = lastStats.endTime;
				lastStars = lastStats.stars;
				bestTime = lastEndTime;
			}

			// A run replaces the saved stats if there are none, if it is at least as fast, or if
			// it earns more stars. In the last case a slower time replaces the stored one.
			if (lastEndTime == -1 || stats.endTime <= lastEndTime
					|| stats.stars > lastStars) {
				// put new stats
				Stats.getInstance().levelStats.put(levelNumber, stats);

				// save stats
				Stats.save();
			}
			// saved stats are to be saved in cloud - do here
			NanukGame.saveToCload();
		}
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));
			if (backButton.isTouched(touchPoint)) {
				exitScreen();
				ScreenManager.addScreen(new SingleplayerLevelSelection());
				//show rate us in
				if (Settings.showRateUs && levelNumber >=12){
					ScreenManager.addScreen(new RateUsScreen());
					Settings.showRateUs =false;
					try {
						Settings.save();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (nextButton != null
					&& nextButton.isTouched(touchPoint)) {
					ScreenManager.removeAllScreens();
					try {
						SingleplayerLevelSelection.loadLevel(levelNumber + 1);
					} catch (GdxRuntimeException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}
			} else if (repeatButton.isTouched(touchPoint)) {
				exitScreen();
				restartListener.isClicked();
			} else {
				// click on levelScreenButton shows leaderboard
				Leaderboards.show(levelNumber);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float transition = calculateSmoothTransition(256, 512);
		float width = ScreenManager.getCamera().viewportWidth;
		float height = ScreenManager.getCamera().viewportHeight;

		batch.begin();

		// draw background
		batch.draw(background, 0, 0, width, height);
		// draw white window
		batch.draw(window,
				(width - window.getRegionWidth()) / 2 + transition,
				(height - window.getRegionHeight()) / 2,
				window.getRegionWidth(), window.getRegionHeight());
		// draw text
		ScreenManager.getFont().draw(batch, text1, timePosition.x + transition,
				timePosition.y);
		ScreenManager.getFont().draw(batch, text2, bestTimePosition.x + transition,
				bestTimePosition.y);
		
		levelScore.draw(batch, transition);

		// The buttons are drawn after the window and text, so they appear on top.
		super.draw(batch, deltaTime, guiCam);
		batch.end();
	}

	private void unlockAchievements(int levelNumber, LevelStats stats) {

		// Erster Level - Anfängerglück
		if (levelNumber == 1 && stats.stars == 3) {
			Achievements.Unlock("YOUR_ACHIEVEMENT_ID_1");
		}

		// sum the stars
		int sumOfStars = 0;
		// The sum includes the stats just stored for this run. This screen stores at most 3 stars
		// per level, so 72 stars needs at least 24 saved levels.
		for (java.util.Map.Entry<Integer, LevelStats> pair : com.seldatec.engine.common.Stats.getInstance().levelStats
				.entrySet()) {
			int levelNr = pair.getKey();
			LevelStats currentStats = pair.getValue();
			sumOfStars += currentStats.stars;
		}

		// Angriff auf Bronzestern
		if (sumOfStars >= 18) {
			Achievements.Unlock("YOUR_ACHIEVEMENT_ID_2");
		}

		// Angriff auf Silberstern
		if (sumOfStars >= 36) {
			Achievements.Unlock("YOUR_ACHIEVEMENT_ID_3");
		}

		// Angriff auf Goldstern
		if (sumOfStars >= 54) {
			Achievements.Unlock("YOUR_ACHIEVEMENT_ID_4");
		}

		// Inselkönig
		if (sumOfStars >= 72) {
			Achievements.Unlock("YOUR_ACHIEVEMENT_ID_5");
		}
	}

}
