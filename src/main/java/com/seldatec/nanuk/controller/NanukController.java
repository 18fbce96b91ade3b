/*
 * On-screen and keyboard controls that steer a player: a horizontal walk joystick, a jump button,
 * a pause button, a next-item button and, optionally, an item button, plus a warmth bar and a cold
 * overlay that grows more opaque as warmth falls. Static images are baked once into the shared
 * Assets.cache and rebuilt on resize, while the warmth fill and overlay are drawn each frame with
 * the SpriteBatch. Touch listeners drive the player directly; key events only set flags that
 * update applies. pause() detaches the jump and joystick listeners and resume() reattaches them,
 * and the constructor ends by calling resume.
 */
package com.seldatec.nanuk.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.controller.AbstractController;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.screenManager.ClickListener;
import com.seldatec.engine.screenManager.RoundGameButton;
import com.seldatec.engine.screenManager.RoundGameImageButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.utils.IDrawable;
import com.seldatec.engine.utils.ITouchable;
import com.seldatec.engine.utils.Joystick;
import com.seldatec.engine.utils.JoystickHorizontal;
import com.seldatec.engine.utils.JoystickListener;
import com.seldatec.nanuk.screens.PauseMenuScreen;

public class NanukController extends AbstractController implements IDrawable {

    /**
     * Set by key events and applied to the player in update, only on desktop.
     */
    protected boolean walkLeft, walkRight;
    /**
     * Decides whether itemButton is created; when false it stays null, so every use of it is
     * guarded by this flag.
     */
    protected final boolean shootButton;
    protected boolean pause;
    protected final Map map;
    protected final Player player;
    /**
     * Set by the joystick listener and cleared in update, so it marks whether the joystick
     * reported a move since the previous update.
     */
    protected boolean joystickMoved;

    /**
     * Used as a percentage: warmth / 100 scales the bar width and sets the overlay alpha, so at
     * 100 the bar is full and the overlay invisible.
     */
    protected float warmth;
    protected final JoystickHorizontal walkJoystick;
    protected RoundGameImageButton itemButton;
    protected final RoundGameImageButton jumpButton;
    protected final RoundGameImageButton pauseButton;
    protected final RoundGameButton nextItemButton;
    protected final Waermebalken warmebalken;

    protected final TextureRegion coldOverlay;

    /**
     * Handle returned by endCache; resize clears the cache and replaces it.
     */
    protected int cacheHandle;
    private final float joyStickHeight = 270;
    private final float pauseButtonBorderDistance = 40;
    private final float shortBorderDistance = 80;
    private final float longBorderDistance = 200;
    /**
     * Makes SPACE jump only on the press that follows a release, not again while it stays down.
     */
    protected boolean lastSpaceState = false;

    /**
     * The Float is unboxed on assignment, so a null warmth throws NullPointerException.
     */
    public NanukController(Map map, Player player, Float warmth) {
        this(map, player, warmth, false);
    }

    public NanukController(Map map, Player player, Float warmth, boolean shootButton) {
        this.shootButton = shootButton;
        this.map = map;
        this.player = player;
        this.warmth = warmth;
        walkJoystick = new JoystickHorizontal(calcWalkJoystickPosition(), 135, 100);
        TextureRegion tex;

        // With an item button both round buttons get size 100; without one the jump button alone
        // gets 150.
        if (shootButton) {
            tex = Assets.getTextureRegion("itemButton");
            itemButton = new RoundGameImageButton(tex, calcItemButtonPosition(), 100, tex.getRegionWidth(), tex.getRegionHeight(),
                    false);
            tex = Assets.getTextureRegion("jumpButton");
            jumpButton = new RoundGameImageButton(tex, calcJumpButtonPosition(), 100, tex.getRegionWidth(), tex.getRegionHeight(), true);
        } else {
            tex = Assets.getTextureRegion("jumpButton");
            jumpButton = new RoundGameImageButton(tex, calcJumpButtonPosition(), 150, tex.getRegionWidth(), tex.getRegionHeight(), true);
        }

        tex = Assets.getTextureRegion("pauseButton");
        pauseButton = new RoundGameImageButton(tex, calcPauseButtonPosition(), 70, tex.getRegionWidth(), tex.getRegionHeight(), true);
        // Default pause action pushes the pause menu; setPauseButtonListener can replace it.
        pauseButton.setClickListener(new ClickListener() {

            @Override
            public void touchUp() {

            }

            @Override
            public void isClicked() {
                ScreenManager.addScreen(new PauseMenuScreen());
            }
        });
        nextItemButton = new RoundGameButton(calcNextItemButtonPosition(), 120, true);
        warmebalken = new Waermebalken();

        coldOverlay = Assets.getTextureRegion("coldOverlay");

        // Everything added between beginCache and endCache becomes one cached block drawn by
        // cacheHandle; the item button is added only when it exists.
        Assets.cache.beginCache();
        pauseButton.addToCache(Assets.cache);
        jumpButton.addToCache(Assets.cache);
        if (shootButton)
            itemButton.addToCache(Assets.cache);
        walkJoystick.addToCache(Assets.cache);
        warmebalken.addToCache(Assets.cache);
        cacheHandle = Assets.cache.endCache();

        if (shootButton)
            setButtons(new ITouchable[] { itemButton, jumpButton, nextItemButton, pauseButton });
        else
            setButtons(new ITouchable[] { jumpButton, nextItemButton, pauseButton });

        setJoysticks(new Joystick[] { walkJoystick });

        // Without this call the jump button and joystick would start with no listeners.
        resume();
    }

