/*
 * Holds an ordered list of path nodes and walks an agent along it, moving to the next node once
 * the agent comes close enough to the current one.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;
import java.util.LinkedList;

public class PathPlan {

	private LinkedList<PathNode> pathNodeList;
	private Iterator<PathNode> iterator;
	private PathNode currentNode;

	public PathPlan() {
		pathNodeList = new LinkedList<PathNode>();
		iterator = pathNodeList.iterator();
	}

	/**
	 * Must be called after nodes are added, so that the iterator covers them and the first node
	 * becomes current.
	 */
	public void resetPath() {
		iterator = pathNodeList.iterator();
		if (iterator.hasNext()) {
			currentNode = iterator.next();
		} else {
			currentNode = null;
		}
	}

	public Vector2 getCurrentNodePosition() {
		return this.currentNode != null ? this.currentNode.getPosition() : null;
	}

	public PathNode getCurrentNode() {
		return this.currentNode != null ? this.currentNode : null;
	}

	/**
	 * Advances only while nodes remain after the current one, so the last node is never passed.
	 * Reached means within tolerance used as a radius: with a node at (0,0) and tolerance 1, a
	 * position of (0.6,0.6) is about 0.85 away and counts.
	 */
	public boolean checkForNextNode(Vector2 currentPosition, boolean beingOnGround) {
		boolean nodeReached = false;

		if (currentNode == null || (!iterator.hasNext() && currentNode != null)) {
			return nodeReached;
		}

		if (currentNode.forceBeingOnground) {
			if (!beingOnGround) {
				return nodeReached;
			}
		}

		Vector2 distance = new Vector2(currentPosition).sub(currentNode.position);

		if (distance.len() <= currentNode.tolerance) {
			currentNode = iterator.next();
			nodeReached = true;
		}

		return nodeReached;

	}

	public boolean checkForEnd() {
		if (!iterator.hasNext()) {
			return true;
		}
		return false;
	}

	/**
	 * Adds a path node to the front of the path.
	 * @param n The pathnode to be added.
	 */
	void addNode(PathNode n) {
		pathNodeList.addFirst(n);
	}

}
