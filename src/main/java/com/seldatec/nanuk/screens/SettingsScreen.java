/*
 * Runs a settings menu: a list holding a player-name input and a sound checkbox, a title, and four
 * corner symbol buttons. The constructor sets up events and then builds the UI. handleInput maps
 * each new touch to the first control it hits, and the about, gpgs and rate buttons push new
 * screens onto the ScreenManager. unload copies the widget values back into Settings, applies
 * sound to the SoundManager, saves, and removes events.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenCheckbox;
import com.seldatec.engine.screenManager.ScreenInputButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.engine.sound.SoundManager;

import java.io.IOException;

public class SettingsScreen extends NanukScreen implements IEventListener {
	
	
	// *********************
	// ***** CONSTANTS *****
	// *********************
	
	private static final String TITLE_NAME = Translate.settings;
	/**
	 * Both labels are concatenated once, when the class is initialised, so they keep the Translate
	 * text current at that moment.
	 */
	private static final String NAME_BTN = Translate.name + ": ";
	private static final String SOUND_BTN = Translate.sound + ": ";
	
	
	// *********************
	// ***** ATTRIBUTES ****
	// *********************
	
	private ScreenButtonList buttons;

	private ScreenInputButton name;
	private ScreenTitle title;
	
	
	// QUICK ACCESS
	private ScreenCheckbox sound;
	
	private ScreenButton back;
	private ScreenButton about;
	private ScreenButton gpgs;
	private ScreenButton rate;
	
	
	// *******************
	// ***** VECTORS *****
	// *******************
	
	private Vector3 touchPoint;
	
	
	// *********************************
	// ***** CONSTRUCTOR & INITAL ******
	// *********************************

	public SettingsScreen() {
		addEvents();
		
		initUI();
	}
	
	private void initUI() {
		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;

		// ***** BUTTONS - QUICK ACCESS *****
		buttons = new ScreenButtonList(false, Assets.menuFontDarkGray);	
		
		// TOGGLE
		name =  buttons.addInputButton(NAME_BTN, Settings.playerName);
		sound = buttons.addCheckBox(SOUND_BTN, Settings.sound);

		// **** TITLE - SETTINGS ****
		title = new ScreenTitle(TITLE_NAME);
		
		
		// ***** BUTTONS - CORNERS *****
		// BACK
		back = new SymbolScreenButton(
				Assets.getTextureRegion("backSymbol"), 
						Assets.getTextureRegion("quadraticButton"), 
								0, 0);
		
		// ABOUT
		about = new SymbolScreenButton(
				Assets.getTextureRegion("helpSymbol"), 
						Assets.getTextureRegion("quadraticButton"), 
								0, 0);
		
		// Google Play Game Services
		gpgs = new SymbolScreenButton(
				Assets.getTextureRegion("playgamesSymbol"), 
						Assets.getTextureRegion("quadraticButton"), 
								0, 0);
		
		// Rate Us
		rate = new SymbolScreenButton(
				Assets.getTextureRegion("starSymbol"), 
						Assets.getTextureRegion("quadraticButton"), 
								0, 0);
		
		// Each corner button is created at 0, 0 and is given its corner only here, before
		// arrangeButtons runs.
		setButtonTopLeft(back);
		setButtonTopRight(rate);
		setButtonBottomRight(gpgs);
		setButtonBottomLeft(about);
		
		arrangeButtons();
		
		// One vector is reused for every touch, so handleInput allocates nothing per touch.
		touchPoint = new Vector3();
	}
	
	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if(Gdx.input.justTouched()) {
			// Screen coordinates start at the top-left with y pointing down; unproject converts
			// them into the GUI camera's space so they can be compared with button bounds.
			guiCam.unproject(touchPoint.set((float)Gdx.input.getX(), (float)Gdx.input.getY(), 0));
			
			// In this else-if chain only the first control hit reacts, so back wins wherever
			// controls overlap.
			if(back.isTouched(touchPoint)) {
				exitScreen();
			} 
			else if(name.isTouched(touchPoint)) {
				// touching the name field stops further button checks
			}
			else if(sound.isTouched(touchPoint)) {
				// Settings gets the new state at once, but the SoundManager is only updated in
				// unload.
				Settings.sound = sound.isChecked();
			}
			
			else if(about.isTouched(touchPoint)) {
				// Each tap creates a fresh screen instance.
				ScreenManager.addScreen(new AboutScreen());
			}
			else if(gpgs.isTouched(touchPoint)) {
				ScreenManager.addScreen(new GPGSSettingsScreen());
			}
			else if(rate.isTouched(touchPoint)) {
				ScreenManager.addScreen(new RateUsScreen());
			}
			
		}
	}
	
	
	// *****************************
	// ***** RESIZE***********
	// *****************************
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// The list and the shared background recompute their layout after the base class has
		// handled the new size.
		buttons.resize();
		
		ScreenBackground.resize();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera gui) {
		float transition = calculateSmoothTransition(256, 512);
		
		batch.begin();
			ScreenBackground.draw(batch);
			
			title.draw(batch, transition);
			buttons.draw(batch, transition);
			// The inherited drawing runs between begin and end, so it shares this batch.
			super.draw(batch, deltaTime, gui);
		batch.end();
	}
	
	@Override
	public void unload() {
		// Stops libGDX from catching the Android back key once this screen goes away.
		Gdx.input.setCatchBackKey(false);
		
		// Values are read from the widgets only here, so a name edit reaches Settings when the
		// screen unloads.
		Settings.playerName = name.getInput();
		Settings.sound = sound.isChecked();
		SoundManager.getInstance().setSoundEnabled(Settings.sound);
		
		// If saving fails, the stack trace is printed and the new values stay in memory only.
		try {
			Settings.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		removeEvents();
	}

	@Override
	public boolean handleEvent(IEventData data) {
		
		switch(data.getType()) {
		
		}
		
		// Every event is reported as not handled, whatever its type.
		return false;
	}
	/**
	 * Called from the constructor, and paired with removeEvents in unload.
	 */
	private void addEvents() {
		
	}
	private void removeEvents() {
		
	}
}
