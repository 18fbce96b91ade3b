/*
 * Selectable for a gradient entity: each update resizes the rectangle selection mesh to the
 * entity's current width and height, and then rebuilds the entity's own mesh.
 */
package com.seldatec.engine.editor;

import com.seldatec.engine.editor.meshes.RectangleSelectionMesh;
import com.seldatec.engine.entities.GradientEntity;

public final class EditorGradientSelectable extends BasicEditorSelectable {

    public EditorGradientSelectable(final GradientEntity entity) {
        super(entity, entity.getWidth(), entity.getHeight());
    }


    @Override
    public void updateSelectionMesh() {
        ((RectangleSelectionMesh)this.selectionMesh).setWidth(((GradientEntity)this.entity).getWidth());
        ((RectangleSelectionMesh)this.selectionMesh).setHeight(((GradientEntity)this.entity).getHeight());
        super.updateSelectionMesh();
        ((GradientEntity)this.entity).updateMesh();
    }

}
