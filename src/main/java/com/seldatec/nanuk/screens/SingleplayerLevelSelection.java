package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.LevelStats;
import com.seldatec.engine.common.Stats;
import com.seldatec.engine.map.MapCreator;
import com.seldatec.engine.screenManager.LevelScreenButton;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenState;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.NanukGame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SingleplayerLevelSelection extends NanukScreen implements
		GestureDetector.GestureListener {

	/**
	 * distance between buttons
	 */
	private static float padding = 160;

	/**
	 * number of columns of buttons
	 */
	private static final int cols = 4;

	/**
	 * number of rows of buttons
	 */
	private static final int rows = 3;

	/**
	 * height of the rows
	 */
	private static int rowHeight = 120;

	/**
	 * number of currently displayed page
	 */
	private int page = 1;

	/**
	 * the path to the levels
	 */
	private static final String levelPath = "data/maps/level";

	/**
	 * speed of dragging
	 */
	private static final float pageFlipSpeed = 25f;

	/**
	 * speed of backflip
	 */
	private static final float pageBackflipSpeed = 3f;

	/**
	 * list of level buttons per page
	 */
	private List<LevelScreenButton> levelButtonsPageA = new ArrayList<LevelScreenButton>(
			cols * rows);
	private List<LevelScreenButton> levelButtonsPageB = new ArrayList<LevelScreenButton>(
			cols * rows);
	private List<LevelScreenButton> levelButtonsPageC = new ArrayList<LevelScreenButton>(
			cols * rows);

	/**
	 * width of a page
	 */
	private final int pageWidth;

	private float flipVelocity;

	/**
	 * Counts from 0 up to 1 after the last swipe and slows down the automatic
	 * page motion
	 */
	private float pageBackflipTimer;

	/**
	 * Var to manage the animated motion
	 */
	private float pageTransition;

	/**
	 * back button
	 */
	private ScreenButton back;

	/**
	 * help button
	 */
	private ScreenButton help;

	/**
	 * margin from backbutton to screen border
	 */
	private static final int backAndHelpButtonPadding = 20;

	/**
	 * highest level
	 */
	private int lastLevel;

	Vector3 touchPoint;

	public SingleplayerLevelSelection() {
		transitionOnTime = .6f;
		transitionOffTime = .4f;
		SoundManager.getInstance().changeTrack("NanukSpielregeln.mp3");
		countLevels();
		// pageWidth is read once here and is the distance by which the left and right pages are
		// offset and at which a swipe counts as a full page flip.
		pageWidth = (int) ScreenManager.getCamera().viewportWidth;
		// page that contains the highest playable level
		page = (((lastLevel - 1) / (cols * rows)) + 1);
		// Three lists hold the left, current and right page, so a page swiped in from either side
		// is already built.
		createLevelPage(page - 1, levelButtonsPageA);
		createLevelPage(page, levelButtonsPageB);
		createLevelPage(page + 1, levelButtonsPageC);

		// Create Buttons
		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		setButtonTopLeft(back);
		help = new SymbolScreenButton(Assets.getTextureRegion("helpSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);
		setButtonBottomLeft(help);
		touchPoint = new Vector3();
		arrangeButtons();

		// Gestures reach this screen only through this detector; exitScreen sets the processor
		// back to null.
		Gdx.input.setInputProcessor(new GestureDetector(this));
	}

	/**
	 * Count highest level that was already played. In case that not all levels
	 * were played, count the first playable level.
	 */
	private void countLevels() {
		// Counts levels with saved stats, starting at 1, and stops at the first gap. If the level
		// at the gap has a map file, that level is counted too. Example: stats for 1 to 5 and a
		// file for level 6 give lastLevel 6. A later level that has stats but comes after a gap is
		// not counted. With no stats and no file for level 1, lastLevel is 0.
		boolean allLevelsPlayed = true;
		int currentLevel = 1;
		// load level stats
		while (allLevelsPlayed) {
			if (Stats.getInstance().levelStats.containsKey(currentLevel)) {
				LevelStats lastStats = Stats.getInstance().levelStats
						.get(currentLevel);
				// level statistics exist, try next level
				currentLevel++;
				allLevelsPlayed = true;
			} else {
				// level statistics do not exist, check availability of level
				// and increase levelcount if available
				if (levelExists(currentLevel)) {
					currentLevel++;
					allLevelsPlayed = false;
				} else {
					allLevelsPlayed = false;
				}
			}
		}
		lastLevel = currentLevel - 1;
	}

	/**
	 * add buttons to a page, respecting the lastlevel. bind to correct level
	 * number. if previous level was not played, do not add button
	 * 
	 * @param page
	 *            current page
	 * @param list
	 *            add buttons to this list
	 */
	private void createLevelPage(int page, List<LevelScreenButton> list) {
		// first wipe old butons
		list.clear();
		float width = ScreenManager.getCamera().viewportWidth;
		float height = ScreenManager.getCamera().viewportHeight;
		float x;
		float y;
		float abstandX = (width - padding) / cols;
		LevelStats buttonStats;
		// is the previous button completed?
		boolean notifyAvailability = true;
		// First level on the page, e.g. page 2 gives 13. This assumes every slot on earlier pages
		// held one level.
		int currentLevel = ((page - 1) * (rows * cols)) + 1;
		// only show button, if lastLevel >= current Level
		if (currentLevel <= lastLevel) {
			// if no more buttons would fit, shorten rowsHeight
			if ((rowHeight * rows) + (padding / 3) > height) {
				// rowHeight is static, so once it is shrunk for a short viewport it stays shrunk
				// for every later instance.
				rowHeight = (int) (((height - (padding / 3)) / rows));
			}
			// add buttons
			for (int i = 0; i < rows; i++) {
				// A slot that adds no button leaves currentLevel unchanged. After the one unplayed
				// button has been placed, no remaining slot on the page adds anything.
				for (int j = 0; j < cols; j++) {
					// if level stats exists, button has been completed
					if (Stats.getInstance().levelStats.containsKey(currentLevel)) {
						buttonStats = Stats.getInstance().levelStats
								.get(currentLevel);
						// Example with width 800 and padding 160: abstandX is 160, so the columns
						// sit at x 160, 320, 480 and 640. Rows go down from the top, starting at
						// height minus padding / 3.
						x = j * abstandX + padding;
						y = height - (rowHeight * i) - (padding / 3);
						list.add(new LevelScreenButton(currentLevel,
								buttonStats.stars, x, y));
						currentLevel++;
						notifyAvailability = true;
					} else {
						// if no stats exist, check if availability must be
						// notified
						if (notifyAvailability
								&& currentLevel <= lastLevel) {
							// notify - first uplevelled button has been found
							x = j * abstandX + padding;
							y = height - (rowHeight * i) - (padding / 3);
							// set stars to zero because no stats are available
							list.add(new LevelScreenButton(currentLevel, 0, x,
									y));
							currentLevel++;
							notifyAvailability = false;
						}
					}
				}
			}
		}
	}

	public static boolean levelExists(int levelnumber) {
		// The file name has no extension, e.g. "data/maps/level7".
		FileHandle fh = Gdx.files.internal(levelPath + levelnumber);
		return fh.exists();
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		// pageTransition is the horizontal drag offset in pixels; a negative value moves toward
		// the next page. This method runs every frame, and any offset of 5 or less is reset to 0.
		if (Math.abs(pageTransition) > 5) {
			if (pageTransition < 0) {
				if (levelButtonsPageC.size() == 0) {
					// last page, so move slowly
					pageTransition += (2 - pageBackflipTimer)
							* pageBackflipSpeed;
					// On the last page the drag is capped at a sixth of the page width and then
					// springs back.
					if (pageTransition <= -pageWidth / 6) {
						pageTransition = -pageWidth / 6;
					}
				} else if (Math.abs(pageTransition) > pageWidth / 6) {
					// flip on to the next page
					pageTransition -= (2 - pageBackflipTimer) * pageFlipSpeed;
				} else {
					// The factor (2 - pageBackflipTimer) falls from 2 to 1 during the first second
					// after a pan. Flipping moves 50 down to 25 pixels per frame; springing back
					// moves 6 down to 3.
					pageTransition += (2 - pageBackflipTimer)
							* pageBackflipSpeed;
				}
				// prevent flipping to far and then back - looks awkward
				if (pageTransition > 0) {
					pageTransition = 0;
				}
				// manage timer to empty fake velocity when not swiping
				if (pageBackflipTimer < 1) {
					pageBackflipTimer += deltaTime;
				} else {
					pageBackflipTimer = 1;
				}
				// shift pages
				if (pageTransition <= -pageWidth) {
					page++;
					levelButtonsPageA.clear();
					levelButtonsPageA.addAll(levelButtonsPageB);
					levelButtonsPageB.clear();
					levelButtonsPageB.addAll(levelButtonsPageC);
					createLevelPage(page + 1, levelButtonsPageC);
					pageTransition = 0;
				}
			} else if (pageTransition > 0) {
				// Going back is limited by the page number rather than by an empty left list.
				if (page == 1) {
					// firstPage, so move slowly
					pageTransition -= (2 - pageBackflipTimer)
							* pageBackflipSpeed;
					// limit the offset
					if (pageTransition >= pageWidth / 6) {
						pageTransition = pageWidth / 6;
					}
				} else if (Math.abs(pageTransition) > pageWidth / 6) {
					// accelerate
					pageTransition += (2 - pageBackflipTimer) * pageFlipSpeed;
				} else {
					// transition is too small, so move back
					pageTransition -= (2 - pageBackflipTimer) * pageBackflipSpeed;
				}
				// prevent flipping touse far and then back - looks awkward
				if (pageTransition < 0) {
					pageTransition = 0;
				}
				if (pageBackflipTimer < 1) {
					pageBackflipTimer += deltaTime;
				} else {
					pageBackflipTimer = 1;
				}
				// shift pages
				if (pageTransition >= pageWidth) {
					page--;
					levelButtonsPageC.clear();
					levelButtonsPageC.addAll(levelButtonsPageB);
					levelButtonsPageB.clear();
					levelButtonsPageB.addAll(levelButtonsPageA);
					createLevelPage(page - 1, levelButtonsPageA);
					pageTransition = 0;
				} else if (Math.abs(pageTransition) < 10) {
					// snap to zero when close enough
					pageTransition = 0;
				}
			}
		} else {
			if (Math.abs(pageTransition) < 1) {
				pageTransition = 0;
			}
			pageTransition = 0;
		}
	}

	@Override
	public void exitScreen() {
		Gdx.input.setInputProcessor(null);
		super.exitScreen();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		ScreenBackground.resize();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {

		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		ScreenBackground.draw(batch);
		super.draw(batch, deltaTime, guiCam);
		// draw leftpage
		for (ScreenButton btn : levelButtonsPageA) {
			// transition shifts all three pages together during the screen's on and off animation.
			btn.draw(batch, pageTransition + transition - pageWidth);
		}
		// draw current page
		for (ScreenButton btn : levelButtonsPageB) {
			btn.draw(batch, pageTransition + transition);
		}
		// draw right page
		for (ScreenButton btn : levelButtonsPageC) {
			btn.draw(batch, pageTransition + transition + pageWidth);
		}
		batch.end();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// Drags are ignored while the screen is animating in or out. Resetting the timer restores
		// full speed for the automatic motion.
		if (screenState == ScreenState.Active) {
			// save last velocity to determine if movement should go to left or
			// right
			flipVelocity = deltaX;
			pageTransition += deltaX;
			pageBackflipTimer = 0;
		}
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	public static void loadLevel(int levelNumber) throws GdxRuntimeException,
			IOException, SAXException {
		ScreenManager.addScreen(new SingleplayerGameplayScreen(levelNumber,
				MapCreator.LoadMap(levelPath + levelNumber, Files.FileType.Internal, false)));
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override public boolean panStop(float x, float y, int pointer, int button) { return false; }

	@Override public void pinchStop() { }

	@Override
	public boolean tap(float x, float y, int count, int button) {
		// menu screen buttons
		ScreenManager.getCamera().unproject(touchPoint.set(x, y, 0));
		if (back.isTouched(touchPoint)) {
			exitScreen();
			ScreenManager.addScreen(new MainMenuScreen());
		}else if (help.isTouched(touchPoint)) {
			exitScreen();
			ScreenManager.addScreen(new SingleplayerTutorialScreen());
		}
		// other level buttons
		else {
			// Level buttons respond only when the pages are at rest, so a tap at the end of a
			// swipe does not start a level. Only the current page is checked.
			if (pageTransition == 0) {
				for (LevelScreenButton levelButton : levelButtonsPageB) {
					if (levelButton.isTouched(touchPoint)) {
						// load level
						int levelNumber = levelButton.getLevel();
						try {
							// All screens are removed before the gameplay screen is added, so that
							// screen replaces the whole stack.
							ScreenManager.removeAllScreens();
							NanukGame.requestHandler.analyticsSendEvent("singleplayer", "start_level",levelPath + levelNumber);
							loadLevel(levelNumber);
						} catch (GdxRuntimeException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}
}