    /**
     * Sets the warmthValue for the warmebalken
     */
    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    /**
     * Sets the pauseButton ClickListener
     */
    public void setPauseButtonListener(ClickListener cl) {
        pauseButton.setClickListener(cl);
    }

    /**
     * Removes all listeners from the buttons and handles
     */
    public void removeAllListeners() {
        // Also calls pause(), so the jump and joystick listeners are cleared too and key presses
        // are ignored.
        pauseButton.setClickListener(null);
        this.setListener(null);
        pause();
    }

    /**
     * Leaves the pause button's listener in place, so the pause menu can still be opened while
     * paused.
     */
    public void pause() {
        jumpButton.setClickListener(null);
        walkJoystick.setListener(null);
        pause = true;
    }

    public void resume() {
        pause = false;
        // Each resume installs fresh listener objects, replacing any set earlier.
        jumpButton.setClickListener(new ClickListener() {

            @Override
            public void touchUp() {

            }

            @Override
            public void isClicked() {
                player.jump();
            }
        });

        walkJoystick.setListener(new JoystickListener() {

            @Override
            public void joystickMove(Vector2 dir) {
                // The opposite direction is stopped first so both walk directions are never active
                // together. For dir.x = 50 this calls stopWalkLeft and then walkRight(0.5).
                if (dir.x < 0) {
                    player.stopWalkRight();
                    player.walkLeft(dir.x / 100);
                } else if (dir.x > 0) {
                    player.stopWalkLeft();
                    player.walkRight(dir.x / 100);
                } else
                    player.stopWalking();
                joystickMoved = true;
            }
        });
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // On desktop the keys walk unless the on-screen joystick is held.
        if (Settings.onDesktop && !joystickMoved) {
            if (walkRight)
                player.walkRight(1);
            else
                player.stopWalkRight();
            if (walkLeft)
                player.walkLeft(1);
            else
                player.stopWalkLeft();
        }
        // Android, or the joystick held on desktop
        else {
            // The player stops unless the joystick reported a move since the last update;
            // resetting the flag means a held joystick must keep sending moves to keep walking.
            if (!joystickMoved) {
                player.stopWalking();
            }
            joystickMoved = false;
        }
    }

    /**
     * Calls this Method if the size of the Screen get changed
     */
    public void resize() {
        walkJoystick.setPosition(calcWalkJoystickPosition());
        jumpButton.setPosition(calcJumpButtonPosition());
        pauseButton.setPosition(calcPauseButtonPosition());
        if (shootButton)
            itemButton.setPosition(calcItemButtonPosition());
        nextItemButton.setPosition(calcNextItemButtonPosition());
        warmebalken.setPosition();

        // Cached sprites are positioned from the viewport size, so the old block is discarded and
        // rebuilt with the new positions.
        Assets.cache.clear();
        Assets.cache.beginCache();
        pauseButton.addToCache(Assets.cache);
        jumpButton.addToCache(Assets.cache);
        if (shootButton)
            itemButton.addToCache(Assets.cache);
        walkJoystick.addToCache(Assets.cache);
        warmebalken.addToCache(Assets.cache);
        cacheHandle = Assets.cache.endCache();
    }

    @Override
    public void stopCatching() {
        // Keys released while another screen holds the input never reach keyUp.
        walkLeft = false;
        walkRight = false;
        super.stopCatching();
    }

    @Override
    public boolean keyUp(int keycode) {
        // When not paused, SPACE, D, A and the D-pad arrows are consumed. While paused, releasing
        // a walk key still clears its flag, so the player is not left walking after resume, but
        // the event is not reported as handled.
        super.keyUp(keycode);
        if (!pause) {
            if (keycode == Keys.SPACE) {
                lastSpaceState = false;
                return true;
            } else if ((keycode == Keys.D || keycode == Keys.DPAD_RIGHT)) {
                walkRight = false;
                return true;
            } else if ((keycode == Keys.A || keycode == Keys.DPAD_LEFT)) {
                walkLeft = false;
                return true;
            } else
                return false;
        }
        if (keycode == Keys.D || keycode == Keys.DPAD_RIGHT)
            walkRight = false;
        else if (keycode == Keys.A || keycode == Keys.DPAD_LEFT)
            walkLeft = false;
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        super.keyDown(keycode);
        if (!pause) {
            // Jumps only if SPACE was released since the last jump, as tracked by lastSpaceState.
            if (keycode == Keys.SPACE && !lastSpaceState) {
                player.jump();
                lastSpaceState = true;
                return true;
            } else if ((keycode == Keys.D || keycode == Keys.DPAD_RIGHT)) {
                walkRight = true;
                return true;
            } else if ((keycode == Keys.A || keycode == Keys.DPAD_LEFT)) {
                walkLeft = true;
                return true;
            } else
                return false;
        }
        return false;
    }

