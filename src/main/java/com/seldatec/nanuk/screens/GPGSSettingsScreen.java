/*
 * Shows one button that signs in to or out of the game services, depending on the current state,
 * plus a back button. updateButtons builds that single entry from the sign-in state at
 * construction. A touch toggles the state through NanukGame.requestHandler and closes the screen
 * at once, so the label never has to change while the screen is open.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.nanuk.NanukGame;

public class GPGSSettingsScreen extends NanukScreen {
    private ScreenButton loginOrOut;
    /**
     * Reused for every touch so that no vector is allocated per frame.
     */
    private Vector3 touchPoint = new Vector3();
    private ScreenButtonList buttons;
    private ScreenTitle title;

    public GPGSSettingsScreen() {
        transitionOnTime = 0.7f;
        transitionOffTime = 0.5f;

        buttons = new ScreenButtonList(false, Assets.menuFont);

        title = new ScreenTitle("Play Game Services");
        back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
                Assets.getTextureRegion("quadraticButton"), 0, 0);
        setButtonTopLeft(back);

        background = Assets.getTextureRegion("darken");

        updateButtons();
    }

    /**
     * Clearing first keeps the list at exactly one button, and loginOrOut holds that button for
     * handleInput.
     */
    private void updateButtons() {
        TextureRegion texture = Assets.getTextureRegion("startButtonBackground");

        buttons.clear();
        if (NanukGame.requestHandler.isSignedInInGameServices()) {
            loginOrOut = buttons.add(Translate.logout, texture);
        } else {
            loginOrOut = buttons.add(Translate.login, texture);
        }
        arrangeButtons();
    }

    @Override
    public void handleInput(float deltaTime, Camera guiCam) {
        if (Gdx.input.justTouched()) {
            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            // The action follows the sign-in state at touch time, not the label. The screen closes
            // right after the request is made.
            if (loginOrOut.isTouched(touchPoint)) {
                if (NanukGame.requestHandler.isSignedInInGameServices()) {
                    NanukGame.requestHandler.signOutOfGameServices();
                } else {
                    NanukGame.requestHandler.signInToGameServices();
                }
                exitScreen();
            } else if (back.isTouched(touchPoint)) {
                exitScreen();
            }
        }
    }

    /**
     * Only the button list is laid out again.
     */
    @Override
    public void resize(int width, int height) {
        buttons.resize();
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {

        // super.draw runs between the same begin and end calls, so it draws into the batch already
        // begun here.
        float _tween = calculateSmoothTransition(256, 512);
        batch.begin();
        ScreenBackground.draw(batch);

        title.draw(batch, _tween);

        buttons.draw(batch, _tween);

        super.draw(batch, deltaTime, guiCam);

        batch.end();
    }

    private ScreenButton back;
    private TextureRegion background;
}
