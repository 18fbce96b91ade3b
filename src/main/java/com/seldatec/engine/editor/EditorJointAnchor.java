/*
 * Draws a small filled square marking a joint anchor in the editor, with one color when idle and
 * another when selected. The mesh is built in the constructor and rebuilt whenever selection
 * changes. Hit tests and the bounding box use the same 0.5-wide square centred on the position,
 * and dispose releases the mesh.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.GL10Compat;

class EditorJointAnchor {
    private Vector2 position;
    private Mesh editorMesh = null;
    private boolean selected;

    private final static float editorMeshSize = .5f;

    private final static float normalColor = Color.toFloatBits(0,255,0,0);
    private final static float selectionColor = Color.toFloatBits(255,0,0,0);

    EditorJointAnchor(final Vector2 position) {
        // The given vector is stored as is, and setPosition writes into it, so the caller's vector
        // moves with the anchor.
        this.position = position;
        this.activateMesh();
    }

    public Vector2 getPosition() {
        return this.position;
    }

    public void setPosition(Vector2 position) {
        // Moving does not rebuild the mesh; updateSelectionMesh must follow for the marker to
        // move.
        this.position.set(position);
    }

    public boolean isTouched(final Vector2 pos) {

        final float minX = this.getPosition().x - 0.5f * EditorJointAnchor.editorMeshSize;
        final float maxX = this.getPosition().x + 0.5f * EditorJointAnchor.editorMeshSize;
        final float minY = this.getPosition().y - 0.5f * EditorJointAnchor.editorMeshSize;
        final float maxY = this.getPosition().y + 0.5f * EditorJointAnchor.editorMeshSize;

        // The comparisons are strict, so a point exactly on the edge misses, e.g. for an anchor at
        // (1,1) the square spans 0.75 to 1.25 and x 0.75 falls outside.
        return pos.x > minX && pos.x < maxX && pos.y > minY && pos.y < maxY;
    }

    public void draw() {
        // A triangle fan over the four corners fills the square.
        GL10Compat.render(this.editorMesh, GL20.GL_TRIANGLE_FAN, 0, 4);
    }

    private void activateMesh() {
        this.editorMesh = new Mesh(true,4,4,
                new VertexAttribute(Usage.Position, 3, "a_position"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_color")
        );
        this.updateSelectionMesh();
        // Indices 0 to 3 take the corners in the order updateSelectionMesh writes them.
        this.editorMesh.setIndices(new short[] {0, 1, 2, 3});
    }

    public void deselect() {
        this.selected = false;
        this.updateSelectionMesh();
    }

    public void select() {
        this.selected = true;
        this.updateSelectionMesh();
    }

    /**
     * Chooses the color from the selection state, then writes the corners clockwise from right top
     * around the position.
     */
    public final void updateSelectionMesh() {
        if(this.editorMesh != null) {

            float color;

            if(this.selected) {
                color = EditorJointAnchor.selectionColor;
            } else {
                color = EditorJointAnchor.normalColor;
            }

            this.editorMesh.setVertices(new float[]{

                    this.position.x + editorMeshSize * 0.5F, this.position.y + editorMeshSize * 0.5F, 0, color,
                    this.position.x + editorMeshSize * 0.5F, this.position.y - editorMeshSize * 0.5F, 0, color,
                    this.position.x - editorMeshSize * 0.5F, this.position.y - editorMeshSize * 0.5F, 0, color,
                    this.position.x - editorMeshSize * 0.5F, this.position.y + editorMeshSize * 0.5F, 0, color

            });
        }
    }

    public void dispose() {
        if (this.editorMesh != null) {
            this.editorMesh.dispose();
            this.editorMesh = null;
        }
    }
    public BoundingRect getBoundingBox() {
        final float minX = this.getPosition().x - 0.5f * EditorJointAnchor.editorMeshSize;
        final float minY = this.getPosition().y - 0.5f * EditorJointAnchor.editorMeshSize;
        // Matches the isTouched square, e.g. an anchor at (1,1) gives x and y 0.75 with width and
        // height 0.5.
        return new BoundingRect(minX, minY,
                EditorJointAnchor.editorMeshSize, EditorJointAnchor.editorMeshSize);
    }
}
