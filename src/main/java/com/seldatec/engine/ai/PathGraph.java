/*
 * Holds the nodes and arcs of a path graph and answers path queries. The findPath overloads snap
 * positions to the closest node with a linear scan, then pass both nodes to the A* helper. Linking
 * registers the arc on both nodes and in the arc list. Removing a node takes its arcs out of that
 * list and disposes the node. getNodes and getArcs return the live lists.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.IDisposable;

import java.util.ArrayList;
import java.util.Random;

/**
 * A graph for path finding.
 * 
 * 
 */
public class PathGraph implements IDisposable {
	private ArrayList<PathNode> nodes;
	private ArrayList<PathArc> arcs;

	private AStar aStar;

	public PathGraph() {
		nodes = new ArrayList<PathNode>();
		arcs = new ArrayList<PathArc>();

		aStar = new AStar();
	}

	public ArrayList<PathNode> getNodes() {
		return nodes;
	}

	public ArrayList<PathArc> getArcs() {
		return arcs;
	}

	/**
	 * Linear scan by Euclidean distance; returns null for an empty graph.
	 */
	public PathNode findClosestNode(Vector2 position) {
		PathNode returnNode;

		if (nodes.isEmpty()) {
			returnNode = null;
		} else {
			returnNode = nodes.get(0);
			Vector2 diff;
			float length;
			float minLength = Float.MAX_VALUE;

			for (PathNode node : nodes) {
				diff = new Vector2(position).sub(node.getPosition());

				length = diff.len();

				// The strict comparison keeps the earliest of several equally close nodes.
				if (length < minLength) {
					returnNode = node;
					minLength = diff.len();
				}
			}
		}

		return returnNode;
	}

	public PathNode findFurthestNode(Vector2 position) {
		PathNode returnNode;

		if (nodes.isEmpty()) {
			returnNode = null;
		} else {
			returnNode = nodes.get(0);
			Vector2 diff;
			float length;
			// Starting at 0 with a strict comparison means that when every node lies exactly at
			// the position, the first node is returned.
			float maxLength = 0.0f;

			for (PathNode node : nodes) {
				diff = new Vector2(position).sub(node.getPosition());

				length = diff.len();

				if (length > maxLength) {
					returnNode = node;
					maxLength = diff.len();
				}
			}
		}

		return returnNode;
	}

	public PathNode findRandomNode() {
		PathNode returnNode;

		if (nodes.isEmpty()) {
			returnNode = null;
		} else {
			// A new Random is created on each call.
			Random rnd = new Random();
			int index = rnd.nextInt(nodes.size());
			returnNode = nodes.get(index);
		}

		return returnNode;
	}

	public PathPlan findPath(Vector2 startPoint, Vector2 endPoint) {
		PathNode startNode = findClosestNode(startPoint);
		PathNode goalNode = findClosestNode(endPoint);

		return findPath(startNode, goalNode);
	}

	public PathPlan findPath(Vector2 startPoint, PathNode endPoint) {
		PathNode startNode = findClosestNode(startPoint);

		return findPath(startNode, endPoint);
	}

	public PathPlan findPath(PathNode startPoint, Vector2 endPoint) {
		PathNode goalNode = findClosestNode(endPoint);

		return findPath(startPoint, goalNode);
	}

	/**
	 * Returns the most efficient pathplan between the start and end node
	 * 
	 * @param startPoint
	 *            the start node
	 * @param endPoint
	 *            the goal node
	 * @return the path plan, or null if one of the nodes is null
	 */
	public PathPlan findPath(PathNode startPoint, PathNode endPoint) {
		// An empty graph also ends here with null, because the overloads pass on the null from
		// findClosestNode.
		if (startPoint == null || endPoint == null) {
			return null;
		} else {
			return aStar.createPathPlan(startPoint, endPoint);
		}
	}

	public PathNode addNode(Vector2 position) {
		PathNode node = new PathNode(position);
		nodes.add(node);
		return node;
	}

	public PathNode addNode(PathNode node) {
		nodes.add(node);
		return node;
	}

	public void removeNode(PathNode node) {
		// Arcs are removed from the graph's list only, not from the node's list being iterated.
		for (PathArc arc : node.getArcs()) {
			arcs.remove(arc);
		}

		nodes.remove(node);
		node.dispose();
	}

	/**
	 * Creates a Pathway between the two nodes.
	 * 
	 * @param nodeA
	 *            the first node
	 * @param nodeB
	 *            the second node
	 */
	public void linkNodes(PathNode nodeA, PathNode nodeB) {
		PathArc arc = new PathArc();

		linkNodes(arc, nodeA, nodeB);
	}

	public void linkNodes(PathArc arc, PathNode nodeA, PathNode nodeB) {
		// Checking before addArc keeps a null from leaving the arc registered on just one node.
		if (nodeA == null || nodeB == null)
			throw new IllegalArgumentException("Nodes must not be null.");

		nodeA.addArc(arc);
		nodeB.addArc(arc);

		arc.linkNodes(nodeA, nodeB);

		arcs.add(arc);
	}

	/**
	 * Disposes every node and then every arc; the lists themselves are not cleared.
	 */
	@Override
	public void dispose() {
		for (PathNode n : nodes) {
			n.dispose();
		}

		for (PathArc a : arcs) {
			a.dispose();
		}
	}
}
