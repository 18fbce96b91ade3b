/*
 * Gets and sets a position and holds an IOnMoveHandler, whose callbacks report a new bounding
 * rect, a layer change or destruction.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;

public interface IMovable {

    Vector2 getPosition();
    void setPosition(Vector2 pos);

    interface IOnMoveHandler {
        void onMove(BoundingRect boundingRect);
        void onLayerChanged(int newLayer);
        void onDestroy();
    }

    public IOnMoveHandler getOnMoveHandler();
    public void setOnMoveHandler(IOnMoveHandler onMoveHandler);
}
