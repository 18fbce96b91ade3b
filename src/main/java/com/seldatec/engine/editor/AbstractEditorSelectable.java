/*
 * Wraps an Entity so the editor can select, move, layer, copy and remove it, forwarding most calls
 * to the entity. Moves and layer changes are reported to an optional move handler. dispose
 * notifies this handler and the entity's own handler before releasing the selection mesh.
 * Subclasses supply the selection mesh methods and copy.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.IDisposable;
import com.seldatec.engine.utils.IDrawable;
import com.seldatec.engine.utils.IMovable;
import com.seldatec.engine.utils.IUpdatable;

/**
 * This abstract class handles information and logic of a selectable object of the editor.
 * It wraps an {@link Entity} (which represents the world object) and forwards most calls to it.
 */
public abstract class AbstractEditorSelectable implements IEditorSelectable, IDrawable, IUpdatable, IMovable, IDisposable {
    protected IOnMoveHandler moveHandler;
    public Entity entity;




    @Override
    public Entity getEntity(){
        return entity;
    }


    public AbstractEditorSelectable(Entity entity) {
        this.entity = entity;
    }

    @Override
    public void createAttributesUI(IEditorAttributesUICreator creator) {
        this.entity.createAttributesUI(creator);
    }

    @Override
    public void setPosition(final Vector2 v) {

        // The entity moves first, so the handler receives the updated bounding box.
        this.entity.setPosition(v);

        if(this.moveHandler != null) {
            this.moveHandler.onMove(this.entity.getBoundingBox());
        }

    }




    @Override
    public boolean isTouched(final Vector2 point) {

        return this.entity.isTouched(point);

    }

    @Override
    public void draw(final SpriteBatch batch, final float time) {
    }

    @Override
    public Vector2 getPosition() {
        return this.entity.getPosition();
    }


    @Override
    public void setOnMoveHandler(final IOnMoveHandler handler) {
        this.moveHandler = handler;
    }

    @Override
    public IOnMoveHandler getOnMoveHandler() {
        return this.moveHandler;
    }

    @Override
    public void update(final float ms) {
        this.entity.update(ms);
    }

    @Override
    public void dispose() {
        // Both handlers get onDestroy before the selection mesh is deactivated.
        if(this.getOnMoveHandler() != null) {
            this.getOnMoveHandler().onDestroy();
        }
        if(this.entity.getOnMoveHandler() != null) {
            this.entity.getOnMoveHandler().onDestroy();
        }

        this.deactivateSelectionMesh();
    }

    @Override
    public BoundingRect getBoundingBox() {
        // Each call wraps the entity's box in a new EditorBoundingRect, which can draw its own
        // outline in the editor.
        return new EditorBoundingRect(this.entity.getBoundingBox());
    }

    @Override
    public void removeFromMap(final Map map) {
        this.entity.removeFromMap(map);
    }

    @Override
    public void addToMap(final Map map) {
        this.entity.addToMap(map);
    }

    @Override
    public int getLayer() {
        return entity.getLayer();
    }

    @Override
    public void setLayer(int layer) {
        entity.setLayer(layer);
        // The entity must have a move handler here, because this call has no null check, unlike
        // the selectable's own handler below.
        entity.getOnMoveHandler().onLayerChanged(layer);
        if(this.moveHandler != null) {
            this.moveHandler.onLayerChanged(layer);
        }
    }

    @Override
    public void draw() {
    }

    @Override
    public abstract AbstractEditorSelectable copy();
}
