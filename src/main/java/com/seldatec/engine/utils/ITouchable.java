/*
 * Tests a touch position for a given pointer, with a reset flag, and releases a pointer.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector3;

public interface ITouchable {
    public abstract boolean isTouched(Vector3 touchPosition, boolean reset, int pointer);
    public abstract void touchUp(int pointer);
}
