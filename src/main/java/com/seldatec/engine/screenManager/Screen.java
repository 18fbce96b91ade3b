package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Screen {
	protected ScreenState screenState = ScreenState.TransitionOn;

	protected boolean isOverlay = false;
	protected boolean isPopup = false;
	protected boolean isExiting = false;
	protected boolean otherScreenHasFocus = false;
	protected float transitionOnTime = 0f;
	protected float transitionOffTime = 0f;
	protected float transitionPosition = 1f;

	public void start(){};

	public void resize(int width, int height) {};

	public void load() {};

	public void unload() {};

	public void resume() {};

	public void pause() {};
	
	public void otherScreenOnTop(){};
	
	public void onTopAgain() {};

	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {};

	public void handleInput(float deltaTime, Camera guiCam){};

	public void update (float deltaTime, boolean otherScreenHasFocus, boolean coveredByOtherScreen)
	{
		this.otherScreenHasFocus = otherScreenHasFocus;

        if (isExiting)
        {
            // If the screen is going away to die, it should transition off.
        	screenState = ScreenState.TransitionOff;

            if (!updateTransition(deltaTime, transitionOffTime, 1))
            {
                // When the transition finishes, remove the screen.
            	ScreenManager.removeScreen(this);
            }
        }
        else if (coveredByOtherScreen)
        {
            // If the screen is covered by another, it should transition off.
            if (updateTransition(deltaTime, transitionOffTime, 1))
            {
                // Still busy transitioning.
            	screenState = ScreenState.TransitionOff;
            }
            else
            {
                // Transition finished!
            	screenState = ScreenState.Hidden;
            }
        }
        else
        {
            // Otherwise the screen should transition on and become active.
            if (updateTransition(deltaTime, transitionOnTime, -1))
            {
                // Still busy transitioning.
            	screenState = ScreenState.TransitionOn;
            }
            else
            {
                // Transition finished!
            	if(screenState != ScreenState.Active){
            		screenState = ScreenState.Active;
            		onTransitionFinished();
            	}
            }
        }
	}

	protected void onTransitionFinished() {}
	
	/**
	 * Helper for updating the screen transition position.
	 */
	private boolean updateTransition (float deltaTime, float time, int direction)
	{
	    // How much should we move by?
	    float transitionDelta;

	    if (time == 0)
	        transitionDelta = 1;
	    else
	        transitionDelta = deltaTime / time;

	    // Update the transition position.
	    transitionPosition += direction * transitionDelta;

	    // Did we reach the end of the transition?
	    boolean result = false;
	    if (direction < 0 && transitionPosition <= 0) {
	        transitionPosition = 0;
	    } else if (direction > 0 && transitionPosition >= 1) {
	        transitionPosition = 1;
	    } else {
	    result = true;
	    }
	    
	    // Otherwise we are still busy transitioning.
	    return result;
	}
	
	/**
	 * Calculates an offset that eases with the square of the transition position.
	 * @param lengthOn The distance used while transitioning on
	 * @param lengthOff The distance used while transitioning off
	 * @return The offset for the current transition state
	 */
	protected float calculateSmoothTransition(float lengthOn, float lengthOff){
		float transition = 0;
        float transitionOffset = (float) Math.pow(transitionPosition, 2);

        // Apply the transition effect.
        if (screenState == ScreenState.TransitionOn) {
        	transition -= transitionOffset * lengthOn;
        } else {
        	transition += transitionOffset * lengthOff;
        }
        return transition;
	}

    /**
     * Tells the screen to exit
     */
    public void exitScreen()
    {
        if (transitionOffTime == 0)
        {
            // If the screen has a zero transition time, remove it immediately.
        	ScreenManager.removeScreen(this);
        }
        else
        {
            // Otherwise flag that it should transition off and then exit.
            isExiting = true;
        }
    }
    
    /**
     * Helper for calculating the alpha value for the transition position
     * @return The alpha value
     */
    protected byte transitionAlpha(){
    	return (byte) (255f - transitionPosition * 255);
    }
   
}
