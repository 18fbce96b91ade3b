package com.seldatec.engine.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.utils.ITouchable;
import com.seldatec.engine.utils.IUpdatable;
import com.seldatec.engine.utils.Joystick;

/**
 * An input Adapter that handles all the given ITouchables and Joysticks and
 * notifies a given GameplayScreenInputListener Object
 *
 */
public class GameplayScreenInputAdapter extends InputAdapter implements IUpdatable {
	
	//The listener which will be notified upon an input event
	private GameplayScreenInputListener listener;
	//The buttons which should be clicked on the screen
	private ITouchable[] buttons;
	//The joysticks handled by this adapter
	private Joystick[] joysticks;
	
	/**
	 * Used for setting buttons after initalising 
	 * @param buttons
	 */
	protected void setButtons(ITouchable[] buttons) {
		this.buttons = buttons;
	}
	
	/**
	 * Used for setting joysticks after initalising 
	 * @param joysticks
	 */
	protected void setJoysticks(Joystick[] joysticks) {
		this.joysticks = joysticks;
	}
	
	/**
	 * Without input, maybe set within a sub class constructor
	 */
	public GameplayScreenInputAdapter() {
		// Empty arrays let the touch loops run when a subclass never sets buttons or joysticks.
		buttons = new ITouchable[0];
		joysticks = new Joystick[0];
	}

	/**
	 * Configure this adapter to handle the given ITouchables and Joysticks
	 * @param buttons
	 * @param joysticks
	 */
	public GameplayScreenInputAdapter(ITouchable[] buttons, Joystick[] joysticks) {
		// The arrays are used as given and must not be null, because every touch handler iterates
		// them directly.
		this.buttons = buttons;
		this.joysticks = joysticks;
	}

	/**
	 * Sets a new listener that should be notified upon an input event
	 * @param listener
	 */
	public void setListener(GameplayScreenInputListener listener) {
		this.listener = listener;
	}

	/**
	 * Set the input processor to this adapter
	 */
	public void startCatching() {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * Stops this InputAdapter from furthermore listening to key input
	 */
	public void stopCatching() {
		// This clears the processor globally, whether or not this adapter is the current one.
		Gdx.input.setInputProcessor(null);
	}

	/**
	 * Called when the user pressed a key
	 */
	@Override
	public boolean keyDown(int keycode) {
		// BACK covers Android and BACKSPACE covers desktop. After notifying, input is detached
		// until startCatching() runs again. Without a listener the key is ignored and input stays
		// attached.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE) {
			if (listener != null) {
				listener.onKeyBack();
				Gdx.input.setInputProcessor(null);
			}
		}
		return false;
	}

	/**
	 * Called when a "touch" input has been registered
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		// This converts screen coordinates (y down) into the ScreenManager camera's space, which
		// joysticks and buttons test against.
		ScreenManager.getCamera().unproject(touchPoint.set(x, y, 0));
		for (Joystick stick : joysticks) {
			// The flag is false on touch down and true on drag. The pointer index keeps each
			// finger separate on multi-touch.
			stick.handleInput(new Vector2(touchPoint.x, touchPoint.y), false, pointer);
		}
		for (ITouchable ScrButton : buttons) {
			ScrButton.isTouched(touchPoint, false, pointer);
		}

		return false;
	}

	/**
	 * Called upon a touch drag even
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Vector3 touchPoint = new Vector3();
		ScreenManager.getCamera().unproject(touchPoint.set(x, y, 0));
		for (Joystick stick : joysticks) {
			stick.handleInput(new Vector2(touchPoint.x, touchPoint.y), true, pointer);
		}
		for (ITouchable scrButton : buttons) {
			scrButton.isTouched(touchPoint, true, pointer);
		}
		return false;
	}
	
	/**
	 * Sets touch up for all buttons and joysticks
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		ScreenManager.getCamera().unproject(touchPoint.set(x, y, 0));

		// Release is dispatched by pointer index only, to every joystick and button.
		for (Joystick stick : joysticks) {
			stick.setReleased(pointer);
		}

		for (ITouchable ScrButton : buttons) {
			ScrButton.touchUp(pointer);
		}

		return false;
	}

	/**
	 * Called upon game update
	 */
	@Override
	public void update(float deltaTime) {
		// Only joysticks need per-frame updates. Buttons react solely to touch events.
		for (Joystick stick : joysticks) {
			stick.update();
		}
	}
}
