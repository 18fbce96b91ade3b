/*
 * Axis-aligned rectangle outline centred on position, with a hit test that counts only points
 * strictly inside.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.GL10Compat;

public class RectangleSelectionMesh extends AbstractSelectionMesh {




	private float width;
	private float height;

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public RectangleSelectionMesh(Vector2 position, float width, float height) {
		super(position);
		this.width = width;
		this.height = height;

	}

	@Override
	public void draw() {
		if (mesh != null) {
			GL10Compat.render(mesh, GL20.GL_LINE_STRIP);
		}
	}

	@Override
	public void update() {
		if (mesh != null) {
			// Corners go top-right, bottom-right, bottom-left, top-left; a 4×2 rectangle centred
			// at (0,0) gives (2,1), (2,-1), (-2,-1) and (-2,1).
			float x1 = position.x + width / 2;
			float y1 = position.y + height / 2;
			float x2 = position.x + width / 2;
			float y2 = position.y - height / 2;
			float x3 = position.x - width / 2;
			float y3 = position.y - height / 2;
			float x4 = position.x - width / 2;
			float y4 = position.y + height / 2;
			mesh.setVertices(new float[] { x1, y1, color, x2, y2, color, x3, y3,
					color, x4, y4, color });
		}
	}

	@Override
	public boolean isTouched(Vector2 point) {
		float x1 = position.x - width / 2;
		float x2 = position.x + width / 2;
		float y1 = position.y - height / 2;
		float y2 = position.y + height / 2;
		return point.x > x1 && point.x < x2 && point.y > y1 && point.y < y2;
	}

	@Override
	public void activate() {
		this.mesh = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position, 2,
				"a_position"), new VertexAttribute(Usage.ColorPacked, 4,
				"a_color"));
		update();
		// Drawn as a line strip, these indices trace the four sides back to corner 0 and then a
		// diagonal to corner 2, which is why the mesh holds six indices.
		mesh.setIndices(new short[] { 0, 1, 2, 3, 0, 2 });
	}

	@Override
	public AbstractSelectionMesh copy() {
		return new RectangleSelectionMesh(position, width, height);
	}

}
