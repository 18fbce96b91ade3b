/*
 * Contract for any object the editor can pick, move, draw with a selection mesh, order by layer,
 * add to or remove from a map, describe through an attributes UI builder and duplicate.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.IMovable;
import com.seldatec.engine.utils.ISelectable;

public interface IEditorSelectable extends ISelectable, IMovable {

	/**
	 * Hit test against a point given in world coordinates.
	 */
	boolean isTouched(Vector2 position);

	Entity getEntity();



	void draw();

	void activateSelectionMesh();

	void updateSelectionMesh();

	void deactivateSelectionMesh();

	void drawSelectionMesh();

	int getLayer();

	void setLayer(int layer);

	void dispose();

	void addToMap(Map map);

	void removeFromMap(Map map);

	void createAttributesUI(IEditorAttributesUICreator attributesUICreator);

	IEditorSelectable copy();

	
}
