/*
 * Popup listing round lengths of one to four minutes. Tapping a button queues a
 * TimeSelectedEventData carrying that length in seconds and closes the popup. Taps outside every
 * button are ignored and the popup stays open.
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
import com.seldatec.engine.events.TimeSelectedEventData;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;

public class ChangeTimeScreen extends Screen {
	private Vector3 touchPoint;
	private ScreenButtonList buttons;
	private TextureRegion background;
	/**
	 * Values are in minutes; each becomes one button label, in this order.
	 */
	private int[] timeOptions = new int[] {1, 2, 3, 4};
	
	public ChangeTimeScreen() {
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
		buttons = new ScreenButtonList(false);
		for (int s : timeOptions) {
			String text = Translate.minutes;
			// Singular unit word for exactly one minute, plural otherwise.
			if (s == 1) text = Translate.minute;
			buttons.add("" + s + " " + text, startBg);
		}
	}
	
	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		if(Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			// t follows the button's position in the list, starting at 1, rather than reading
			// timeOptions; the third button gives t=3 and 3*60f=180 seconds.
			int t = 1;
			for (ScreenButton btn : buttons) {
				if (btn.isTouched(touchPoint)) {
					EventManager.queueEvent(new TimeSelectedEventData(t * 60f));
					exitScreen();
					// Stops after the first hit, so only one event is queued per tap.
					return;
				}
				t++;
			}
		}
	}
	
	@Override
	public void resize(int width, int height) {
		buttons.resize();
	}
	
	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera cam) {
		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		batch.draw(background, 0, 0, ScreenManager.getCamera().viewportWidth, 
				ScreenManager.getCamera().viewportHeight);
		buttons.draw(batch, transition);
		batch.end();
	}
}
