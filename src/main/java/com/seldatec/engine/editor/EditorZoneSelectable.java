/*
 * Wraps a zone polygon for the editor and keeps one line-loop mesh over its vertices, which serves
 * as both its normal look and its selection outline. Selecting or deselecting only flips a flag
 * and rewrites the vertex data in the matching colour, first creating the mesh if it was removed.
 * Moving shifts every vertex of the zone in place and then reports the new bounding box to the
 * move handler, if one is set.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Zone;
import com.seldatec.engine.utils.GL10Compat;

import java.util.List;

public final class EditorZoneSelectable extends AbstractEditorSelectable {

	private Mesh editorMesh = null;

	private static final float normalColor = Color.toFloatBits(255, 0, 255, 255);
	private static final float selectionColor = Color.toFloatBits(255, 0, 0,
			100);

	/**
	 * Chooses which packed colour updateSelectionMesh writes into every vertex.
	 */
	private boolean selected = false;

	public EditorZoneSelectable(Zone entity) {
		super(entity);
		activateMesh();
	}

	@Override
	public Zone getEntity() {
		return (Zone) entity;
	}

	public List<Vector2> getVertices() {
		return ((Zone) entity).getVertices();
	}

	@Override
	public void drawSelectionMesh() {
		if (editorMesh != null)
			GL10Compat.render(editorMesh, GL20.GL_LINE_LOOP);
	}

	@Override
	public void activateSelectionMesh() {
		select();

	}

	@Override
	public void draw() {
		if (editorMesh != null) {
			GL10Compat.render(editorMesh, GL20.GL_LINE_LOOP);
		}
	}

	@Override
	public void setPosition(Vector2 position) {
		// Shifts all vertices by one offset so the first vertex lands on position; e.g. a first
		// vertex at (2,3) and a target of (5,5) give an offset of (3,2), which moves a vertex at
		// (4,3) to (7,5).
		Vector2 pos = new Vector2(position);
		Vector2 firstVertex = getVertices().get(0);
		pos.sub(firstVertex);
		for (Vector2 vertex : getVertices()) {
			vertex.add(pos);
		}
		if (moveHandler != null) {
			moveHandler.onMove(entity.getBoundingBox());
		}
	}

	@Override
	public void deactivateSelectionMesh() {
		deselect();

	}

	/**
	 * The mesh's capacity is fixed at the vertex count at this moment, so later updates assume the
	 * zone still has that many vertices.
	 */
	private void activateMesh() {
		int countVertices = getVertices().size();
		editorMesh = new Mesh(true, countVertices, countVertices + 1,
				new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
		updateSelectionMesh();
	}

	@Override
	public void updateSelectionMesh() {
		int countVertices = getVertices().size();
		float color = normalColor;
		if (selected)
			color = selectionColor;
		// Indices are 0 to n-1 in vertex order; the line loop closes the outline back to the first
		// vertex.
		short indices[] = new short[getVertices().size()];
		for (short i = 0; i < getVertices().size(); i++) {
			indices[i] = i;
		}
		// Four floats per vertex: x, y, a z of 0 and the packed colour, matching the two vertex
		// attributes.
		float floatVertices[] = new float[countVertices * 4];
		int i = 0;
		int e = 0;
		while (i < countVertices * 4) {
			floatVertices[i] = getVertices().get(e).x;
			floatVertices[i + 1] = getVertices().get(e).y;
			floatVertices[i + 2] = 0;
			floatVertices[i + 3] = color;
			i += 4;
			e++;
		}
		editorMesh.setIndices(indices);
		editorMesh.setVertices(floatVertices);

	}

	public void removeMesh() {
		if (editorMesh != null) {
			editorMesh.dispose();
			editorMesh = null;
		}
	}

	private void deselect() {
		selected = false;
		if (editorMesh == null) {
			activateMesh();
		} else
			updateSelectionMesh();
	}

	private void select() {
		selected = true;
		if (editorMesh == null) {
			activateMesh();
		} else
			updateSelectionMesh();
	}

	@Override
	public void dispose() {
		super.dispose();
		removeMesh();
	}

	@Override
	public EditorZoneSelectable copy() {
		Zone copy = getEntity().copy();
		EditorZoneSelectable selectable = new EditorZoneSelectable(copy);
		selectable.setPosition(getPosition());
		return selectable;
	}

}
