/*
 * Tests a touch point against an object and exposes its BoundingRect.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

public interface ISelectable {
    public boolean isTouched(Vector2 touchPosition);
    public BoundingRect getBoundingBox();
}
