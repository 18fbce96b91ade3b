/*
 * Returns an object's vertices as a list of Vector2 points.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

public interface IVertices {
    public List<Vector2> getVertices();
}
