/*
 * Triangle outline inscribed in a circle of radius around position, hit-tested as that circle.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.GL10Compat;

public class TriangleSelectionMesh extends AbstractSelectionMesh {

	private float radius;

	public TriangleSelectionMesh(Vector2 position, float radius) {
		super(position);
		this.radius = radius;
	}

	private final static int lineCount = 3;

	@Override
	public void draw() {
		if (mesh != null)
			GL10Compat.render(mesh, GL20.GL_LINE_LOOP);
	}

	@Override
	public void update() {
		if (mesh != null) {
			float[] vertices = new float[3 * lineCount];
			vertices[0] = position.x;
			// The apex sits straight above the centre and the other two corners sit at 225° and
			// 315°; radius 2 at (0,0) gives (0,2), (-1.41,-1.41) and (1.41,-1.41).
			vertices[1] = position.y + radius;
			vertices[2] = color;
			// sqrt(2) / 2
			float part = 0.70710677f;
			vertices[3] = position.x - radius * part;
			vertices[4] = position.y - radius * part;
			vertices[5] = color;
			vertices[6] = position.x + radius * part;
			vertices[7] = position.y - radius * part;
			vertices[8] = color;
			mesh.setVertices(vertices);
		}
	}

	@Override
	public void activate() {
		// Three vertices joined by three indices, which the line loop in draw closes into a
		// triangle.
		mesh = new Mesh(true, 3, 3, new VertexAttribute(Usage.Position, 2,
				"a_position"), new VertexAttribute(Usage.ColorPacked, 4,
				"a_color"));
		update();
		short indices[] = new short[lineCount];
		for (short i = 0; i < lineCount; i++) {
			indices[i] = i;
		}
		mesh.setIndices(indices);

	}

	@Override
	public AbstractSelectionMesh copy() {
		return new TriangleSelectionMesh(position, radius);
	}

	@Override
	public boolean isTouched(Vector2 point) {
		// Tests against the circle rather than the triangle's edges, so points near the triangle
		// but outside it still count.
		float dst = position.dst(point);
		return dst <= radius;
	}

}
