/*
 * Advances an object by the elapsed time of one frame.
 */
package com.seldatec.engine.utils;

public interface IUpdatable {
    public abstract void update(float deltaTime);
}
