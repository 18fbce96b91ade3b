/*
 * Rectangle outline of the given width and height, centred on position and rotated by rotation
 * degrees, drawn with the base line strip. update writes to the mesh without a null check, so
 * activate, which creates the mesh, must come first.
 */
package com.seldatec.engine.editor.meshes;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;

public class RotatableRectangleSelectionMesh extends AbstractSelectionMesh {


	
	private float width;
	private float height;
	private float rotation;
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	
	public void setHeight(float h) {
		this.height = h;
	}
	
	public void setWidth(float w) {
		this.width = w;
	}

	public RotatableRectangleSelectionMesh(float width, float height, float rotation,
			Vector2 position) {
		super(position);
		this.width = width;
		this.height = height;
		this.rotation = rotation;
	}

	@Override
	public void update() {
		// Each corner is its offset from the centre, rotated and then moved to position; before
		// rotation the order is bottom-left, bottom-right, top-right, top-left.
		Vector2 pos = new Vector2(0, 0);
		pos.sub(width / 2, height / 2);
		pos.rotate(rotation);
		pos.add(position);
		float x1 = pos.x;
		float y1 = pos.y;
		pos.set(width / 2, -height / 2);
		pos.rotate(rotation);
		pos.add(position);
		float x2 = pos.x;
		float y2 = pos.y;
		pos.set(width / 2, height / 2);
		pos.rotate(rotation);
		pos.add(position);
		float x3 = pos.x;
		float y3 = pos.y;
		pos.set(-width / 2, +height / 2);
		pos.rotate(rotation);
		pos.add(position);
		float x4 = pos.x;
		float y4 = pos.y;
		mesh.setVertices(new float[] { x1, y1, color, x2, y2, color, x3, y3,
				color, x4, y4, color });
	}

	@Override
	public boolean isTouched(Vector2 point) {
		boolean touched = false;
		float x = position.x - width / 2;
		float y = position.y - height / 2;
		// Quick rejection: every point of the rotated rectangle lies within one half-diagonal of
		// the centre, and the centre is one half-diagonal from this unrotated corner, so any point
		// farther away than the full diagonal cannot hit.
		if (!(point.dst(x, y) > Math.sqrt(width * width + height * height))) {
			// rotate the point back around the centre, then test against the unrotated bounds
			Vector2 newPoint = new Vector2(point.x - x - width / 2, point.y - y
					- height / 2);
			// e.g. a 4×2 rectangle at (0,0) with rotation 90: the point (0.5,1.5) becomes
			// (1.5,-0.5), which lies inside x in (-2,2) and y in (-1,1), so it is touched.
			newPoint.rotate(-rotation);
			newPoint.add(width / 2 + x, height / 2 + y);
			if (newPoint.x > x && newPoint.x < width + x && newPoint.y > y
					&& newPoint.y < height + y)
				touched = true;
		}
		return touched;
	}

	@Override
	public void activate() {
		this.mesh = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position, 2,
				"a_position"), new VertexAttribute(Usage.ColorPacked, 4,
				"a_color"));
		update();
		mesh.setIndices(new short[] { 0, 1, 2, 3, 0, 2 });
	}

	@Override
	public AbstractSelectionMesh copy() {
		return new RotatableRectangleSelectionMesh(width, height, rotation, position);
	}


}
