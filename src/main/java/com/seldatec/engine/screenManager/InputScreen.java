/*
 * Popup screen that opens the platform text input dialog when it is built and closes once the
 * dialog is confirmed or cancelled. The dialog callbacks only raise the exit flag. handleInput,
 * polled by the screen loop, then hands confirmed text to the listener and leaves the screen.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.TextInputEventData;

public class InputScreen extends Screen implements Input.TextInputListener {
	private Boolean exit;

	private String text;

	private InputScreenListener listener;

	public InputScreen(String title, String text) {
		this(title, text, null);
	}

	public InputScreen(String title, String text, InputScreenListener listener) {
		exit = false;
		isPopup = true;

		Gdx.input.getTextInput(this, title, text, "");

		this.listener = listener;
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		synchronized (exit) {
			if (exit) {
				// text stays null after a cancel, so only confirmed input reaches the listener.
				if (text != null && listener != null) {
					listener.input(text);
				}

				exitScreen();
			}
		}

	}

	private void exit() {
		synchronized (exit) {

			exit = true;
		}
	}

	@Override
	public void canceled() {
		exit();
	}

	@Override
	public void input(String inputText) {
		this.text = inputText;
		
		// The event is queued whether or not a listener was given.
		EventManager.queueEvent(new TextInputEventData(this.text));

		exit();
	}
}
