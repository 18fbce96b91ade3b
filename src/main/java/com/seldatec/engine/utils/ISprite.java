/*
 * Reads and sets a sprite's Surface, width and height, and reads its rotation, which has no setter
 * here.
 */
package com.seldatec.engine.utils;

import com.seldatec.engine.map.Surface;

public interface ISprite {
    public abstract void setSurface(Surface surface);
    public abstract float getHeight();
    public abstract float getWidth();
    public abstract float getRotation();
    public abstract Surface getSurface();
    public abstract void setHeight(float height);
    public abstract void setWidth(float width);
}
