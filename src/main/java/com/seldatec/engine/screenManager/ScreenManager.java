package com.seldatec.engine.screenManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager {

	private static boolean Pause;
	private static float xDpi;
	private static float yDpi;
	private static boolean tablet;
	private static int xDpiReferenceTablet;
	private static int xDpiReferencePhone;
	public static Class<? extends Screen> bluetoothScreenClass;
	
	
	private static SpriteBatch batch;
	private static OrthographicCamera camera;
	private static BitmapFont font;

	private static Screen debugScreen;
	private static List<Screen> screens = new ArrayList<Screen>();
	private static List<Screen> screensToUpdate = new ArrayList<Screen>();

	static {
		tablet = false;
		xDpiReferencePhone = 234;
		xDpiReferenceTablet = 200;
		
	}

	public static Camera getCamera() {
		return camera;
	}

	public static SpriteBatch getBatch() {
		return batch;
	}

	public static BitmapFont getFont() {
		return font;
	}

	/**
	 * Calls load setting tablet to false. Default values will be used
	 * to calculate the zoom.
	 * @param xdpi
	 * @param ydpi
	 */
	public static void load(float xdpi, float ydpi){
		load(xdpi,ydpi,false);
	}
	
	/**
	 * Loads the screen manager with default dimensions
	 * and zoom vales determined by whether the user is
	 * using a tablet or phone.
	 * @param xdpi Used to determine the dpi of the device
	 * @param ydpi Used to determine the dpi of the device
	 * @param isTablet Used to set the reference x dpi
	 */
	public static void load(float xdpi, float ydpi, boolean isTablet) {
		tablet = isTablet;
		xDpi = xdpi;
		yDpi = ydpi;
		Pause = false;
		font = Assets.menuFont;
		batch = new SpriteBatch();

		float width = 800, height = 420;
		float zoom = calculateZoom(width);
		float scaledWidth=width*zoom;
		float scaledHeight=height*zoom;
		camera = new OrthographicCamera(800,420);

		camera.position.set(800/2,420/2,0);

		for (Screen scr : screens)
		{
			scr.load();
		}
	}
	
	public static float calculateZoom(float width){
		float zoom = xDpiReferencePhone / xDpi;
		if(tablet){
			zoom = xDpiReferenceTablet / xDpi;
		}
		if(width/xDpi > 6){
			if(zoom>1){
				zoom = 1;
			}
		}
		return zoom;
	}

	public static void unload() {
		if(batch!=null){
			batch.dispose();
		}

		for (Screen scr : screens)
		{
			scr.unload();
		}
		screens.clear();
	}

	public static void update(float deltaTime) {
		// Work on a copy so screens can be removed while updating
        ScreenManager.screensToUpdate.clear();

        int size = screens.size();
        for (int i = 0; i < size; i++) {
            ScreenManager.screensToUpdate.add(screens.get(i));
    		
        }

        boolean coveredByOtherScreen = false;
        boolean otherScreenHasFocus = Pause;

        while (!ScreenManager.screensToUpdate.isEmpty())
        {
            // Pop the topmost screen off the waiting list.
            size = ScreenManager.screensToUpdate.size();
            Screen screen = ScreenManager.screensToUpdate.get(size - 1);
            ScreenManager.screensToUpdate.remove(size - 1);

            // Update the screen.
            screen.update(deltaTime, otherScreenHasFocus, coveredByOtherScreen);

            if (screen.screenState == ScreenState.TransitionOn || screen.screenState == ScreenState.Active)
            {
                // If this is the first active screen we came across,
                // give it a chance to handle input.
                if (!otherScreenHasFocus && !screen.isOverlay)
                {
                    screen.handleInput(deltaTime, camera);

                    otherScreenHasFocus = true;
                }

                // If this is an active non-popup, inform any subsequent
                // screens that they are covered by it.
                if (!screen.isPopup && !screen.isOverlay)
                    coveredByOtherScreen = true;
            }
        }
	}

	public static void draw(float deltaTime) {
		int size = screens.size();
		for (int i = 0;i < size; i++) {
			Screen screen = screens.get(i);
			if(screen.screenState != ScreenState.Hidden){
				screen.draw(batch, deltaTime, camera);
			}
		}
		
		if(debugScreen!=null){
			debugScreen.draw(batch, deltaTime, camera);
		}
	}

	public static void pause() {
		Pause=true;
		if (screens.size() > 0) {
			screens.get(screens.size()-1).pause();
		}
	}

	public static void resume() {
		Pause=false;
		if (screens.size() > 0) {
			screens.get(screens.size()-1).resume();
		}
	}

	public static void addScreen(Screen screen) {
		screen.isExiting = false;
		screen.load();
		if (screens.size() > 0) {
			screens.get(screens.size()-1).otherScreenOnTop();
		}
		screens.add(screen);
		screen.start();
	}
	
	public static void bringScreenUnderneathToTop(){
		if(screens.size()>=2){
			screens.get(screens.size()-1).otherScreenOnTop();
			Screen temp = screens.get(screens.size()-2);
			screens.remove(temp);
			screens.add(temp);
			temp.onTopAgain();
		}
	}

	public static void setDebugScreen(Screen screen) {
		ScreenManager.debugScreen = screen;
	}

	public static void removeScreen(Screen screen) {
		screen.unload();
		screens.remove(screen);
		screensToUpdate.remove(screen);
		if (screens.size() > 0) {
			screens.get(screens.size()-1).onTopAgain();
		}
	}
	
	public static void removeAllScreens(){
		for(Screen scr: screens){
			scr.unload();
		}
		screens.clear();
		screensToUpdate.clear();
	}

	public static Screen getTopScreen() {
		return (screens.size() > 0)?screens.get(screens.size()-1):null;
	}

	public static void resize(int width, int height) {
		float zoom = calculateZoom(width);
		int scaledWidth=(int)(width * zoom);
		int scaledHeight=(int)(height * zoom);
		
		camera = new OrthographicCamera(scaledWidth, scaledHeight);
		camera.position.set(new Vector3(scaledWidth/2, scaledHeight/2 , 0));
		camera.update();
		
		if(batch!=null){
			batch.getProjectionMatrix().setToOrtho2D(0, 0, scaledWidth, scaledHeight);
		}

		for (Screen scr : screens)
		{
			scr.resize(scaledWidth, scaledHeight);
		}
	}

	public static float getAspectRatio() {
		return camera.viewportWidth / camera.viewportHeight;
	}
}
