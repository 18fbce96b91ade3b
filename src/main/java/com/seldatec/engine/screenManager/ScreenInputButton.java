package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;

/**
 * 
 * Creates a button that on click creates another screen editor
 * to allow the user to modify it
 * 
 *
 */
public class ScreenInputButton extends ScreenButton implements InputScreenListener{

	private String input, label;
	
	public String getInput(){
		return input;
	}
	
	public String getLabel(){
		return label;
	}
	
	/**
	 * Sets the input presented by the button
	 * @param input The input to set
	 */
	public void setInput(String input){
		this.input = input;
		updateText();
	}
	
	/**
	 * Sets the label presented by the button
	 * @param label The label to set
	 */
	public void setLabel(String label){
		this.label = label;
		updateText();
	}
	
	public ScreenInputButton(String label, String input, float x, float y, BitmapFont font, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight){
		super(label+" "+input, x, y, font, paddingTop, paddingBottom, paddingLeft, paddingRight);
		this.input = input;
		this.label = label;
	}
	
	public ScreenInputButton(String label, String input, float x, float y, BitmapFont font, int addHeight, int addWidth){
		this(label, input, x, y, font, addHeight/2, addHeight/2, addWidth/2, addWidth/2);
	}
	
	
	public ScreenInputButton(String label, String input, float x, float y, BitmapFont font){
		this(label, input, x, y, font, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
	}
	
   @Override
   public boolean isTouched (Vector3 touchpoint, boolean dropped) {
		if(super.isTouched(touchpoint, dropped)){
			ScreenManager.addScreen(new InputScreen(label, input, this));
		}
		return false;
   }
   
   public void updateText(){
	   setText(label+" "+input);
   }

	@Override
	public void input(String input) {
		setInput(input);
	}
	
	
}
