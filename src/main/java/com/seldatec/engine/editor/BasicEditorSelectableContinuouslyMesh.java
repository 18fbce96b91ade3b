/*
 * Keeps the selection mesh active for the selectable's whole life and shows selection by switching
 * between two colors, instead of showing and hiding the mesh. It refreshes the mesh on every
 * setPosition. For entities that are not visible, it also registers itself as the entity's move
 * handler, so entity moves update the mesh.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.meshes.AbstractSelectionMesh;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.IMovable;

/**
 * A Selectable that displays a selection mesh over the whole lifetime.
 */
public class BasicEditorSelectableContinuouslyMesh extends BasicEditorSelectable implements IMovable.IOnMoveHandler {
    private final static float defaultColor = Color.toFloatBits(255,100,0,0);
    private final static float selectionColor = Color.toFloatBits(255,0,0,0);

    public BasicEditorSelectableContinuouslyMesh(final Entity node, final AbstractSelectionMesh selectionMesh) {
        super(node, selectionMesh);
        this.selectionMesh.activate();
        this.selectionMesh.setColor(defaultColor);
        this.selectionMesh.update();

        // Only invisible entities get this listener; visible ones are followed through setPosition
        // alone.
        if(!this.entity.isVisible()) {
            this.entity.setOnMoveHandler(this);
        }
    }

    @Override
    public void setPosition(final Vector2 v) {
        super.setPosition(v);
        // The mesh updates after the entity has moved, so it lands on the new position.
        this.updateSelectionMesh();
    }

    @Override
    public void deactivateSelectionMesh() {
        // Deselection only restores the idle color; the mesh stays active and keeps drawing.
        this.selectionMesh.setColor(defaultColor);
        this.selectionMesh.update();
    }

    /**
     * Deactivating only recolors the mesh, so the mesh activated in the constructor is released
     * here.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.selectionMesh.deactivate();
    }

    @Override
    public void activateSelectionMesh() {
        this.selectionMesh.setColor(selectionColor);
        this.selectionMesh.update();
    }

    @Override
    public BasicEditorSelectableContinuouslyMesh copy() {
        final Entity entityCopy = this.getEntity().copy();
        if(entityCopy == null) {
            return null;
        }
        // The copy runs the constructor again, so its mesh starts active and in the idle color
        // whatever this one's state is.
        return new BasicEditorSelectableContinuouslyMesh(entityCopy, this.selectionMesh.copy());
    }

    @Override
    public void draw() {
        this.drawSelectionMesh();
    }

    @Override
    public void onMove(BoundingRect rect) {
        this.updateSelectionMesh();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLayerChanged(final int newLayer) {

    }
}
