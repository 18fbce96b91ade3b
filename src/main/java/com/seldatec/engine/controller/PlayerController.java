/*
 * Turns input into actions on one Player. On desktop, key presses set walk flags that update turns
 * into walk or stop calls each frame. On touch devices, a walk joystick, a shoot joystick and
 * three buttons drive the player through listeners. The constructor lays out the controls from the
 * camera viewport, stores the joysticks' geometry in the shared Assets.cache, and registers the
 * controls with the base input adapter through setJoysticks and setButtons. resize recomputes
 * positions, and draw renders the cached geometry and then the joysticks.
 */
package com.seldatec.engine.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.screenManager.ClickListener;
import com.seldatec.engine.screenManager.GameButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.utils.ITouchable;
import com.seldatec.engine.utils.Joystick;
import com.seldatec.engine.utils.JoystickListener;

public class PlayerController extends AbstractController {


    protected final Player player;
    protected final Map map;
    protected final Joystick walkJoystick;
    protected final Joystick shootJoystick;
    protected final GameButton jumpButtonRight;
    protected final GameButton jumpButtonBottom;
    protected final GameButton nextWeaponButton;
    /**
     * Set while Space or W is held, so holding the key jumps once; keyUp clears it.
     */
    protected boolean lastSpaceState = false;
    protected boolean walkRight;
    protected boolean walkLeft;
    /**
     * Set by the walk joystick listener and cleared by update, so on touch devices a frame without
     * joystick movement stops the player walking.
     */
    protected boolean joystickMoved;
    /**
     * Latches once the walk joystick rises above the jump threshold, so a held push jumps only
     * once; it clears when the stick drops below the threshold.
     */
    protected boolean jumpThresholdPassed;
    protected final int cacheHandle;

    private final float sideBtnWidth;
    private final float sideBtnHeight;
    /**
     * Compared with walkJoystick.lastValue.y to decide when the walk stick triggers a jump.
     */
    private final float walkJoystickJumpThreshold = 35;
    private final float joyStickHeight = 250;
    private final int numberOfSidebarButtons = 2;

    public PlayerController(Map map, Player player) {
        super();

        final PlayerController controller = this;

        this.player = player;
        this.map = map;

        final float height = ScreenManager.getCamera().viewportHeight;
        final float width = ScreenManager.getCamera().viewportWidth;

        sideBtnWidth = width/2;
        // The side buttons split the height above the joysticks equally, e.g. a 720-high viewport
        // gives (720 - 250) / 2 = 235 per button.
        sideBtnHeight = (height-joyStickHeight) / (float) numberOfSidebarButtons;

        this.walkJoystick = new Joystick(calcWalkJoystickPosition(), 125f, 100f);
        this.shootJoystick = new Joystick(calcShootJoystickPosition(), 125f, 100f);
        this.shootJoystick.setListener(new JoystickListener() {
            @Override
            public void joystickMove(Vector2 dir) {
                if (dir.len() > 0) {
                    player.shoot(controller.shootJoystick.lastValue.x, controller.shootJoystick.lastValue.y);
                }
            }
        });
        this.walkJoystick.setListener(new JoystickListener() {
            @Override
            public void joystickMove(Vector2 dir) {

                if (dir.x < 0) {
                    // Scales the x offset down by 100, e.g. an offset of 50 gives a walk factor of
                    // 0.5.
                    player.walkLeft(dir.x / 100);

                } else if (dir.x > 0) {
                    player.walkRight(dir.x / 100);

                }

                if(!controller.jumpThresholdPassed && controller.walkJoystick.lastValue.y > walkJoystickJumpThreshold) {
                    player.jump();
                    controller.jumpThresholdPassed = true;
                }

                // At exactly the threshold neither check passes, so the latch keeps its value.
                if(controller.walkJoystick.lastValue.y < walkJoystickJumpThreshold) {
                    controller.jumpThresholdPassed = false;
                }

                joystickMoved = true;

            }

        });
        this.jumpButtonRight = new GameButton(calcJumpRightButtonPosition(), sideBtnWidth, sideBtnHeight, true);
        // Spans the strip between the two joystick areas: it starts at x 250, is 500 narrower than
        // the viewport, and is 250 high.
        this.jumpButtonBottom = new GameButton(calcJumpBottomButtonPosition(), ScreenManager.getCamera().viewportWidth-500f, 250f, true);
        this.nextWeaponButton = new GameButton(calcNextWeaponButtonPosition(), sideBtnWidth, sideBtnHeight, true);


        // Only the two joysticks go into the cache; the handle returned by endCache is what draw
        // replays.
        Assets.cache.beginCache();

        this.walkJoystick.addToCache(Assets.cache);
        this.shootJoystick.addToCache(Assets.cache);

        this.cacheHandle = Assets.cache.endCache();


        // set Button and Joystick Listeners and arrays
        ClickListener jumpClickListener = new ClickListener() {
            @Override
            public void touchUp() {

            }

            @Override
            public void isClicked() {
                player.jump();
            }
        };

        // Both jump buttons share one listener, so either one jumps.
        this.jumpButtonBottom.setListener(jumpClickListener);
        this.jumpButtonRight.setListener(jumpClickListener);
        this.nextWeaponButton.setListener(new ClickListener() {
            @Override
            public void touchUp() {

            }

            @Override
            public void isClicked() {
                player.nextWeapon();

            }
        });

        this.setJoysticks(new Joystick[]{walkJoystick, shootJoystick});
        this.setButtons(new ITouchable[]{jumpButtonRight, jumpButtonBottom, nextWeaponButton});

    }

