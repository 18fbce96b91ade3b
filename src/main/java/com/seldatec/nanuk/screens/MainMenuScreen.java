/*
 * Main menu with a play button, an exit door, settings, and a bottom row of game-service buttons
 * that follow the sign-in state. The screen registers for login and logout events when built, and
 * rebuilds the service buttons on those events and whenever it is on top again; unload queues an
 * exit event and unregisters. Play opens a popup to choose single or multiplayer. The popup closes
 * the menu and itself, then opens a tutorial if Settings flags one, or else the level selection or
 * multiplayer screen.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.screenManager.ImageScreenButton;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenState;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.NanukGame;

public class MainMenuScreen extends NanukScreen implements IEventListener {
    private ScreenButton start;
    private ScreenButton back;
    private ScreenButton settings;
    private ScreenButton leaderboards;

    private ScreenButton rate;

    private ScreenButton achievements;
    private Vector3 touchPoint;
    private TextureRegion nanuk;
    private TextureRegion title;

    public MainMenuScreen() {
        addEvents();

        transitionOnTime = 0.7f;
        transitionOffTime = 0.5f;

        EventManager.queueEvent(new BasicEventData(EventType.openMainMenuScreen));
        // Passing false leaves back-key handling to the system.
        Gdx.input.setCatchBackKey(false);
        SoundManager.getInstance().changeTrack("NanukStart.mp3");

        touchPoint = new Vector3();

        TextureRegion smallQuadraticButton = Assets.getTextureRegion("quadraticButton");

        start = new ImageScreenButton(Assets.getTextureRegion("startButtonBackground"), Translate.play, 0, 0);
        back = new SymbolScreenButton(Assets.getTextureRegion("doorSymbol"), smallQuadraticButton, 0, 0);
        settings = new SymbolScreenButton(Assets.getTextureRegion("settingsSymbol"), smallQuadraticButton, 0,
                0);
        rate = new SymbolScreenButton(Assets.getTextureRegion("settingsSymbol"), smallQuadraticButton, 0, 0);

        // updateButtons ends in arrangeButtons, which positions start, so start must be created
        // before this call.
        updateButtons();

        setButtonTopLeft(back);
        setButtonTopRight(settings);

        nanuk = Assets.getTextureRegion("nanukMenu");

        title = Assets.getTextureRegionI18N("title");

        arrangeButtons();
    }

    private void addEvents() {
        EventManager.addListener(this, EventType.loginToGameServices);
        EventManager.addListener(this, EventType.logoutOfGameServices);
    }

    private void removeEvents() {
        EventManager.removeListener(this, EventType.loginToGameServices);
        EventManager.removeListener(this, EventType.logoutOfGameServices);
    }

    @Override
    public void onTopAgain() {
        updateButtons();
    }

    /**
     * Clearing the bottom-left slot and nulling achievements makes that button vanish after
     * sign-out, and the null check in handleInput then skips it. When signed in, the bottom row
     * holds achievements on the left and leaderboards on the right. When signed out, the right
     * slot shows a sign-in symbol stored in the leaderboards field.
     */
    private void updateButtons() {
        TextureRegion smallQuadraticButton = Assets.getTextureRegion("quadraticButton");
        setButtonBottomLeft(null);
        achievements = null;
        if (NanukGame.requestHandler.isSignedInInGameServices()) {
            leaderboards = new SymbolScreenButton(Assets.getTextureRegion("leaderboardsSymbol"),
                    smallQuadraticButton, 0, 0);
            achievements = new SymbolScreenButton(Assets.getTextureRegion("achievementsSymbol"),
                    smallQuadraticButton, 0, 0);
            setButtonBottomLeft(achievements);
            setButtonBottomRight(leaderboards);
        } else {
            leaderboards = new SymbolScreenButton(Assets.getTextureRegion("playgamesSymbol"),
                    smallQuadraticButton, 0, 0);
            setButtonBottomRight(leaderboards);
        }
        arrangeButtons();
    }

    /**
     * Centres start: x = (viewportWidth - width + paddingLeft + paddingRight) / 2, so 800, 300 and
     * paddings of 10 give 260. y = viewportHeight/3 + height/4, so 480 and 80 give 180.
     */
    @Override
    protected void arrangeButtons() {
        super.arrangeButtons();

        start.setPosition((ScreenManager.getCamera().viewportWidth - start.getWidth() + start.getPaddingLeft()
                + start.getPaddingRight()) / 2, ScreenManager.getCamera().viewportHeight / 3 + start.getHeight()
                / 4);
    }

    @Override
    public void handleInput(float deltaTime, Camera guiCam) {
        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (start.isTouched(touchPoint)) {
                ScreenManager.addScreen(new PopUpModeScreen());
            } else if (settings.isTouched(touchPoint)) {
                ScreenManager.addScreen(new SettingsScreen());
            } else if (leaderboards.isTouched(touchPoint)) {
                if (NanukGame.requestHandler.isSignedInInGameServices()) {
                    NanukGame.requestHandler.displayAllLeaderboards();
                } else {
                    NanukGame.requestHandler.signInToGameServices();
                }
            } else if (achievements != null && achievements.isTouched(touchPoint)) {
                NanukGame.requestHandler.displayAchievements();
            } else if (back.isTouched(touchPoint)) {
                // Quitting only from the Active state ignores door touches made during a
                // transition.
                if (screenState == ScreenState.Active) {
                    Gdx.app.exit();
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        arrangeButtons();

        ScreenBackground.resize();
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
        float _tween = calculateSmoothTransition(256, 512);

        float width = guiCam.viewportWidth;
        float height = guiCam.viewportHeight;

        batch.begin();
        ScreenBackground.draw(batch);

        // The title appears only on views at least 750 wide and taller than 350. It is centred
        // horizontally, with y = (regionHeight * 0.7 + height)/2 - tween.
        if (width >= 750 && height > 350) {
            batch.draw(title, (int) (width - title.getRegionWidth()) / 2, (int) (title.getRegionHeight() * 0.7f + height) / 2
                    - _tween);
        }

        // Scales to four fifths using integer division first, so a region 250 wide gives 250/5*4 =
        // 200. The vertical position uses the full region height: y = (height - 1.05 *
        // regionHeight)/2.
        float imageWidth = nanuk.getRegionWidth() / 5 * 4;
        float imageHeight = nanuk.getRegionHeight() / 5 * 4;
        batch.draw(nanuk, (int) (width - imageWidth) / 2, (int) (height - 1.05f * nanuk.getRegionHeight()) / 2, imageWidth, imageHeight);

        start.draw(batch, _tween, true);
        super.draw(batch, deltaTime, guiCam);

        batch.end();
    }

    @Override
    public boolean handleEvent(IEventData data) {
        if (data.getType() == EventType.loginToGameServices || data.getType() == EventType.logoutOfGameServices) {
            updateButtons();
        }
        return false;
    }

    /**
     * Unregistering stops login and logout events from reaching this screen after it is gone.
     */
    @Override
    public void unload() {
        EventManager.queueEvent(new BasicEventData(EventType.exitMainMenuScreen));
        removeEvents();
    }

    /**
     * Lets the nested popup close the outer menu screen.
     */
    private void exit() {
        exitScreen();
    }

    private class PopUpModeScreen extends NanukScreen {
        private ScreenButtonList buttons;
        private TextureRegion background;
        private ScreenButton sp;
        private ScreenButton mp;

        public PopUpModeScreen() {
            transitionOnTime = 0.4f;
            transitionOffTime = 0.0f;
            isPopup = true;

            buttons = new ScreenButtonList(true, Assets.menuFont);

            background = Assets.getTextureRegion("darken");

            TextureRegion texture = Assets.getTextureRegion("startButtonBackground");

            sp = buttons.add(Translate.singleplayer, texture);
            mp = buttons.add(Translate.multiplayer, texture);
        }

        @Override
        public void handleInput(float deltaTime, Camera guiCam) {
            if (Gdx.input.justTouched()) {
                // Shares the outer screen's touch vector.
                guiCam.unproject(MainMenuScreen.this.touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                // Both the menu and the popup close before the next screen is added. The Settings
                // flag picks the tutorial over the normal screen, and the analytics view is sent
                // only on the direct path.
                if (sp.isTouched(MainMenuScreen.this.touchPoint)) {
                    MainMenuScreen.this.exit();
                    exitScreen();
                    if (Settings.showTutorial) {
                        ScreenManager.addScreen(new SingleplayerTutorialScreen());
                    } else {
                        NanukGame.requestHandler.analyticsSendView("singleplayer");

                        ScreenManager.addScreen(new SingleplayerLevelSelection());
                    }
                } else if (mp.isTouched(MainMenuScreen.this.touchPoint)) {
                    MainMenuScreen.this.exit();
                    exitScreen();
                    if (Settings.showMpTutorial) {
                        ScreenManager.addScreen(new MultiplayerTutorialScreen());
                    } else {
                        NanukGame.requestHandler.analyticsSendView("multiplayer");

                        ScreenManager.addScreen(new MultiplayerMainScreen());
                    }

                } else {
                    exitScreen();
                }
            }
        }

        @Override
        public void resize(int width, int height) {
            buttons.resize();
        }

        @Override
        public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
            float _tween = calculateSmoothTransition(256, 512);

            batch.begin();
            // The darkening texture is stretched over the ScreenManager camera's whole viewport.
            batch.draw(background, 0, 0, ScreenManager.getCamera().viewportWidth, ScreenManager.getCamera().viewportHeight);
            buttons.draw(batch, _tween);
            batch.end();
        }
    }
}
