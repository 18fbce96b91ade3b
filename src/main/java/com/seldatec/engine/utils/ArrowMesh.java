/*
 * Draws an arrow as three line segments: a shaft from otherPoint to arrowPoint and two head
 * strokes that start at arrowPoint. Constructors and setPosition store the end points, calculate
 * derives the two head-stroke ends, and updateVertices rewrites the four vertices and the line
 * indices of the mesh built once in createMesh. calculate must run before updateVertices because
 * it fills arrowLineA and arrowLineB. dispose releases the mesh and clears the reference.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;

public class ArrowMesh {
    private static final float defaultLineLength = 1.0f;
    private static final float defaultColor = Color.toFloatBits(255, 0, 0, 0);

    private Mesh mesh;

    private float arrowLineLength = defaultLineLength;
    private float color = defaultColor;

    protected Vector2 arrowPoint;
    protected Vector2 otherPoint;

    private Vector2 arrowLineA;
    private Vector2 arrowLineB;

    public ArrowMesh(Vector2 otherPoint, Vector2 arrowPoint) {
        this.arrowPoint = arrowPoint;
        this.otherPoint = otherPoint;

        calculate();
        createMesh();
        updateVertices();
    }

    public ArrowMesh(Vector2 otherPoint, Vector2 arrowPoint, Color color) {
        this(otherPoint, arrowPoint);
        this.color = color.toFloatBits();
        updateVertices();
    }

    public ArrowMesh(Vector2 otherPoint, Vector2 arrowPoint, Color color, float arrowLineLength) {
        this(otherPoint, arrowPoint);
        this.color = color.toFloatBits();
        this.arrowLineLength = arrowLineLength;
        // Recomputed because the delegated constructor already ran calculate with the default
        // length.
        calculate();
        updateVertices();
    }

    public void setPosition(Vector2 otherPoint, Vector2 head) {
        this.arrowPoint = head;
        this.otherPoint = otherPoint;
        calculate();
        updateVertices();
    }

    private void createMesh() {
        mesh = new Mesh(false, 4, 6, new VertexAttribute(Usage.Position, 2, "a_position"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
    }

    private void updateVertices() {
        float[] vertices = {otherPoint.x, otherPoint.y, color, arrowPoint.x, arrowPoint.y, color, arrowLineA.x, arrowLineA.y, color, arrowLineB.x, arrowLineB.y, color,};

        mesh.setVertices(vertices);
        // The index pairs 0-1, 1-2 and 1-3 draw the shaft and both head strokes in GL_LINES mode.
        mesh.setIndices(new short[]{0, 1, 1, 2, 1, 3});
    }

    protected void calculate() {
        // v points from the head back along the shaft; adding the perpendicular and then its
        // negation gives two directions 45 degrees to either side. For example, v=(1,0) yields
        // (1,1) and (1,-1), each normalized and scaled to arrowLineLength.
        Vector2 v = new Vector2(otherPoint).sub(arrowPoint).nor();
        Vector2 perp = new Vector2(-v.y, v.x);

        arrowLineA = new Vector2(v).add(perp).nor().scl(arrowLineLength);
        perp.scl(-1f);
        arrowLineB = new Vector2(v).add(perp).nor().scl(arrowLineLength);
        arrowLineA.add(arrowPoint);
        arrowLineB.add(arrowPoint);
    }

    public void render() {
        GL10Compat.render(mesh, GL20.GL_LINES);
    }

    public void dispose() {
        if (mesh != null)
            mesh.dispose();

        mesh = null;
    }
}
