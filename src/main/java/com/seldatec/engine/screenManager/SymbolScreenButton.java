package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A screen button containing a symbol.
 *
 */
public class SymbolScreenButton extends ImageScreenButton {
	
	protected TextureRegion symbol;
	
	/**
	 * Calculates how much the background must be bigger than the text (using default font)
	 * @param symbol -> The symbols texture region
	 * @param background -> The buttons background texture region 
	 * @param x -> X Position relative to bottom left corner of the screen
	 * @param y -> Y Position relative to bottom left corner of the screen
	 */
	public SymbolScreenButton(TextureRegion symbol ,TextureRegion background, float x, float y) {
		// Position is truncated to int. The extra size is background minus symbol, e.g. a 64x64
		// background and 48x40 symbol give addWidth 16 and addHeight 24.
		super(background, "", (int) x, (int) y, ScreenManager.getFont(), 
				background.getRegionWidth()-symbol.getRegionWidth(), background.getRegionHeight()-symbol.getRegionHeight());
		this.symbol = symbol;
		init();
	}

	/**
	 * Calculates how much the background must be bigger than the symbol
	 * @param symbol -> The symbol as a texture region
	 * @param background -> The background as a texture region
	 * @param x
	 * @param y
	 * @param font -> The font to use
	 * @param addWidth -> How many pixels the background should be wider that the symbol
	 * @param addHeight -> How many pixels the background should be higher than the text
	 */
	public SymbolScreenButton(TextureRegion symbol, TextureRegion background, int x, int y, BitmapFont font, int addWidth, int addHeight) {
		super(background, "", x, y, font, addWidth, addHeight);
		this.symbol = symbol;
		init();
	}
	
	/**
	 * Calculates how much the background must be bigger than the text
	 * @param symbol -> The symbols texture region
	 * @param background -> The buttons background texture region 
	 * @param x -> X Position relative to bottom left corner of the screen
	 * @param y -> Y Position relative to bottom left corner of the screen
	 * @param font -> The font to use
	 */
	public SymbolScreenButton(TextureRegion symbol, TextureRegion background, int x, int y, BitmapFont font) {
		super(background, "", x, y, font);
		this.symbol = symbol;
		init();
	}
	
	/**
	 * Initializes the button
	 */
	private void init() {
		// init() recomputes padding and area from the region sizes, replacing whatever the
		// superclass constructor derived from the add sizes.
		float x = originalPosition.x;
		float y = originalPosition.y;
		int addWidth = background.getRegionWidth()-symbol.getRegionWidth();
		int addHight = background.getRegionHeight()-symbol.getRegionHeight();
		// Half of the difference goes to each side. Integer division drops an odd pixel, so a
		// difference of 17 gives 8 per side and an area one pixel smaller than the background
		// region.
		paddingTop = addHight/2;
		paddingBottom = addHight/2;
		paddingLeft = addWidth/2;
		paddingRight = addWidth/2;
		// originalPosition is treated as the top edge, because draw() subtracts the height.
		// Example: a 48x40 symbol at (100,200) on a 64x64 background gives area (92,212,64,64).
		area = new  Rectangle(x-paddingLeft ,
				y+(paddingBottom),
				symbol.getRegionWidth()+paddingRight+(paddingLeft),
				symbol.getRegionHeight()+paddingTop+paddingBottom);
	}
	
	/**
	 * Do not use this given that the button has no text
	 */
	@Override
	public void setText(String text) {
		// The text is ignored. Only the area is re-derived, so the button keeps drawing its
		// symbol.
		init();
	}
	
	/**
	 * Sets a new position for the button
	 * @param x
	 * @param y
	 */
	@Override
	public void setPosition(float x, float y) {
		originalPosition = new Vector2(x,y);
		// init() must follow the position change, or the touch area and background stay at the old
		// place.
		init();
	}
	
	/**
	 * Draws a certain button
	 * @param spriteBatch -> The sprite batch on which you want to draw everything
	 * @param transition -> How much this button should be moved on the x axe
	 * @param vertical -> Whether the buttons should be arranged vertically or horizontally
	 */
	@Override
	public void draw(SpriteBatch spriteBatch, float transition, boolean vertical) {
		// The transition shifts along y when vertical and along x otherwise. Background and symbol
		// get the same shift, so they stay aligned.
		spriteBatch.draw(background, vertical?area.x:area.x+transition, (vertical?area.y+transition:area.y)-area.height, area.width, area.height);
		spriteBatch.draw(symbol, vertical?originalPosition.x:originalPosition.x+transition, (vertical?originalPosition.y+transition:originalPosition.y)-symbol.getRegionHeight(),symbol.getRegionWidth(), symbol.getRegionHeight());
	}
}
