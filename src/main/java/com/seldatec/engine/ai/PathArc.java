package com.seldatec.engine.ai;

/**
 * A pathgraph arc connecting a node to another.
 *
 */
public class PathArc {
	/**
	 * Arcs are undirected, with exactly two end nodes in link order, which the writer saves as
	 * nodeA and nodeB.
	 */
	protected PathNode[] nodes;
	protected float weight;

	protected static final float DEFAULT_WEIGHT = 1f;

	public PathArc() {
		nodes = new PathNode[2];
		weight = DEFAULT_WEIGHT;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * Links this arc to the two given nodes
	 * 
	 * @param a
	 *            the first node
	 * @param b
	 *            the second node
	 */
	void linkNodes(PathNode a, PathNode b) {
		if (a == null)
			throw new IllegalArgumentException("PathNode must not be null.");
		if (b == null)
			throw new IllegalArgumentException("PathNode must not be null.");

		nodes[0] = a;
		nodes[1] = b;
	}

	/**
	 * Returns the internal array, so changes to it change the arc.
	 */
	public PathNode[] getNeighbours() {
		return nodes;
	}

	/**
	 * Returns the other node.
	 * 
	 * @param node
	 *            one of the linked nodes
	 * @return the node on the other end of this arc
	 */
	public PathNode getNeighbour(PathNode node) {
		// Any node other than nodes[0], even an unlinked one, gets nodes[0] back.
		return (node == nodes[0]) ? nodes[1] : nodes[0];
	}

	/**
	 * Removes this arc from its respective nodes
	 */
	public void dispose() {
		// Only valid after linkNodes, since both ends must be set.
		nodes[0].removeArc(this);
		nodes[1].removeArc(this);
	}
}
