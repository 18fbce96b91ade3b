package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.utils.GL10Compat;
import com.seldatec.engine.utils.ITouchable;

/**
 * 
 * A screen Button has a text that wraps automatically to the text size and
 * can be clicked. It is used to generate menus for the screens and has a method
 * to see if it was clicked.
 * 
 *
 */

public class ScreenButton implements ITouchable{
	protected static final int DEFAULT_PADDING = 30;

	protected String text;
	protected BitmapFont font;
	protected Vector2 originalPosition;
	protected Rectangle area;
	protected boolean isClicked = false;

    /**
     * The padding top value being the extra padding that will be added
     * it can also be negative
     */
	int paddingTop, paddingBottom, paddingLeft, paddingRight;
	
	public String getText(){
		return text;
	}

	public int getPaddingTop() {
		return paddingTop;
	}
	
	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	/**
	 * Creates a button at a certain text position.
	 * @param text The text for the button
	 * @param x X position should depend on screen size and text size
	 * @param y Y position should depend on screen size and text size
	 * @param font The font to use in the button
	 */
	public ScreenButton(String text, float x, float y, BitmapFont font, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight){
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.text = text;
		this.font = font;
		originalPosition = new Vector2(x, y);
		area = new Rectangle(x-paddingLeft, y+paddingBottom, new GlyphLayout(font, text).width+paddingRight+paddingLeft, new GlyphLayout(font, text).height + paddingTop+paddingBottom);
	}
	
	public ScreenButton(String text, float x, float y, BitmapFont font, int addHeight, int addWidth){
		this(text, x, y, font, addHeight/2, addHeight/2, addWidth/2, addWidth/2);
	}
	
	/**
	 * Default ScreenButton uses a default padding of 30
	 * @param text
	 * @param x
	 * @param y
	 * @param font
	 */
	public ScreenButton(String text, float x, float y, BitmapFont font){
		this(text, x, y, font, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);		
	}
	
	public ScreenButton(String text, float x, float y){
		this(text, x, y, ScreenManager.getFont());		
	}
	
	/**
	 * Resets the text of the button and resizes it. This
	 * may not work well if it is being ordered with a ButtonList
	 * @param text The new text to use
	 */
	public void setText(String text){
		this.text = text;
		float x = originalPosition.x;
		float y = originalPosition.y;
		area = new Rectangle(x-paddingLeft, y+paddingBottom, new GlyphLayout(font, text).width+paddingRight+paddingLeft, new GlyphLayout(font, text).height + paddingTop+paddingBottom);
	}
	
	/**
	 * Sets the position of the button
	 * @param x
	 * @param y
	 */
	public void setPosition(float x, float y){
		originalPosition = new Vector2(x,y);
		area = new Rectangle(x-paddingLeft, y+paddingBottom, new GlyphLayout(font, text).width+paddingRight+paddingLeft, new GlyphLayout(font, text).height + paddingTop+paddingBottom);
	}
	
	public float getWidth(){
		return area.width;
	}
	
	public float getHeight(){
		return area.height;
	}
	
	/**
	 * A simple convenience method that calls the other
	 * isTouched and creates a Vector for the touch point.
	 * This is obviously slower than passing a vector and
	 * and reusing it for other buttons. It can be called
	 * from any of the subclasses (CheckBox, etc)
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isTouched(float x, float y){
		return isTouched(new Vector3(x, y, 0), false);
	}

	/**
	 * Checks the area of this button against a touch
	 * point.
	 * @param touchpoint A non dropped point
	 * @return True if the touch point was inside the
	 * buttons area.
	 */
	public boolean isTouched(Vector3 touchpoint){
		return isTouched(touchpoint, false);
	}
	
	/**
	 * Checks the area of this button against a touch
	 * point and sets the clicked state accordingly. Dragged
	 * points are ignored.
	 * @param touchpoint
	 * @param dropped
	 * @return True if the touch point was inside the buttons area
	 */
	public boolean isTouched(Vector3 touchpoint, boolean dropped){
		if(!dropped){
			if(pointInRect(touchpoint.x, touchpoint.y, area)){
				isClicked = true;
				return true;
			}else{
				isClicked = false;
			}
		}
		return false;
	}

	/**
	 * A simple convenience method that calls the other
	 * isTouched and adds any number of pointer you need.
	 * @param touchpoint
	 * @param dropped
	 * @param pointer
	 * @return
	 */
	@Override
	public boolean isTouched (Vector3 touchpoint, boolean dropped, int pointer) {
		return isTouched(touchpoint, dropped);
	}
	
	/**
	 * After some button is clicked you can ask if
	 * this button was clicked
	 * @return true if clicked
	 */
	public boolean isClicked(){
		return isClicked;
	}
	
	/**
	 * When a user finished touching the screen/button
	 * this method will be called to reset it
	 */
	public void touchUp(){
		isClicked = false;
	}
	
    /**
    * Resets the clicked state. The pointer doesn't matter
    * because the touch up already happened.
    * @param pointer ignored
    */
   @Override
   public void touchUp (int pointer) {
    	isClicked = false;
   }
	
	public void draw(SpriteBatch batch, float transition){
		draw(batch, transition, false);
	}
	
	public void draw(SpriteBatch batch){
		font.draw(batch, text, originalPosition.x, originalPosition.y);
	}
	
	public void draw(SpriteBatch batch, float transition, boolean vertical){
		float x = originalPosition.x;
		float y = originalPosition.y;
		if(vertical){
			y = originalPosition.y+transition;
		}else{
			x = originalPosition.x+transition;
		}
		
		font.draw(batch, text, x, y);
	}

	protected boolean pointInRect(float x, float y, Rectangle rect){
		return x>rect.x && x < rect.x+rect.width && y<rect.y && y>rect.y-rect.height;
	}
	
	public class Outline{
		private Mesh mesh;
		
	    Outline( float x, float y, float width, float height) {
			mesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
			mesh.setVertices(new float[] {x, y, 0, Color.toFloatBits(128, 128, 128, 20), x+width, y, 0, Color.toFloatBits(128, 128, 128, 20),
					x+width, y-height, 0 , Color.toFloatBits(166, 166, 166, 20), x, y-height, 0, Color.toFloatBits(166, 166, 166, 20)});
	    	mesh.setIndices(new short[] {0, 1, 2, 3});
	    }
	    
	    public void render() {
	    	GL10Compat.render(mesh, GL20.GL_LINE_LOOP, 0, 4);
	    }
	}
}
