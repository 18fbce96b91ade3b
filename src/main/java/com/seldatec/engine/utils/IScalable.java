/*
 * Gets and sets a two-axis scale held as a Vector2.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

public interface IScalable {
    public abstract Vector2 getScale();
    public abstract void setScale(Vector2 scale);
}
