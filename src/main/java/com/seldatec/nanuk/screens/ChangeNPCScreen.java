/*
 * Popup that darkens the screen and offers two buttons, one to add and one to remove a
 * computer-controlled player. A tap queues the matching event for whoever listens and then closes
 * the popup. The screen itself changes no game state.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;

public class ChangeNPCScreen extends Screen {
	private Vector3 touchPoint;
	private ScreenButtonList buttons;
	private ScreenButton add;
	private ScreenButton remove;
	private TextureRegion background;
	private static final String ADDNPC = Translate.addNPC;
	private static final String REMOVENPC = Translate.removeNPC;
	
	public ChangeNPCScreen() {
		initUI();
	}
	
	private void initUI() {
		isPopup = true;
		touchPoint = new Vector3();
		transitionOnTime = 0.4f;
		// A zero off time makes the popup vanish at once when it closes, with no slide-out.
		transitionOffTime = 0f;
		float height = ScreenManager.getCamera().viewportHeight;
		background = Assets.getTextureRegion("darken");
		TextureRegion startBg = Assets.getTextureRegion("startButtonBackground");
		buttons = new ScreenButtonList(true);
		add = buttons.add(ADDNPC, startBg);
		remove = buttons.add(REMOVENPC, startBg);
	}
	
	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if(Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (add.isTouched(touchPoint)) {
				EventManager.queueEvent(EventType.addNPC);
			} else if (remove.isTouched(touchPoint)) {
				EventManager.queueEvent(EventType.removeNPC);
			}
			// Runs on every tap, so tapping outside both buttons dismisses the popup without
			// queueing anything.
			exitScreen();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		// The list recomputes its own button layout for the new viewport.
		buttons.resize();
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera cam) {
		// Only the buttons take the transition value; the backdrop is drawn fixed.
		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		// The darken texture is stretched over the whole viewport behind the buttons, dimming the
		// screen underneath.
		batch.draw(background, 0, 0, ScreenManager.getCamera().viewportWidth, 
				ScreenManager.getCamera().viewportHeight);
		buttons.draw(batch, transition);
		batch.end();
	}
}
