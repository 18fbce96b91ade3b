package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * A screen button list lets you make a series of button show up
 * on the screen. The buttons can be distributed horizontally or
 * vertically and on any font.
 * 
 *
 */
public class ScreenButtonList implements Iterable<ScreenButton>{
	protected BitmapFont font;
	protected List<ScreenButton> buttons = new ArrayList<ScreenButton>();
	protected boolean horizontal;
	
	protected Vector2 offset;
	
	/**
	 * Creates a list using a vertical order
	 * and the default screen font
	 */
	public ScreenButtonList(){
		this(false, ScreenManager.getFont());
	}
	
	/**
	 * Creates a list using the given order
	 * and the default screen font
	 * @param horizontal
	 */
	public ScreenButtonList(boolean horizontal){
		this(horizontal, ScreenManager.getFont());
	}
	
	/**
	 * Creates a list with the given order
	 * and a font
	 * @param horizontal
	 * @param font
	 */
	public ScreenButtonList(boolean horizontal, BitmapFont font){
		this(horizontal, new Vector2(0,0));
		this.font = font;
	}
	
	/**
	 * Creates a list with the given order
	 * and a font
	 * @param horizontal Horizontal or vertical order
	 * @param font The font used by the buttons
	 * @param offset A different position for the list of buttons
	 */
	public ScreenButtonList(boolean horizontal, BitmapFont font, Vector2 offset){
		this.horizontal = horizontal;
		this.offset = offset;
		this.font = font;
	}
	
	/**
	 * Creates a list with the given order, an offset
	 * and the default screen font
	 * @param horizontal
	 * @param offset
	 */
	public ScreenButtonList(boolean horizontal, Vector2 offset){
		this.horizontal = horizontal;
		this.offset = offset;
		this.font = ScreenManager.getFont();
	}
	
	/**
	 * Adds an input button to the list with the values as a parameter
	 * @param label
	 * @param input
	 * @return
	 */
	public ScreenInputButton addInputButton(String label, String input){
		    Camera cam = ScreenManager.getCamera();
		    float totalWidth = cam.viewportWidth;	
		    ScreenInputButton button;
		    if (horizontal) {
		    	button = new ScreenInputButton (label, input, 0, 0, font);
			}else {
				button = new ScreenInputButton (label, input, 0, 0, font, 50, (int)totalWidth/2);
			}
		    buttons.add(button);
		    order();
		    return button;
	}
	
	/**
	 * Adds a checkbox with a label
	 * @param label The label for the checkbox
	 * @param isCecked
	 * @return
	 */
	public ScreenCheckbox addCheckBox(String label, boolean isCecked){
		Camera cam = ScreenManager.getCamera();
	    float totalWidth = cam.viewportWidth;	
	    ScreenCheckbox button;
	    if (horizontal) {
	    	button = new ScreenCheckbox (label, 0, 0, isCecked);
		}else {
			button = new ScreenCheckbox (label, 0, 0, font, 50, (int)totalWidth/2, isCecked);
		}
	    buttons.add(button);
	    order();
	    return button;
	}
	
	public ScreenButton add(String text, TextureRegion image, TextureRegion symbol){
	    ScreenButton button;
	    if (horizontal) {
		    if (image == null) {
				button = new ScreenButton (text, 0, 0, font);
			}else if (symbol == null) {
				button = new ImageScreenButton (image, text, 0, 0, font);
			}else {
				button = new SymbolScreenButton (symbol, image, 0, 0, font);
			}
		}else {
			int addHeight = 50;
		    int addWidth = 50;
		    if (image == null) {
				button = new ScreenButton (text, 0, 0, font, addHeight, addWidth);
			}else if (symbol == null) {
				button = new ImageScreenButton (image, text, 0, 0, font, addHeight, addWidth);
			}else {
				button = new SymbolScreenButton (symbol, image, 0, 0, font, addHeight, addWidth);
			}
		}
	    buttons.add(button);
	    order();
	    return button;
	}

	public ScreenButton add(String text, TextureRegion image){
		return add(text, image, null);
	}
	
	public ScreenButton add(String text){
		return add(text, null, null);
	}
		
	
	/**
	 * Clears all buttons from the List
	 */
	public void clear(){
		buttons.clear();
	}
	
	/**
	 * Call on resize. Orders the buttons depending on
	 * the screen width/height
	 */
	public void resize (){
		order();
	}
	
	protected void order(){
		Camera cam = ScreenManager.getCamera();
        float totalWidth = cam.viewportWidth, totalHeight = cam.viewportHeight;
        if(horizontal){
        	float height = getHighestButton();
        	float width = getTotalBtnWidth();
        	float x = (totalWidth-width)/2;
        	float y = totalHeight - (totalHeight-height)/2;
        	float additionalXoffset = 0;
        	for(ScreenButton btn : buttons){
        		btn.setPosition(btn.getPaddingLeft()+x+additionalXoffset + offset.x, y-btn.getPaddingBottom()+offset.y);
        		additionalXoffset+=btn.getWidth();
        	}
        }else{
        	float height = getTotalBtnHeight();
        	float width = getWidestButton();
        	float x = (totalWidth-width)/2;
        	float y = totalHeight - (totalHeight-height)/2;
        	float additionalYoffset = 0;
        	for(ScreenButton btn : buttons){
        		btn.setPosition(btn.getPaddingLeft()+x + offset.x, y-additionalYoffset-btn.getPaddingBottom() + offset.y);
        		additionalYoffset+=btn.getHeight();
        	}
        }
	}
	
	/**
	 * Returns the sum of all button widths
	 * @return total width
	 */
	public float getTotalBtnWidth(){
		float width = 0;
		for(ScreenButton btn : buttons){
			width += btn.getWidth();
		}
		return width;
	}
	
	/**
	 * Returns the sum of all button height
	 * @return total height
	 */
	public float getTotalBtnHeight(){
		float height = 0;
		for(ScreenButton btn : buttons){
			height += btn.getHeight();
		}
		return height;
	}
	
	private float getHighestButton(){
		float HighestButton = 0;
		for(ScreenButton btn : buttons){
			if(btn.getHeight()>HighestButton){
				HighestButton = btn.getHeight();
			}
		}
		return HighestButton;
	}
	
	private float getWidestButton(){
		float widestButton = 0;
		for(ScreenButton btn : buttons){
			if(btn.getWidth()>widestButton){
				widestButton = btn.getWidth();
			}
		}
		return widestButton;
	}
	
	public void draw(SpriteBatch batch, float transition){
		for(ScreenButton button: buttons){
			button.draw(batch, transition, false);
		}
	}

	@Override
	public Iterator<ScreenButton> iterator() {
		return buttons.iterator();
	}
}
