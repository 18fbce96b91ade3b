/*
 * Extends BoundingRect with an optional line-loop mesh that outlines the rectangle in one packed
 * color. activateMesh builds the mesh, updateMesh rewrites its four corners from the current
 * bounds and color, drawMesh renders it and deactivateMesh disposes it. The last three do nothing
 * while no mesh exists.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.GL10Compat;

public class EditorBoundingRect extends BoundingRect {
    /**
     * A packed float color written into every vertex; constructors given useSecondColor false keep
     * the default from this initializer.
     */
    private float color = defaultColor;
    private Mesh mesh;
    private final static float defaultColor = Color.toFloatBits(255,0,0,0);
    private final static float secondColor = Color.toFloatBits(100,100,0,0);
    public EditorBoundingRect(final float x, final float y, final float width, final float height) {
        super(x,y,width,height);
        this.color = defaultColor;
    }

    public EditorBoundingRect(final float x, final float y, final float width, final float height, final float color) {
        super(x,y,width,height);
        this.color = color;
    }

    public EditorBoundingRect(final float x, final float y, final float width, final float height, final boolean useSecondColor) {
        super(x,y,width,height);
        if(useSecondColor) {
            this.color = secondColor;
        }
    }

    public EditorBoundingRect(final BoundingRect rect) {
        super(rect);
        this.color = defaultColor;
    }

    public EditorBoundingRect(final BoundingRect rect, final float color) {
        super(rect);
        this.color = color;
    }

    public EditorBoundingRect(final BoundingRect rect, final boolean useSecondColor) {
        super(rect);
        if(useSecondColor) {
            this.color = secondColor;
        }
    }

    public void activateMesh() {
        // A static mesh of 4 vertices and 4 indices, each vertex holding three position floats and
        // one packed color float.
        this.mesh = new Mesh(true,4,4,
                new VertexAttribute(Usage.Position, 3, "a_position"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_color")
        );
        // The mesh field is assigned before this call, because updateMesh skips its work while the
        // field is null.
        this.updateMesh();

        this.mesh.setIndices(new short[] {0, 1, 2, 3});
    }
    public void deactivateMesh() {
        if(this.mesh != null) {
            this.mesh.dispose();
            this.mesh = null;
        }
    }

    public void drawMesh() {
        if(this.mesh != null) {
            // GL_LINE_LOOP joins the last corner back to the first, closing the outline.
            GL10Compat.render(this.mesh, GL20.GL_LINE_LOOP, 0, 4);
        }
    }

    public void updateMesh() {

        if(this.mesh != null) {
            // Corners run clockwise from right top, e.g. x 1, y 2, width 3, height 4 gives (4,6),
            // (4,2), (1,2), (1,6); after the bounds change, this must be called again.
            this.mesh.setVertices(new float[] {
                    //right top
                    this.x+this.width, this.y+this.height, 0, this.color,
                    //right bottom
                    this.x+this.width, this.y, 0, this.color,
                    //left bottom
                    this.x, this.y, 0, this.color,
                    //left top
                    this.x, this.y+this.height, 0, this.color
            });

        }

    }
}
