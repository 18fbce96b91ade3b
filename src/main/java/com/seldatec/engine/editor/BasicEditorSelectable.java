/*
 * Gives a wrapped entity a rectangle, circle or supplied selection mesh placed at the entity's
 * position. The selection hooks map onto that mesh's activate, deactivate, update and draw.
 */
package com.seldatec.engine.editor;

import com.seldatec.engine.editor.meshes.AbstractSelectionMesh;
import com.seldatec.engine.editor.meshes.CircleSelectionMesh;
import com.seldatec.engine.editor.meshes.RectangleSelectionMesh;
import com.seldatec.engine.entities.Entity;

public class BasicEditorSelectable extends AbstractEditorSelectable {
    protected AbstractSelectionMesh selectionMesh;

    public BasicEditorSelectable(final Entity node, final float width, final float height) {
        super(node);
        // The mesh takes the entity's position at construction; updateSelectionMesh must be called
        // after a move for the mesh to follow.
        this.selectionMesh = new RectangleSelectionMesh(this.getPosition(), width, height);
    }

    public BasicEditorSelectable(final Entity node, final float radius) {
        super(node);
        this.selectionMesh = new CircleSelectionMesh(this.getPosition(), radius);
    }

    public BasicEditorSelectable(final Entity node, final AbstractSelectionMesh selectionMesh) {
        super(node);
        this.selectionMesh = selectionMesh;
    }


    @Override
    public BasicEditorSelectable copy() {
        final Entity entityCopy = this.entity.copy();

        // An entity that cannot be copied yields null, so callers must check the result.
        if(entityCopy == null) return null;

        // The copy gets its own copy of the mesh instead of sharing this one.
        return new BasicEditorSelectable(entityCopy, this.selectionMesh.copy());
    }

    @Override
    public void drawSelectionMesh() {
        this.selectionMesh.draw();
    }

    @Override
    public void deactivateSelectionMesh() {
        this.selectionMesh.deactivate();

    }

    @Override
    public void updateSelectionMesh() {
        // The position is pushed before update so the mesh is rebuilt at the new place.
        this.selectionMesh.setPosition(this.getPosition());
        this.selectionMesh.update();
    }

    @Override
    public void activateSelectionMesh() {
        this.selectionMesh.activate();
    }

}
