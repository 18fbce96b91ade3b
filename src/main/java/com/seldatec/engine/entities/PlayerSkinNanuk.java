/*
 * Draws a player as separate rotated sprites: a back arm, animated legs, a body, a front arm and
 * an optional flag. A state machine inside draw advances each frame from delta, player.grounded
 * and the player's velocity. Calls from outside (jump, the three throwing calls, setColdDeadState,
 * setWinState, hide, setNormalState) only set the state and a timer, and the next draw acts on
 * them. setTeam picks one of three texture sets. Cold-dead and win states draw a single whole-body
 * sprite instead of the parts, and cold-dead also changes the collision filter.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.seldatec.engine.common.Assets;

public class PlayerSkinNanuk extends PlayerSkin {
    /**
     * Most begin* states are entry points that draw turns into their follow-up state. Some of them
     * last one frame, and others last until a timer, angle or grounded check is met.
     */
    private enum AnimationState {
        none,
        walk,
        beginJump,
        duringJump,
        endJump,
        beginFall,
        duringFall,
        endFall,
        reset,
        resetFromRight,
        resetFromLeft,
        beginPush,
        push,
        beginColdDead,
        coldDead,
        beginWin,
        win,
        beginThrowing,
        updateThrowing,
        endThrowing,
        beginHiding,
        hide
    }
    protected String teamColor = "";
    protected final static float scaleFactor = 180;
    protected final static float bodyWaveFactor = 13;
    protected final static float waveArmAngle = 10;
    protected final static float jumpAnimationTime = 0.7f;
    protected final static float landAnimationTime = 0.5f;
    protected final static float fallAnimationTime = 0.4f;
    protected final static float liftArmToThrowAnimationTime = 0.6f;
    protected final static float arm2Offset = -30;
    protected final static float hidingTime = 1;
    /**
     * Front-arm rotation in degrees, passed to spriteBatch.draw; -90 is the resting pose that
     * walking swings around.
     */
    private float armDirection;
    /**
     * Back-arm rotation, mostly kept at armDirection plus arm2Offset.
     */
    private float arm2Direction;
    /**
     * Absolute vertical speed on the last airborne frame, floored at touchdown to 1 after a jump
     * or 5 after a fall, and used as the arm swing rate on landing.
     */
    private float landingSpeed;
    /**
     * Front-arm angle at the moment a fall touches down, which sets where the endFall swing stops.
     */
    private float landingArmDirection;
    /**
     * Shared timer that counts down in beginJump, beginThrowing, endThrowing and beginHiding and
     * counts up in duringFall, endJump and endFall.
     */
    private float animationTime;
    /**
     * Facing from the previous frame, kept so that slow horizontal motion does not flip the
     * sprite.
     */
    private boolean lastFlip;

    /**
     * Team texture set, replaced by setTeam; the fields below hold what is actually drawn.
     */
    protected TextureRegion bodyTexture = Assets.nanukBody;
    protected TextureRegion armTexture = Assets.nanukArm;
    protected TextureRegion coldTexture = Assets.getTextureRegion("nanukKalt");
    protected TextureRegion winTexture = Assets.getTextureRegion("nanukWin");
    protected TextureRegion armSnowballTexture = Assets.nanukArmSnowball;

    /**
     * Current sprites: body switches to the cold or win texture, and arm1 switches to the snowball
     * arm while throwing.
     */
    protected TextureRegion body = bodyTexture;
    protected TextureRegion arm1 = armTexture;
    protected TextureRegion arm2 = armTexture;
    protected Animation<TextureRegion> lowerBody = Assets.nanukFootAnimation;
    private AnimationState state = AnimationState.none;
    protected float throwingStrength;

    public PlayerSkinNanuk(Player p) {
        super(p);
    }

    public boolean isFlip() {
        return lastFlip;
    }

    @Override
    public void setTeam(short team) {
        switch (team) {
            case 0:
                bodyTexture = Assets.nanukBodyBlue;
                armTexture = Assets.nanukArmBlue;
                armSnowballTexture = Assets.nanukArmSnowballBlue;
                coldTexture = Assets.getTextureRegion("nanukKaltBlau");
                winTexture = Assets.getTextureRegion("nanukWinBlau");
                break;
            case 1:
                bodyTexture = Assets.nanukBodyRed;
                armTexture = Assets.nanukArmRed;
                armSnowballTexture = Assets.nanukArmSnowballRed;
                coldTexture = Assets.getTextureRegion("nanukKaltRot");
                winTexture = Assets.getTextureRegion("nanukWinRot");
                break;
            default:
                bodyTexture = Assets.nanukBody;
                armTexture = Assets.nanukArm;
                armSnowballTexture = Assets.nanukArmSnowball;
                coldTexture = Assets.getTextureRegion("nanukKalt");
                winTexture = Assets.getTextureRegion("nanukWin");
                break;
        }
        body = bodyTexture;
        arm1 = armTexture;
        arm2 = armTexture;
    }

    public void hide() {
        // Starts a fade-out lasting hidingTime seconds, which draw carries out through the batch
        // tint.
        animationTime = hidingTime;
        state = AnimationState.beginHiding;
    }

    /**
     * Undoes setColdDeadState: maskBits -1 sets every bit so both fixtures collide with all
     * categories again, and the group comes from the player. Body texture and state return to
     * normal.
     */
    public void setNormalState() {
        Filter filter = new Filter();
        filter.maskBits = -1;
        filter.groupIndex = player.getBodyGroup();
        player.playerPhysicsFixture.setFilterData(filter);
        player.playerSensorFixture.setFilterData(filter);
        body = bodyTexture;
        state = AnimationState.none;
        player.setActive(true);
    }

    public void setColdDeadState() {
        // Guard: once coldDead is reached, further calls neither restart the texture swap nor
        // reapply the filter.
        if (state != AnimationState.coldDead) {
            state = AnimationState.beginColdDead;
            Filter filter = new Filter();
            // Category 4 with mask 8 means these fixtures only collide with fixtures in category 8
            // whose mask includes 4.
            filter.groupIndex = 0;
            filter.categoryBits = 4;
            filter.maskBits = 8;
            player.playerPhysicsFixture.setFilterData(filter);
            player.playerSensorFixture.setFilterData(filter);
        }
    }

    public void setWinState() {
        // Guard keeps a repeated call from restarting the win entry once it is showing.
        if (state != AnimationState.win)
            state = AnimationState.beginWin;
    }

    public void beginThrowing() {
        if (player.isActive()) {
            // The front arm shows a snowball, and the arm lift runs for
            // liftArmToThrowAnimationTime seconds.
            arm1 = armSnowballTexture;
            animationTime = liftArmToThrowAnimationTime;
            state = AnimationState.beginThrowing;
        }
    }

    public void updateThrowing(float strength) {
        // Read every frame in updateThrowing to set the arm angle, and again in endThrowing to
        // scale the swing.
        throwingStrength = strength;
    }

    public void endThrowing() {
        // The swing uses whatever animationTime is left from the lift. If that is already 0, the
        // first endThrowing frame goes straight to reset.
        if (player.isActive())
            state = AnimationState.endThrowing;
    }

    @Override
    protected void draw(SpriteBatch spriteBatch, Vector2 pos, float delta) {
        Vector2 vel = player.getLinearVelocity();
        boolean flip = lastFlip;
        // Between -1 and 1 horizontal speed the previous facing is kept, so slow motion does not
        // flicker the sprite.
        if (vel.x <= -1) flip = true;
        else if (vel.x >= 1) flip = false;
        // walkTime comes from the superclass. The body bobs ±0.04 units and the arms swing ±10
        // degrees in step with it.
        float waveBody = 0.04f * MathUtils.sin(walkTime * bodyWaveFactor);
        float waveArm = waveArmAngle * MathUtils.sin(walkTime * bodyWaveFactor);
        switch (state) {
            case none:
            case walk:
                // Leaving the ground while walking, with no jump call, starts the fall animation.
                if (!player.grounded) {
                    state = AnimationState.beginFall;
                    animationTime = fallAnimationTime;
                }
                armDirection = -90 + waveArm;
                arm2Direction = armDirection;
                break;
            case beginJump:
                if (animationTime > 0 && armDirection < 90) {
                    // The swing shrinks with the square of the remaining time: at 0.7 s and delta
                    // 1/60 it is 20·0.49·50/60 ≈ 8.2 degrees per frame.
                    armDirection += 20 * animationTime * animationTime * delta * 50;
                    arm2Direction = armDirection + arm2Offset;
                    animationTime -= delta;
                } else {
                    state = AnimationState.duringJump;
                }
                // Pinning walkTime freezes the leg frame and body bob while airborne.
                walkTime = 0.3f;
                break;
            case duringJump:
                if (player.grounded) {
                    state = AnimationState.endJump;
                    animationTime = 0;
                    // The floor of 1 keeps the arm dropping even after a very soft landing.
                    if (landingSpeed <= 1) {
                        landingSpeed = 1;
                    }
                } else {
                    landingSpeed = Math.abs(vel.y);
                }
                walkTime = 0.3f;
                break;
            case endJump:
                // The arm drops by |landingSpeed − t³|·delta·50 per frame until it passes −100 −
                // landingSpeed, so landingSpeed 10 stops it at −110. Leaving the ground also ends
                // the swing.
                if (armDirection > (-100 - landingSpeed) && player.grounded) {
                    armDirection -= (Math.abs(1 * landingSpeed - animationTime * animationTime * animationTime)) * delta * 50;
                    arm2Direction = armDirection + arm2Offset;
                    animationTime += delta;
                    if (animationTime >= 1) {
                        animationTime = 1;
                    }
                } else {
                    state = AnimationState.reset;
                }
                break;
            case beginFall:
                state = AnimationState.duringFall;
                break;
            case duringFall:
                // Rising or stalled vertical motion ends the fall, but the grounded check below
                // can override this to endFall in the same frame.
                if (vel.y >= 0) {
                    state = AnimationState.reset;
                }
                if (armDirection > -250) {
                    // vel.y is negative while falling, so the arm rotates down in proportion to
                    // speed: vel.y −9 at delta 1/60 gives −2.5 degrees per frame, stopping at
                    // −250.
                    armDirection += (vel.y / 3.0f) * delta * 50;
                    arm2Direction = armDirection + arm2Offset;
                    animationTime += delta;
                }
                if (player.grounded) {
                    state = AnimationState.endFall;
                    animationTime = 0;
                    if (landingSpeed <= 5) {
                        landingSpeed = 5;
                    }
                    landingArmDirection = armDirection;
                } else {
                    landingSpeed = Math.abs(vel.y);
                }
                break;
            case endFall:
                // The arm swings back up until it passes −0.8·landingArmDirection − 180. For
                // landingArmDirection −200 that is −20, and reset then brings it down to −90.
                if (armDirection < (-landingArmDirection * 0.8f - 180) && player.grounded) {
                    armDirection += (Math.abs(1 * landingSpeed - animationTime * animationTime * animationTime)) * delta * 50;
                    arm2Direction = armDirection + arm2Offset;
                    animationTime += delta;
                    if (animationTime >= 1) {
                        animationTime = 1;
                    }
                } else {
                    state = AnimationState.reset;
                }
                break;
            case reset:
                // Picks the direction toward the −90 rest pose. Both reset states move the arm at
                // 110 degrees per second and restart the fall if the player leaves the ground.
                if (armDirection > -90) {
                    state = AnimationState.resetFromRight;
                } else {
                    state = AnimationState.resetFromLeft;
                }
                break;
            case resetFromRight:
                if (player.grounded) {
                    if (armDirection > -90) {
                        armDirection -= 110 * delta;
                        arm2Direction = armDirection + arm2Offset;
                    } else {
                        state = AnimationState.none;
                    }
                } else {
                    state = AnimationState.beginFall;
                }
                break;
            case resetFromLeft:
                if (player.grounded) {
                    if (armDirection < -90) {
                        armDirection += 110 * delta;
                        arm2Direction = armDirection + arm2Offset;
                    } else {
                        state = AnimationState.none;
                    }
                } else {
                    state = AnimationState.beginFall;
                }
                break;

            case beginColdDead:
                // The texture swaps on this frame; from then on coldDead draws only the body.
                body = coldTexture;
                state = AnimationState.coldDead;
                break;

            case coldDead:
                // Returning early skips the arms, legs, flag and mirroring, and leaves lastFlip
                // unchanged.
                spriteBatch.draw(body, pos.x - 0.7f, pos.y - 2f, 0, 0, 49 / 30.0f, 244 / 90.0f, 1, 1, 0);
                return;

            case beginWin:
                // The win pose waits until the player is on the ground.
                if (player.grounded) {
                    body = winTexture;
                    state = AnimationState.win;
                }
                break;

            case win:
                spriteBatch.draw(body, pos.x - 0.7f, pos.y - 2f, 0, 0, 2.6266665f, 3.1511111f, 1, 1, 0);
                return;

            case beginThrowing:
                if (armDirection < 80) {
                    // The lift adds 50·t² per frame, not scaled by delta: at t = 0.6 that is 18
                    // degrees. The back arm follows at a quarter of the front arm's angle.
                    armDirection += 50 * animationTime * animationTime;
                    animationTime -= delta;
                    arm2Direction = armDirection / 4.0f;
                    if (animationTime <= 0) {
                        animationTime = 0;
                    }
                } else {
                    armDirection = 80;
                    state = AnimationState.updateThrowing;
                }
                break;

            case updateThrowing:
                // Strength 0.5 gives 105 degrees; the back arm keeps its last lift angle.
                armDirection = 80 + throwingStrength * 50;
                break;

            case endThrowing:
                arm1 = armTexture;
                if (armDirection > -90) {
                    // With strength 1 and 0.3 s left the arm drops 9 degrees this frame, and the
                    // back arm stops lowering past −140.
                    armDirection -= (100 * throwingStrength * animationTime * animationTime);
                    if (arm2Direction > -140) {
                        arm2Direction -= (70 * animationTime * animationTime);
                    }
                    animationTime -= delta;
                    if (animationTime <= 0) {
                        animationTime = 0;
                        state = AnimationState.reset;
                    }
                } else {
                    state = AnimationState.reset;
                }
                break;

            case beginHiding:
                // The alpha is the remaining fraction of hidingTime, so it falls from 1 to 0. The
                // tint applies to every sprite drawn below until it is restored at the end.
                spriteBatch.setColor(1, 1, 1, animationTime / hidingTime);
                animationTime -= delta;
                if (animationTime <= 0)
                    state = AnimationState.hide;
                break;

            case hide:
                // The sprites are still drawn, but fully transparent.
                spriteBatch.setColor(1, 1, 1, 0);
                break;
        }
        if (!flip) {
            // Drawing order sets layering: back arm, legs, body, front arm, then flag on top. Arms
            // rotate about the shoulder origin 0.1777, 0.34445.
            spriteBatch.draw(arm2, pos.x - 0.2f, pos.y - 0.85f + waveBody, 0.1777f, 0.34445f, 110 / 90.0f, 80 / 120.0f, 1, 1, arm2Direction);
            spriteBatch.draw(lowerBody.getKeyFrame(walkTime, true), pos.x - 0.6f, pos.y - 1.9f, 0, 0, 79 / 60.0f, 108 / 120.0f, 1, 1, 0);
            spriteBatch.draw(body, pos.x - 0.7f, pos.y - 1.5f + waveBody, 0, 0, 125 / 90.0f, 245 / 90.0f, 1, 1, 0);
            spriteBatch.draw(arm1, pos.x - 0.15f, pos.y - 0.85f, 0.1777f, 0.34445f, 110 / 90.0f, 80 / 120.0f, 1, 1, armDirection);
            if (player.flag != null)
                player.flag.Draw(spriteBatch, pos.x - 0.6f, pos.y + 0.7f, false);
        } else {
            // A scaleX of −1 mirrors each sprite, so x offsets change sign and arm angles become
            // 360 minus the unflipped angle.
            spriteBatch.draw(arm2, pos.x - 0.2f, pos.y - 0.85f + waveBody, 0.1777f, 0.34445f, 110 / 90.0f, 80 / 120.0f, -1, 1, 360 - arm2Direction);
            spriteBatch.draw(lowerBody.getKeyFrame(walkTime, true), 0.6f + pos.x, pos.y - 1.9f, 0, 0, 79 / 60.0f, 108 / 120.0f, -1, 1, 0);
            spriteBatch.draw(body, 0.7f + pos.x, pos.y - 1.5f + waveBody, 0, 0, 125 / 90.0f, 245 / 90.0f, -1, 1, 0);
            spriteBatch.draw(arm1, pos.x - 0.2f, pos.y - 0.85f + waveBody, 0.1777f, 0.34445f, 110 / 90.0f, 80 / 120.0f, -1, 1, 360 - armDirection);
            if (player.flag != null)
                player.flag.Draw(spriteBatch, 0.7f + pos.x, pos.y + 0.7f, true);
        }
        // Stored for the speed hysteresis on the next frame.
        lastFlip = flip;
        // Restore full opacity after the fade-out tint
        if (state == AnimationState.hide || state == AnimationState.beginHiding) {
            spriteBatch.setColor(1, 1, 1, 1);
        }
    }

    @Override
    public void jump() {
        // Overrides whatever state is current and restarts the arm lift for jumpAnimationTime
        // seconds.
        state = AnimationState.beginJump;
        animationTime = jumpAnimationTime;
    }
}