    private Vector2 calcShootJoystickPosition() {
        // shootJoystick
        return new Vector2(ScreenManager.getCamera().viewportWidth - 125f, 125f);

    }

    private Vector2 calcWalkJoystickPosition() {
        // walkJoystick
        return new Vector2(125f, 125f);

    }
    private Vector2 calcNextWeaponButtonPosition() {
        // Places the next-weapon button on the right half, stacked directly above the right jump
        // button.
        return new Vector2(ScreenManager.getCamera().viewportWidth-sideBtnWidth, joyStickHeight+sideBtnHeight);
    }
    private Vector2 calcJumpRightButtonPosition() {
        return new Vector2(ScreenManager.getCamera().viewportWidth-sideBtnWidth, joyStickHeight);

    }

    private Vector2 calcJumpBottomButtonPosition() {
        // Uses joyStickHeight as the x value, so the bottom button starts just right of the walk
        // joystick area.
        return new Vector2(joyStickHeight, 0);
    }

    @Override
    public void stopCatching() {
        // Keys released while another screen holds the input never reach keyUp.
        this.walkRight = false;
        this.walkLeft = false;
        super.stopCatching();
    }

    @Override
    public boolean keyUp(int keycode) {
        // Only the mapped movement and jump keys report handled.
        boolean handled = false;

        super.keyUp(keycode);

        switch (keycode) {
            case Input.Keys.SPACE:
            case Input.Keys.W:
                this.lastSpaceState = false;
                handled = true;
                break;
            case Input.Keys.D:
            case Input.Keys.RIGHT:
                this.walkRight = false;
                handled = true;
                break;
            case Input.Keys.A:
            case Input.Keys.LEFT:
                this.walkLeft = false;
                handled = true;
                break;
        }


        return handled;
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled = true;

        super.keyDown(keycode);

        switch (keycode) {

            case Input.Keys.SPACE:
            case Input.Keys.W:
                // A second keyDown with no keyUp in between does not jump again and reports
                // unhandled.
                if (!this.lastSpaceState) {
                    this.player.jump();
                    this.lastSpaceState = true;
                } else {
                    handled = false;
                }
                break;
            case Input.Keys.D:
            case Input.Keys.RIGHT:
                this.walkRight = true;
                break;
            case Input.Keys.A:
            case Input.Keys.LEFT:
                this.walkLeft = true;
                break;

            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // Each direction is applied on its own, so when both keys are held, walkRight(1) and
        // walkLeft(1) are both called.
        if (Settings.onDesktop) {
            if (this.walkRight) {
                this.player.walkRight(1f);
            } else {
                this.player.stopWalkRight();
            }
            if (this.walkLeft) {
                this.player.walkLeft(1f);
            } else {
                this.player.stopWalkLeft();
            }

        } else {

            // Walking stops only after a frame in which the walk listener did not fire.
            if(!this.joystickMoved) {
                this.player.stopWalking();
            } else {
                this.joystickMoved = false;
            }
        }
    }

    /**
     * Call after the viewport changes; only positions are recomputed, while sizes keep their
     * values from construction.
     */
    public void resize() {
        arrangeButtons();
    }



    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        // Turns on blending so translucent pixels of the controls mix with the scene below.
        Gdx.gl.glEnable(GL20.GL_BLEND);

        // The cache takes the batch's projection so both draw in the same coordinates.
        Assets.cache.setProjectionMatrix(batch.getProjectionMatrix());

        Assets.cache.begin();
        Assets.cache.draw(cacheHandle);
        Assets.cache.end();
        batch.begin();

        this.walkJoystick.draw(batch, deltaTime);
        this.shootJoystick.draw(batch, deltaTime);

        batch.end();
    }

    private void arrangeButtons() {

        this.walkJoystick.setPosition(calcWalkJoystickPosition());
        this.shootJoystick.setPosition(calcShootJoystickPosition());
        this.jumpButtonRight.setPosition(calcJumpRightButtonPosition());
        this.jumpButtonBottom.setPosition(calcJumpBottomButtonPosition());
        this.nextWeaponButton.setPosition(calcNextWeaponButtonPosition());
    }
}
