/*
 * Base for screens that pin up to five optional buttons to the corners and bottom middle of the
 * GUI camera viewport. Subclasses register buttons through the setters, then call arrangeButtons
 * to work out positions from the viewport size and the border distance; resize repeats that
 * layout. The draw method renders whichever buttons are set and never calls begin or end, so it
 * must run inside an open SpriteBatch.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;

public abstract class NanukScreen extends Screen {
	/**
	 * Takes effect only at the next arrangeButtons call; buttons already placed keep their
	 * positions until then.
	 */
	protected void setButtonBorderDistance(int dst) {
		buttonBorderDistance = dst;
	}
	
	private ScreenButton topLeftButton;
	protected void setButtonTopLeft(ScreenButton button) {
		topLeftButton = button;
	}

	private ScreenButton topRightButton;
	protected void setButtonTopRight(ScreenButton button) {
		topRightButton = button;
	}
	
	private ScreenButton bottomLeftButton;
	protected void setButtonBottomLeft(ScreenButton button) {
		bottomLeftButton = button;
	}
	
	private ScreenButton bottomRightButton;
	protected void setButtonBottomRight(ScreenButton button) {
		bottomRightButton = button;
	}
	
	private ScreenButton bottomMiddleButton;
	protected void setButtonBottomMiddle(ScreenButton button) {
		bottomMiddleButton = button;
	}
	
	/**
	 * Gap in viewport units between the viewport edge and each positioned button; it is used at
	 * layout time, not when drawing.
	 */
	private int buttonBorderDistance = 20;
	/**
	 * Null buttons are skipped. Example with a 480-high viewport, border 20 and bottom padding 10:
	 * the top-left button gets y = 480 - 20 - 10 = 450.
	 */
	protected void arrangeButtons() {
		float height = ScreenManager.getCamera().viewportHeight;
		float width = ScreenManager.getCamera().viewportWidth;
		
		if (topLeftButton != null) {
			topLeftButton.setPosition(
					buttonBorderDistance + topLeftButton.getPaddingLeft(),
					height - buttonBorderDistance - topLeftButton.getPaddingBottom());
		}
		
		if (topRightButton != null) {
			topRightButton.setPosition(
					width - topRightButton.getWidth() - buttonBorderDistance + topRightButton.getPaddingRight(),
					height - buttonBorderDistance - topRightButton.getPaddingBottom());
		}
		
		if (bottomRightButton != null) {
			bottomRightButton.setPosition(
					width - bottomRightButton.getWidth() - buttonBorderDistance + bottomRightButton.getPaddingRight(),
					buttonBorderDistance + bottomRightButton.getHeight() - bottomRightButton.getPaddingBottom());
		}
		
		if (bottomLeftButton != null) {
			bottomLeftButton.setPosition(
					bottomLeftButton.getPaddingLeft() + buttonBorderDistance,
					buttonBorderDistance + bottomLeftButton.getHeight() - bottomLeftButton.getPaddingBottom());			
		}
		
		if (bottomMiddleButton != null) {
			bottomMiddleButton.setPosition(
					(width - bottomMiddleButton.getWidth() + bottomMiddleButton.getPaddingRight() + bottomMiddleButton.getPaddingLeft()) / 2.0f,
					buttonBorderDistance + bottomMiddleButton.getHeight() - bottomMiddleButton.getPaddingBottom());
		}
	}

	@Override
	public void resize(int width, int height) {
		// Ignores the passed size, because arrangeButtons reads the camera viewport again itself.
		arrangeButtons();
	}
	
	@Override
	public void draw(SpriteBatch batch, float delta, Camera guiCam) {
		// Bottom-left and bottom-middle receive the negated magnitude of t, and the other three
		// receive its positive magnitude.
		final float t = calculateSmoothTransition(256.0f, 512);
		
		if (topLeftButton != null) {
			topLeftButton.draw(batch, Math.abs(t), true);
		}
		
		if (topRightButton != null) {
			topRightButton.draw(batch, Math.abs(t), true);
		}
		
		if (bottomLeftButton != null) {
			bottomLeftButton.draw(batch, -Math.abs(t));
		}
		
		if (bottomRightButton != null) {
			bottomRightButton.draw(batch, Math.abs(t));
		}
		
		if (bottomMiddleButton != null) {
			bottomMiddleButton.draw(batch, -Math.abs(t), true);
		}
	}
}
