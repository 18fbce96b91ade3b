/*
 * Extends a map wall with editor support: its Box2D body can be taken out of the world and put
 * back, and a two-vertex line mesh can be built, refreshed and drawn between the wall's two edge
 * points while it is selected. The position can also be saved and read back later.
 * ActivateSelectionMesh must run before UpdateSelectionMesh, which writes to the mesh without a
 * null check.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.map.Wall;
import com.seldatec.engine.utils.GL10Compat;

public class EditorWall extends Wall {

	
	/**
	 * Holds its own copy from SavePosition, so later moves of the wall leave it unchanged; it
	 * stays null until SavePosition is first called.
	 */
	private Vector2 savedPosition;
	public EditorWall(World world, Vector2 edgeA, Vector2 edgeB) {
		super(world, edgeA, edgeB);
	}

	private Mesh selectionMesh = null;
	private static final float selectionColor = Color.toFloatBits(255, 0, 0, 0);

	/**
	 * Destroys the body through the world it belongs to and drops the reference, so the body must
	 * exist when this is called; activateBody builds a new one.
	 */
	public void deactivateBody() {
		body.getWorld().destroyBody(body);
		body = null;
	}
	
	public void activateBody(World world) {
		createBody(world);
	}

	public void DrawSelectionMesh() {
		if (selectionMesh != null) {
			GL10Compat.render(selectionMesh, GL20.GL_LINE_STRIP);
		}
	}

	public void ActivateSelectionMesh() {
		// Sized for exactly the two edge points and the two indices that join them as one line
		// segment.
		selectionMesh = new Mesh(true, 2, 2, new VertexAttribute(Usage.Position,
				3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4,
				"a_color"));
		UpdateSelectionMesh();
		selectionMesh.setIndices(new short[] { 0, 1 });
	}

	public void DeactivateSelectionMesh() {
		if (selectionMesh != null) {
			selectionMesh.dispose();
			selectionMesh = null;
		}
	}

	/**
	 * Each vertex is x, y, a z of 0 and one packed colour float, matching the three-component
	 * position attribute and the packed colour attribute.
	 */
	public void UpdateSelectionMesh() {
		selectionMesh.setVertices(new float[] { edgeA.x, edgeA.y, 0,
				selectionColor, edgeB.x, edgeB.y, 0, selectionColor });
	}
	

	/**
	 * True when either endpoint lies strictly inside the box from position to
	 * position+(width,height); e.g. a 10×10 box at (0,0) with edgeA at (5,5) gives true even if
	 * edgeB is (20,20).
	 */
	public boolean IsInRectangle(Vector2 position, float width, float height) {
		return edgeA.x > position.x && edgeA.x < position.x + width
				&& edgeA.y > position.y && edgeA.y < position.y + height
				|| edgeB.x > position.x && edgeB.x < position.x + width
				&& edgeB.y > position.y && edgeB.y < position.y + height;
	}

	public void SavePosition() {
		savedPosition = new Vector2(this.getPosition());
	}

	public Vector2 GetSavedPosition() {
		return savedPosition;
	}

}
