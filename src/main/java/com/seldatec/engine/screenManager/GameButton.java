/*
 * Rectangular touch button. isTouched tests a point against the box from position to position plus
 * width and height. On a hit it marks the button pressed and notifies the listener. touchUp
 * reports the release only if the button was pressed.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.utils.ITouchable;

public class GameButton implements ITouchable {
	public boolean isClicked;
	protected final float width;
	protected final float height;
	
	protected Vector2 position;

    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public GameButton(Vector2 position, float width, float height, boolean onceClickable) {
    	this.onceClickable = onceClickable;
    	this.width = width;
    	this.height = height;
    	this.position = position;
	}
	
	public void setPosition(Vector2 position){
		this.position = position;
	}
	
	//pointer ID of which was touched for later use
	private int pointer;
	private final boolean onceClickable;

	@Override
	public void touchUp(int pointer) {
		if (isClicked && listener != null)
			listener.touchUp();
		 
		 isClicked = false;
	}

	@Override
	public boolean isTouched(Vector3 touchpoint, boolean drag, int pointer) {		
 		// Because && binds tighter than ||, a drag counts as a miss only for once-clickable
 		// buttons. Edges are excluded: with position (10,20) and size 100x50, only x strictly
 		// between 10 and 110 is accepted.
 		if(onceClickable && drag ||
 				!(touchpoint.x > position.x) || !(touchpoint.x < position.x + width) || !(touchpoint.y > position.y) || !(touchpoint.y < position.y + height) ){
 			// A miss clears the press without calling touchUp on the listener, so sliding off the
 			// button cancels the click.
 			isClicked = false;
 			return false;
 		}
 		else{ 
 			this.pointer = pointer;
 			isClicked = true;

            if (listener != null) {
                listener.isClicked();
            }

            return true;
 		}
	}
}
