/*
 * Gets and sets an object's rotation as a single float.
 */
package com.seldatec.engine.utils;

public interface IRotatable {
    public abstract void setRotation(float rotation);
    public abstract float getRotation();
}
