/*
 * Popup with one button per GameMode value, labelled from the enum names. A tap on a button queues
 * a GameModeSelectedEventData with that mode, and any tap, hit or not, closes the popup. Buttons
 * map back to their modes through a HashMap keyed by button.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.GameModeSelectedEventData;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.utils.EnumUtils;

import java.util.HashMap;

public class ChooseGameModeScreen extends Screen {
	private Vector3 touchPoint;
	private ScreenButtonList modeButtonList;
	/**
	 * Lets handleInput turn the touched button back into its mode without relying on list
	 * position.
	 */
	private HashMap<ScreenButton, GameMode> modeButtons;
	private TextureRegion background;
	
	public ChooseGameModeScreen() {
		initUI();
	}
	
	private void initUI() {
		isPopup = true;
		touchPoint = new Vector3();
		transitionOnTime = 0.4f;
		transitionOffTime = 0f;
		float height = ScreenManager.getCamera().viewportHeight;
		background = Assets.getTextureRegion("darken");
		TextureRegion startBg = Assets.getTextureRegion("startButtonBackground");
		modeButtons = new HashMap<ScreenButton, GameMode>();
		modeButtonList = new ScreenButtonList(true);
		// The loop pairs modesAsString[i] with modes[i], so the string array is expected to follow
		// the order of GameMode.values().
		String[] modesAsString = EnumUtils.enumNameToStringArray(GameMode.values());
		GameMode[] modes = GameMode.values();
		for (int i = 0; i < modesAsString.length; i++) {
			ScreenButton b = modeButtonList.add(modesAsString[i], startBg);
			modeButtons.put(b, modes[i]);
		}
	}
	
	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if(Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			// HashMap iteration order is unspecified, so the checking order does not follow the
			// on-screen list.
			for (ScreenButton button : modeButtons.keySet()) {
				if (button.isTouched(touchPoint)) {
					GameMode mode = modeButtons.get(button);
					EventManager.queueEvent(new GameModeSelectedEventData(mode));
					exitScreen();
				}
			}
			// Reached on every tap, so tapping outside all buttons dismisses the popup with no
			// selection.
			exitScreen();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		modeButtonList.resize();
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera cam) {
		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		batch.draw(background, 0, 0, ScreenManager.getCamera().viewportWidth, 
				ScreenManager.getCamera().viewportHeight);
		modeButtonList.draw(batch, transition);
		batch.end();
	}
}
