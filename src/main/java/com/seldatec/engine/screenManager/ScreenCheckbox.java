package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;

/**
 * 
 * A checkbox that allows the user to toggle a value boolean. The
 * label cannot be changed outside the constructor
 * 
 *
 */
public class ScreenCheckbox extends ScreenButton {

	private String label;
	
	/**
	 * True if the checkbox has been marked
	 * by the user
	 * @return
	 */
	public boolean isChecked(){
		return isClicked;
	}
	
	/**
	 * Allows the user to programatically check or uncheck the box
	 * @param checked
	 */
	public void setChecked(boolean checked){
		if(checked!=isClicked){
			isClicked = checked;
			updateText();
		}
	}

	private void updateText(){
		if(isClicked){
			setText(label + " [X]");
		}else{
			setText(label + " [ ]");
		}
	}
	
	/**
	 * Creates a similar button but on checkbox check
	 * @param label
	 * @param x
	 * @param y
	 * @param isChecked
	 */
	public ScreenCheckbox(String label, float x, float y, boolean isChecked){
		super(label+" [ ]", x, y);
		this.label = label;
		this.isClicked = isChecked;
		updateText();
	}
	
	public ScreenCheckbox(String label, float x, float y, BitmapFont font, int addHeight, int addWidth, boolean isChecked){
		super(label+" [ ]", x, y, font, addHeight, addWidth);
		
		this.label = label;
		this.isClicked = isChecked;
		updateText();
	}
	
   @Override
   public boolean isTouched (Vector3 touchpoint, boolean dropped) {
		if(pointInRect(touchpoint.x, touchpoint.y, area)){
			isClicked = !isClicked ? true : false;
			updateText();
			return true;
		}
		return false;
   }

}
