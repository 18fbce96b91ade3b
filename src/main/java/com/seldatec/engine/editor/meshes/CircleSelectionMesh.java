/*
 * Draws a circle outline as a closed loop of lineCount points around position and hit-tests by
 * distance from the centre.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.GL10Compat;

public class CircleSelectionMesh extends AbstractSelectionMesh {

	protected float radius;

	/**
	 * Shared by every instance; each mesh is sized from this value when it is activated.
	 */
	protected static int lineCount = 16;

	public CircleSelectionMesh(Vector2 position, float radius) {
		super(position);
		this.radius = radius;
	}

	@Override
	public void draw() {
		if (mesh != null)
			GL10Compat.render(mesh, GL20.GL_LINE_LOOP);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	public void update() {
		if (mesh != null) {
			// Three floats per vertex: x, y and the packed colour, matching the two-component
			// position attribute.
			float[] vertices = new float[lineCount * 3];
			float alpha = 0;
			// e.g. 16 points give steps of 22.5°, so radius 2 at (0,0) puts the first two points
			// at (2,0) and about (1.85,0.77).
			float alphaStep = (float) (2 * Math.PI) / lineCount;
			for (int i = 0, v = 0; i < lineCount; i++, v += 3) {

				float y = (float) (Math.sin(alpha) * radius);
				float x = (float) (Math.cos(alpha) * radius);
				vertices[v] = position.x + x;
				vertices[v + 1] = position.y + y;
				vertices[v + 2] = color;
				alpha += alphaStep;
			}
			mesh.setVertices(vertices);
		}
	}

	@Override
	public boolean isTouched(Vector2 point) {
		float dst = position.dst(point);
		return dst <= radius;
	}

	@Override
	public void activate() {
		mesh = new Mesh(true, lineCount, lineCount, new VertexAttribute(
				Usage.Position, 2, "a_position"), new VertexAttribute(
				Usage.ColorPacked, 4, "a_color"));
		// Fills the vertices only because mesh was just assigned; the indices are set afterwards.
		update();
		short indices[] = new short[lineCount];
		for (short i = 0; i < lineCount; i++) {
			indices[i] = i;
		}
		mesh.setIndices(indices);

	}

	@Override
	public AbstractSelectionMesh copy() {
		return new CircleSelectionMesh(position, radius);
	}

}
