/*
 * Exposes an integer cache handle for a drawable object.
 */
package com.seldatec.engine.utils;

public interface ICachedDrawable {
    public abstract int getCacheHandle();
}
