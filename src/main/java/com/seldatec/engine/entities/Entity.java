package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.IDisposable;
import com.seldatec.engine.utils.IDrawable;
import com.seldatec.engine.utils.IMovable;
import com.seldatec.engine.utils.IRotatable;
import com.seldatec.engine.utils.ISelectable;
import com.seldatec.engine.utils.IUpdatable;
import com.seldatec.engine.utils.IntegerAttributeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic class for all entities (like players, blocks, ...)
 */
public abstract class Entity implements IDrawable, IMovable, IRotatable, IUpdatable, IDisposable, ISelectable, Comparable<Entity> {

	//the lower the number, the more in the background
	protected int layer;

	protected IOnMoveHandler moveHandler;

	/**returns true if the entity should be drawn*/
	public boolean isVisible() {
		return true;
	}

	/**If this entity is part of a bigger entity, child will be a list of the other subentities*/
	private List<Entity> children = new ArrayList<Entity>(0);

	/**
	 * @return a list of all subentities of this entitiy or an empty list if this entity has no children
	 */
	public List<Entity> getChildren(){
		return children;
	}

	/**If this entity is part of a bigger entity, parent will be a different (bigger) entity*/
	private Entity parent;

	/**
	 * @return the parent entity or null if this entity has no parent.
	 * Parent entity is not null only if this entity is a subobject of a bigger one
	 */
	public Entity getParent() {
		return parent;
	}
	/**Set the parent of the actuall entity*/
	private void setParent(Entity e) {
		parent = e;
		// The parent has to be assigned before this call, because the relative position is
		// measured against it.
		updateRelativePosition();
	}

	/**The relative position to its parent**/
	private Vector2 relativePosition;
	/**Updates the relative position*/
	public void updateRelativePosition() {
		// Needs a non-null parent. Stores own position minus parent position, e.g. child (5,3)
		// with parent (2,1) gives (3,2).
		relativePosition = new Vector2(getPosition()).sub(parent.getPosition());
	}

	/**
	 * Add the given entity as a subentity to this Entity
	 * @param e The entity to attach to
	 */
	public void attachEntity(Entity e){
		// Detaching from the old parent first keeps an entity in at most one children list.
		if(e.getParent() != null){
			e.getParent().dettachEntity(e);
		}
		this.children.add(e);
		e.setParent(this);
	}

	/**
	 * Remove and dettach the given entity from this Entity
	 * @param e The entity to remove
	 */
	public void dettachEntity(Entity e){
		this.children.remove(e);
		// Clears the field directly rather than through setParent, so no relative position is
		// computed against a null parent.
		e.parent = null;
	}

	@Override
	public float getRotation() {
		return 0;
	}

	@Override
	public void setRotation(float newAngle) {
		// The base rotation is always 0, so children turn by the full newAngle.
		updateChildRotation(newAngle);
	}

	/**
	 * The relative position of a child entitiy is updated after the parent was rotated around new Angle with respect to the parent position
	 * @param newAngle the new angle of the parent entitiy
	 */
	protected void updateChildRotation(float newAngle) {
		Vector2 position = getPosition();
		float angle = getRotation();

		// A fresh vector is created for every child, so each child receives its own instance in
		// setPosition.
		Vector2 childPos;
		for(Entity child : children){
			//update rotation
			childPos = new Vector2(child.getPosition());
			childPos.sub(position);
			// Rotates the child's offset around this entity's position by the change in angle, in
			// degrees. For example, offset (1,0) with a change of 90 becomes (0,1).
			childPos.rotate(newAngle-angle);
			child.setRotation(newAngle);
			childPos.add(position);

			//set new Pos
			child.setPosition(childPos);
		}
	}

	@Override
	public void setPosition(Vector2 position) {
		// The base class stores no position and only reports the current bounding box to the
		// handler.
		if(moveHandler != null){
			moveHandler.onMove(getBoundingBox());
		}
	}

	/**
	 * Update child positions after movement of parent
	 * @param position new position of parent entity
	 */
	protected void updateChildPosition(Vector2 position){
		if(children.isEmpty()){
			return;
		}
		Entity child;
		Vector2 childPos;
		// The size is read once, so children must not be added or removed while this loop runs.
		int size = children.size();
		for(int i = 0; i < size; i++){
			child = children.get(i);
			childPos = child.getPosition();
			// Overwrites the vector returned by the child's getPosition in place. Parent (10,4)
			// plus offset (3,2) gives (13,6).
			childPos.set(position).add(child.relativePosition);
			child.setPosition(childPos);
		}
	}

	@Override
	public void setOnMoveHandler(IOnMoveHandler handler) {
		moveHandler = handler;
	}

	@Override
	public IOnMoveHandler getOnMoveHandler() {
		return moveHandler;
	}

	/****************/
	/*****Layer*****/
	/****************/
	
	public void setLayer(int layer){
		this.layer = layer;
	}

	public int getLayer(){
		return layer;
	}

	/**
	 * Creates a new object of the same type and values as this one
	 * @return A newly created copy of the actual object or null if not implemented
	 */
	public abstract Entity copy();

	public abstract void addToMap(Map map);

	public abstract void removeFromMap(Map map);

	/*********************/
	/****Compare logic****/
	/*********************/

	@Override
	public int compareTo(Entity other) {
		// Lower layers sort first, which puts them further in the background. Comparing instead of
		// subtracting avoids int overflow.
		return (layer>other.layer ? 1 : (layer<other.layer ? -1 : 0));
	}

	/*****************************/
	/*****Editor functionality*****/
	/*****************************/

	/**
	 * Create the EditorSelectable representing this Entity in the editor
	 * @return the representation
	 */
	public abstract IEditorSelectable getEditorSelectable();

	public void createAttributesUI(IEditorAttributesUICreator ui) {
		/*create default UI*/
		ui.addTextField("layer", new IntegerAttributeListener() {
			@Override
			public void setInteger(int value) {
				layer = value;
			}			
			@Override
			public int getInteger() {
				return layer;
			}
		});
	}

	public void reset() {
		
	}

}
