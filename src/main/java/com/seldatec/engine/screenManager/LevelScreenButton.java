/*
 * Level-select button that shows a level number over a square background, with three star slots
 * filled for each star earned. init derives the padding, hit area, text spot and star spots from
 * originalPosition, the font and the text. It runs again after every text or position change, so
 * drawing stays in step.
 */
package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;

public class LevelScreenButton extends ImageScreenButton  {

	private TextureRegion star;
	private TextureRegion noStar;
	private int stars;
	private float starDistance;
	
	private Vector2 starPosition;
	private Vector2 textPosition;
	
	public LevelScreenButton(int levelNumber, int stars, float x, float y) {
		super(Assets.getTextureRegion("quadraticButton"), String.valueOf(levelNumber), x, y);
		this.star = Assets.getTextureRegion("smallStar");
		this.noStar = Assets.getTextureRegion("smallNoStar");
		this.stars = stars;
		init();
	}
	
	public int getLevel() {
		// This parses the label, so a non-numeric text set through setText makes it throw
		// NumberFormatException.
		return Integer.valueOf(text);
	}
	
	@Override
	public void setText(String text) {
		this.text = text;
		init();
	}
	
	@Override
	public void setPosition(float x, float y) {
		originalPosition = new Vector2(x, y);
		init();
	}
	
	private void init() {
		float x = originalPosition.x;
		float y = originalPosition.y;
		
		GlyphLayout bounds = new GlyphLayout(font, text);
		
		// Each padding is half the gap between the background size and the text size, which makes
		// the area match the background. A 100x100 background with 30x20 text gives 35 left and
		// right and 40 top and bottom. An odd gap loses one unit to integer division.
		int addWidth = (int) (background.getRegionWidth() - bounds.width);
		int addHight = (int) (background.getRegionHeight() - bounds.height);
		
		paddingTop = addHight / 2;
		paddingBottom = addHight / 2;
		paddingLeft = addWidth / 2;
		paddingRight = addWidth / 2;
		
		area = new Rectangle(x, y, 
				bounds.width + paddingRight + paddingLeft, 
				bounds.height + paddingTop + paddingBottom);
		
		textPosition = new Vector2(paddingLeft + x, y - paddingBottom + 15);
		// Stars sit 10 units in from the left edge and, once draw subtracts their height, 10 units
		// above the background's bottom edge.
		starPosition = new Vector2(x + 10, y - (background.getRegionHeight() - star.getRegionHeight() - 10));
		// This uses integer division on region widths. A 100-wide background and a 20-wide star
		// give 80/3 = 26, plus 2, so the stars start at x+10, x+38 and x+66.
		starDistance = (background.getRegionWidth() - star.getRegionWidth()) / 3 + 2;
	}
	
	@Override
	public void draw(SpriteBatch batch, float transition, boolean vertical) {
		
		batch.draw(background, 
				(int) (vertical ? area.x : area.x + transition),
				(int) (vertical ? area.y + transition : area.y) - area.height,
				area.width, area.height);
		
		TextureRegion tempStar;
		
		// A count above 3 shows three full stars, and 0 or less shows none.
		tempStar = (stars >= 1 ? star : noStar);
		
		batch.draw(tempStar,
				(int) (vertical ? starPosition.x : starPosition.x + transition), 
				(int) (vertical ? starPosition.y + transition : starPosition.y) - tempStar.getRegionHeight());
		
		tempStar = (stars >= 2 ? star : noStar);
		
		batch.draw(tempStar, 
				(int) (vertical ? starPosition.x + starDistance : starPosition.x + starDistance + transition),
				(int) (vertical ? starPosition.y + transition : starPosition.y) - tempStar.getRegionHeight());
		
		tempStar = (stars >= 3 ? star : noStar);
		
		batch.draw(tempStar,
				(int) (vertical ? starPosition.x + 2 * starDistance : starPosition.x + 2 * starDistance + transition),
				(int) (vertical ? starPosition.y + transition : starPosition.y) - tempStar.getRegionHeight());
		
		font.draw(batch, text, (int) (vertical ? textPosition.x : textPosition.x + transition), (int) (vertical ? textPosition.y + transition : textPosition.y));
	}
}
