/*
 * Lets an object be resized to match a given BoundingRect.
 */
package com.seldatec.engine.utils;

public interface IResizeable {
    public void resize(BoundingRect boundingRect);
}
