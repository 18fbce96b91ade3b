/*
 * Draws an object into a SpriteBatch, given the frame's elapsed time.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface IDrawable {
    public abstract void draw(SpriteBatch spriteBatch, float deltaTime);
}
