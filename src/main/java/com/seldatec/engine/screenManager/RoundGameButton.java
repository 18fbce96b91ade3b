/*
 * Circular touch button centred on position. isTouched presses it when a point lies within half
 * the diameter, remembering the pointer and notifying the listener. touchUp releases the button
 * only for that same pointer.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.utils.ITouchable;

public class RoundGameButton implements ITouchable {
	
	public boolean isClicked;
	protected final float diameter;
	
	protected Vector2 position;
	
	private ClickListener listener;
	
	public void setClickListener(ClickListener listener){
		this.listener = listener;
	}
	
	//pointer ID of which was touched for later use
	private int pointer;
	private final boolean onceClickable;

	public RoundGameButton(Vector2 position, float diameter, boolean onceClickable) {
		this.onceClickable = onceClickable;
		this.diameter = diameter;  
		this.position = position;
	}
	
	public void setPosition(Vector2 position){
		this.position = position;
	}

    @Override
	public void touchUp(int pointer) {
		if(isClicked){
			if(pointer == this.pointer){
				if(listener != null)
					listener.touchUp();
				
				isClicked = false;
			}
		}
	}

	@Override
	public boolean isTouched(Vector3 touchpoint, boolean drag, int pointer) {
        if (!onceClickable) {
            // The test compares squared distances and includes the rim. A diameter of 40 gives
            // 400, so a point offset by (12,16), with 144+256 = 400, hits. While the button is
            // pressed, further touches are ignored, so the listener fires once per press.
            if (!isClicked && position.dst2(touchpoint.x, touchpoint.y) <= (diameter / 2) * (diameter / 2)) {
                this.pointer = pointer;

                if (listener != null)
                    listener.isClicked();

                isClicked = true;
            }
        } else if (!drag && position.dst2(touchpoint.x, touchpoint.y) <= (diameter / 2) * (diameter / 2)) {
            this.pointer = pointer;

            if (listener != null)
                listener.isClicked();

            isClicked = true;
        }

        // This reports the press state rather than this touch: a miss while pressed still returns
        // true, because a miss never clears the press.
        return isClicked;
	}
}
