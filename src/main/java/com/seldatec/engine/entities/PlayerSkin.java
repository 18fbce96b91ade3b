package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Base for player visuals. It tracks walk time for animations; subclasses draw at a position and
 * react to jumps and team changes.
 */
public abstract class PlayerSkin {

    protected Player player;

    /** The time the player has spent walking. Used for animations */
    protected float walkTime = 0.0f;

    public PlayerSkin(Player player) {
        this.player = player;
    }

    /**
     * Main drawing loop
     *
     * @param sb
     *            batch that we're using to draw
     */
    public void draw(SpriteBatch sb, float delta) {
        Vector2 vel = this.player.body.getLinearVelocity();
        float absVelX = Math.abs(vel.x);

        // Walk time advances faster at higher speed: at |vx| = 8 and delta 1/60 it grows by about
        // 0.018 per frame. Below 0.7 it resets, so the animation restarts.
        if (absVelX >= 0.7f) {
            walkTime += 0.7f * delta + delta * absVelX * 0.05f;
        } else {
            walkTime = 0.0f;
        }

        Vector2 pos = this.player.getPosition();

        draw(sb, pos, delta);
    }

    /**
     * Implement this instead!
     *
     * @param sb
     *            batch that we're using to draw
     * @param pos
     *            the position of the body that we're drawing
     */
    protected abstract void draw(SpriteBatch sb, Vector2 pos, float delta);

    /**
     * Animation when a engine.player jumps
     */
    public abstract void jump();
    public abstract void setTeam(short team);
}