    /**
     * Calculates the position of the walkJoystick
     * 
     * @return Vector2 position
     */
    private Vector2 calcWalkJoystickPosition() {
        // Fixed at (135, 90) whatever the viewport size.
        return new Vector2(longBorderDistance - 65, shortBorderDistance + 10);
    }

    /**
     * Calculates the position of the nextItemButton
     * 
     * @return Vector2 position
     */
    private Vector2 calcNextItemButtonPosition() {
        // Placed 80 units in from the top-right corner.
        return new Vector2(ScreenManager.getCamera().viewportWidth - 80, ScreenManager.getCamera().viewportHeight - 80);

    }

    /**
     * Calculates the position of the item button
     * 
     * @return Vector2 position
     */
    private Vector2 calcItemButtonPosition() {
        // At viewportWidth - 56 horizontally and a fixed height of 220.
        return new Vector2(ScreenManager.getCamera().viewportWidth - 56, joyStickHeight - 50);
    }

    /**
     * Calculates the position of the pause button
     * 
     * @return Vector2 position
     */
    private Vector2 calcPauseButtonPosition() {
        // Placed 40 units in from the top-left corner.
        return new Vector2(pauseButtonBorderDistance, ScreenManager.getCamera().viewportHeight - pauseButtonBorderDistance);

    }

    /**
     * Calculates the position of the jump button
     * 
     * @return Vector2 position
     */
    private Vector2 calcJumpButtonPosition() {
        // With the item button, the jump button sits at (viewportWidth - 200, 80). Without it, the
        // button is larger (diameter 150 instead of 100) and sits at (viewportWidth - 135, 120).
        return shootButton ? new Vector2(ScreenManager.getCamera().viewportWidth - longBorderDistance, 80)
                : new Vector2(ScreenManager.getCamera().viewportWidth - longBorderDistance + 65, longBorderDistance - 80);
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        // The cache uses the batch's projection so cached and batched sprites share coordinates.
        // It is drawn before the batch, so the warmth fill and overlay appear on top of the cached
        // images.
        Assets.cache.setProjectionMatrix(batch.getProjectionMatrix());
        Assets.cache.begin();
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Assets.cache.setColor(1, 1, 1, 1);
        Assets.cache.draw(cacheHandle);
        Assets.cache.end();

        batch.begin();
        walkJoystick.draw(batch, deltaTime);
        warmebalken.draw(batch);
        // Overlay alpha is 1 - warmth / 100: warmth 25 gives alpha 0.75, and warmth 100 gives 0.
        batch.setColor(1, 1, 1, 1 - warmth / 100);

        batch.draw(coldOverlay, 0, 0, ScreenManager.getCamera().viewportWidth, ScreenManager.getCamera().viewportHeight);

        // Restores full opacity so later draws with this batch are not faded.
        batch.setColor(1, 1, 1, 1);

        batch.end();

    }

    /**
     * Warmth bar whose fill is drawn every frame while its outline goes into the sprite cache.
     */
    private class Waermebalken {

        protected float x, y;

        protected final TextureRegion waermeBalken;
        protected float width;
        protected float height;

        public Waermebalken() {
            waermeBalken = Assets.getTextureRegion("waermebalken");
            width = waermeBalken.getRegionWidth();
            height = waermeBalken.getRegionHeight();

            setPosition();
        }

        public void setPosition() {
            // Centred horizontally and 27 units below the top edge; recomputed by resize.
            this.x = (ScreenManager.getCamera().viewportWidth - waermeBalken.getRegionWidth()) / 2;
            this.y = ScreenManager.getCamera().viewportHeight - 27;
        }

        public void draw(SpriteBatch batch) {
            // Only the width scales: a region 200 wide at warmth 40 is drawn 80 wide, starting
            // from the left edge.
            batch.draw(waermeBalken, x, y, warmth / 100 * width, height);
        }

        public void addToCache(SpriteCache cache) {
            TextureRegion tex = Assets.getTextureRegion("waermebalkenKontur");
            // The outline is centred on its own width, shifted 6 units left, with its bottom 40
            // units below the top edge.
            cache.add(tex, (ScreenManager.getCamera().viewportWidth - tex.getRegionWidth()) / 2 - 6,
                    ScreenManager.getCamera().viewportHeight - 40, tex.getRegionWidth(), tex.getRegionHeight());
        }
    }
}
