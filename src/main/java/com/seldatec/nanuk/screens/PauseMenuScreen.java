/*
 * Popup pause menu that darkens the screen and shows a centred window with a title and a vertical
 * list of quit, optional restart and resume buttons. Construction turns ads on and queues an
 * openPauseScreen event; unload turns them off and queues exitPauseScreen, so the two bracket the
 * screen's lifetime. A tap on resume exits the screen, while quit and restart open a
 * MessageBoxScreen whose listener decides what happens next; the default listeners remove every
 * screen and open the level selection.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.screenManager.MessageBoxListener;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.NanukGame;

public class PauseMenuScreen extends Screen {

    private static final String RESUME_BTN_NAME = Translate.continueGame;
    private static final String QUIT_BTN_NAME = Translate.quitGame;
    private static final String RESTART_BTN_NAME = Translate.restartGame;
    private static final String TITLE_NAME = Translate.pause;
    private static final String QUIT_MSG_BOX_TEST = Translate.reallyQuitGame;
    private static final String RESTART_MSG_BOX_TEST = Translate.reallyRestartGame;

    private Vector3 touchPoint;
    private String msgBoxText;
    private final String title;

    private final ScreenButtonList buttons;

    private TextureRegion window;
    private TextureRegion background;

    private final ScreenButton quit;
    private ScreenButton restart;
    private final ScreenButton resume;

    private float titleY;

    public PauseMenuScreen() {
        // The default menu uses the quit confirmation text here; the restart box always uses its
        // own fixed text, whatever is passed.
        this(TITLE_NAME, RESUME_BTN_NAME, QUIT_BTN_NAME, RESTART_BTN_NAME, QUIT_MSG_BOX_TEST);
    }

    public PauseMenuScreen(String title, String button1, String button2,
                           String messageBoxText) {
        // Passing null as the third button leaves restart unset, which gives a two-button menu.
        this(title, button1, button2, null, messageBoxText);
    }

    public PauseMenuScreen(final String title, final String BtnA, final String BtnB, final String BtnC, final String MsgText) {
        NanukGame.requestHandler.showAds(true);
        EventManager.queueEvent(new BasicEventData(EventType.openPauseScreen));

        this.transitionOnTime = 0.4f;
        this.transitionOffTime = 0.4f;

        this.touchPoint = new Vector3();

        isPopup = true;
        msgBoxText = MsgText;
        this.title = title;

        buttons = new ScreenButtonList(false, new Vector2(0, -30));

        window = Assets.getTextureRegion("pauseScreenBackground");
        background = Assets.getTextureRegion("darken");

        TextureRegion buttonTexture = Assets.getTextureRegion("startButtonBackground");
        quit = buttons.add(BtnB, buttonTexture);
        // restart stays null when BtnC is null; handleInput checks for that before hit-testing it.
        if (BtnC != null)
            restart = buttons.add(BtnC, buttonTexture);
        resume = buttons.add(BtnA, buttonTexture);

        float totalBuHeight = buttons.getTotalBtnHeight();
        float offset = 20;

        // Puts the title above the centred button block. Example: a total button height of 200 and
        // a viewport height of 480 give (200 + 480) / 2 + 20 = 360.
        titleY = (totalBuHeight + ScreenManager.getCamera().viewportHeight) / 2.0f + offset;
    }

    /**
     * The field is read when the quit box opens, so a listener set through setBtnBListener affects
     * only boxes opened after that call.
     */
    private MessageBoxListener quitMessageBoxListener = new MessageBoxListener() {
        @Override
        public void MsgBoxAccepted() {
            ScreenManager.removeAllScreens();
            ScreenManager.addScreen(new SingleplayerLevelSelection());
        }

        @Override
        public void MsgBoxCancelled() {

        }
    };

    private MessageBoxListener restartMessageBoxListener = new MessageBoxListener() {
        @Override
        public void MsgBoxAccepted() {
			ScreenManager.removeAllScreens();
			ScreenManager.addScreen(new SingleplayerLevelSelection());
        }

        @Override
        public void MsgBoxCancelled() {

        }
    };

    /**
     * Replaces the quit confirmation handler; BtnB is the constructor's quit button and BtnC its
     * restart button.
     */
    public void setBtnBListener(MessageBoxListener listener) {
        quitMessageBoxListener = listener;
    }

    public void setBtnCListener(MessageBoxListener listener) {
        restartMessageBoxListener = listener;
    }

    @Override
    public void handleInput(float delta, Camera guiCam) {
        if (Gdx.input.justTouched()) {
            // Converts the touch from window pixels to GUI camera coordinates so it can be
            // compared with the button bounds.
            guiCam.unproject(touchPoint.set(Gdx.input.getX(),
                    Gdx.input.getY(), 0));

            // Only the first button hit, checked in the order quit, resume, restart, acts on one
            // tap.
            if (quit.isTouched(touchPoint)) {
                openQuitMessageBox();
            } else if (resume.isTouched(touchPoint)) {
                exitScreen();
            } else if ((restart != null) && restart.isTouched(touchPoint)) {
                openRestartMessageBox();
            }
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float delta, Camera guiCam) {
        final float t = calculateSmoothTransition(256.0f, 512.0f);

        float screenWidth = ScreenManager.getCamera().viewportWidth;
        float screenHeight = ScreenManager.getCamera().viewportHeight;

        BitmapFont font = ScreenManager.getFont();
        spriteBatch.begin();

        // The darkening layer is drawn first so that the window, title and buttons appear on top
        // of it.
        spriteBatch.draw(background, 0, 0, screenWidth, screenHeight);
        spriteBatch.draw(window, (screenWidth - window.getRegionWidth()) / 2.0f + t, (screenHeight - window.getRegionHeight()) / 2.0f,
                window.getRegionWidth(), window.getRegionHeight());

        // Centres the title using its measured glyph width and shifts it by the same transition
        // offset t as the window.
        font.draw(spriteBatch, title, (screenWidth - new GlyphLayout(font, title).width) / 2.0f + t, titleY);

        buttons.draw(spriteBatch, t);

        spriteBatch.end();
    }

    @Override
    public void unload() {
        NanukGame.requestHandler.showAds(false);
        EventManager.queueEvent(new BasicEventData(EventType.exitPauseScreen));
    }

    private void openQuitMessageBox() {
        MessageBoxScreen msgBox = new MessageBoxScreen(msgBoxText, quitMessageBoxListener);
        ScreenManager.addScreen(msgBox);
    }

    private void openRestartMessageBox() {
        MessageBoxScreen msgBox = new MessageBoxScreen(RESTART_MSG_BOX_TEST, restartMessageBoxListener);
        ScreenManager.addScreen(msgBox);
    }
}
