/*
 * A waypoint in the map's navigation graph: it stores a position, a tolerance that sets how close
 * an agent must come, flags for jumping and for staying on the ground, and the arcs that link it
 * to neighbouring nodes. Path search asks it for its neighbours and for the cost of reaching it
 * from a neighbour. The map adds and removes it through the map's path graph. Disposal unlinks it
 * from every neighbour, and the editor changes its position, tolerance and flags through attribute
 * fields.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.EditorPathNodeSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BooleanAttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;

import java.util.ArrayList;
import java.util.List;

public class PathNode extends Entity {

	/**
	 * getPosition returns a copy, so changing the returned vector does not move the node.
	 */
	protected Vector2 position;
	protected float tolerance;
	protected List<PathArc> arcs;
	protected boolean forceJump = false;
	protected boolean forceBeingOnground = false;

	/**
	 * A climb from one node up to the next that is higher than this gets a steep extra cost in
	 * getCostFromNode.
	 */
	public static final float MaxJumpHeight = 9.5f;

	protected static final float defaultTolerace = 1f;

	public PathNode() {
		layer = 101;
	}

	/**
	 * Nodes built here start with no arcs and the default tolerance, and the position is copied so
	 * the caller's vector can change freely.
	 */
	public PathNode(Vector2 position) {
		arcs = new ArrayList<>(6);
		this.position = new Vector2(position);
		tolerance = defaultTolerace;
	}

	@Override
	public Vector2 getPosition() {
		return new Vector2(this.position);
	}

	public float getTolerace() {
		return this.tolerance;
	}

	public boolean getForceJump() {
		return this.forceJump;
	}

	public boolean getForceBeingOnGround() {
		return this.forceBeingOnground;
	}

	public void setForceBeingOnGround(boolean force) {
		this.forceBeingOnground = force;
	}

	@Override
	public void setPosition(Vector2 position) {
		// The vector is copied, then any registered move handler is told the new bounding box so
		// it can track where the node now sits.
		this.position = new Vector2(position);
		if (moveHandler != null)
			moveHandler.onMove(getBoundingBox());

	}

	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}

	public void setForceJump(boolean forceJump) {
		this.forceJump = forceJump;
	}

	public List<PathNode> getNeighbours() {

		ArrayList<PathNode> neighbours = new ArrayList<PathNode>(arcs.size());

		for (PathArc arc : arcs) {
			neighbours.add(arc.getNeighbour(this));
		}
		return neighbours;
	}

	public void addArc(PathArc arc) {
		if (arc == null) {
			throw new IllegalArgumentException("PathArc must not be null.");
		}
		arcs.add(arc);
	}

	/**
	 * Needs an existing arc to previousNode and throws otherwise. The cost is the arc weight times
	 * the straight distance, plus 50 per unit of height when this node lies more than
	 * MaxJumpHeight above the previous one: with weight 1, going from (0,0) to (0,12) costs 12 +
	 * 600 = 612, while going to (0,9) costs just 9.
	 */
	public float getCostFromNode(PathNode previousNode) {
		if (previousNode == null) {
			throw new IllegalArgumentException("PathArc must not be null.");
		}

		PathArc arc = findArc(previousNode);

		if (arc == null) {
			throw new IllegalArgumentException("Arc does not exist.");
		}

		Vector2 distance = previousNode.getPosition().sub(this.position);
		Vector2 diff = this.getPosition().sub(previousNode.getPosition());
		return diff.y > MaxJumpHeight ? arc.getWeight() * distance.len() + 50 * Math.abs(diff.y) : arc.getWeight()
				* distance.len();

	}

	/**
	 * Compares by identity, so a distinct node at the same spot finds nothing; returns null when
	 * no arc links the two nodes.
	 */
	public PathArc findArc(PathNode neighbour) {
		for (PathArc arc : arcs) {
			if (arc.getNeighbour(this) == neighbour) {
				return arc;
			}
		}
		return null;
	}

	void removeArc(PathArc arc) {
		arcs.remove(arc);
	}

	@Override
	public void dispose() {

		// Each arc is taken out of the other end's list, and this node's own list is cleared only
		// after the loop so the iteration is not disturbed; an arc that links the node to itself
		// throws instead.
		for (PathArc arc : arcs) {
			if (arc.getNeighbour(this) == this) {
				throw new IllegalStateException("Arc should not have linked two times to the same node.");
			}

			arc.getNeighbour(this).removeArc(arc);

		}
		arcs.clear();
	}

	public List<PathArc> getArcs() {
		return this.arcs;
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public BoundingRect getBoundingBox() {
		// A square of side tolerance centred on the position: tolerance 1 at (5,5) spans 4.5 to
		// 5.5 on each axis.
		float x1 = this.getPosition().x - this.tolerance / 2;
		float y1 = this.getPosition().y - this.tolerance / 2;

		return new BoundingRect(x1, y1, tolerance, tolerance);
	}

	@Override
	public boolean isTouched(Vector2 touchPosition) {
		float x1 = this.getPosition().x - this.tolerance / 2;
		float x2 = this.getPosition().x + this.tolerance / 2;
		float y1 = this.getPosition().y - this.tolerance / 2;
		float y2 = this.getPosition().y + this.tolerance / 2;
		// The comparisons are strict, so a touch exactly on the edge of that square does not
		// count.
		return touchPosition.x > x1 && touchPosition.x < x2 && touchPosition.y > y1 && touchPosition.y < y2;
	}

	@Override
	public PathNode copy() {
		// The copy gets a fresh, empty arc list, so it starts unlinked from the graph.
		PathNode cpy = new PathNode(this.getPosition());

		cpy.setTolerance(this.tolerance);
		cpy.setForceJump(this.forceJump);
		cpy.setForceBeingOnGround(this.forceBeingOnground);
		cpy.setLayer(layer);
		return cpy;
	}

	@Override
	public void addToMap(Map map) {
		map.getPathGraph().addNode(this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.getPathGraph().removeNode(this);
	}
	
	@Override
	public EditorPathNodeSelectable getEditorSelectable() {
		return new EditorPathNodeSelectable(this);
	}

	@Override
	public void createAttributesUI(IEditorAttributesUICreator creator) {
		
		creator.setEntity(this);
		creator.setTitle("PathNode");
		
		super.createAttributesUI(creator);
		
		
		creator.addTextField("Position.x", new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				// Each axis field rebuilds the position and keeps the other coordinate, so
				// setPosition still notifies the move handler.
				PathNode.this.setPosition(new Vector2(value, PathNode.this.getPosition().y));
			}

			@Override
			public float getFloat() {
				return PathNode.this.getPosition().x;
			}

		});
		
		creator.addTextField("Position.y", new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				PathNode.this.setPosition(new Vector2(PathNode.this.getPosition().x, value));
			}

			@Override
			public float getFloat() {
				return PathNode.this.getPosition().y;
			}

		});
		
		creator.addTextField("tolerance", new FloatAttributeListener() {

			@Override
			public void setFloat(float value) {
				PathNode.this.setTolerance(value);
			}

			@Override
			public float getFloat() {
				return PathNode.this.getTolerace();
			}

		});
		
		creator.addCheckBox("forceOnGround", new BooleanAttributeListener() {

			@Override
			public void setBoolean(boolean value) {
				PathNode.this.setForceBeingOnGround(value);
				
			}

			@Override
			public boolean getBoolean() {
				return PathNode.this.getForceBeingOnGround();
			}
			
		});
		
		creator.addCheckBox("forceJump", new BooleanAttributeListener() {

			@Override
			public void setBoolean(boolean value) {
				PathNode.this.setForceJump(value);
				
			}

			@Override
			public boolean getBoolean() {
				return PathNode.this.getForceJump();
			}
			
		});
		
	}

}
