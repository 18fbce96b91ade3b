package com.seldatec.engine.ai;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A* over PathNode graphs. The open list is kept sorted by fitness, and nodeMap holds one planning
 * record per visited node, including its closed flag. Both are cleared per call, so one instance
 * serves one search at a time.
 */
public class AStar {

  private LinkedList<PathPlanNode> openSet;
  private HashMap<PathNode, PathPlanNode> nodeMap;
  private PathNode startNode;
  private PathNode goalNode;

  public AStar() {
    openSet = new LinkedList<PathPlanNode>();
    nodeMap = new HashMap<PathNode, PathPlanNode>();
  }

  /**
   * Throws on a null node. Returns null when start equals goal or when the goal cannot be reached.
   */
  public PathPlan createPathPlan(final PathNode startNode,
      final PathNode goalNode) {
    PathPlan plan = null;
    if (startNode == null) {
      throw new IllegalArgumentException("StartNode must not be null.");
    }
    if (goalNode == null) {
      throw new IllegalArgumentException("GoalNode must not be null.");
    }
    // Equal start and goal give null rather than a one-node plan. Callers detect this case by
    // comparing the nodes themselves.
    if (startNode == goalNode) {
      return plan;
    }

    openSet.clear();
    nodeMap.clear();

    this.startNode = startNode;
    this.goalNode = goalNode;

    addToOpenSet(startNode, null);

    // while the open set is not empty
    while (!openSet.isEmpty()) {
      // let 'current node' be node with the lowest f_score value
      final PathPlanNode currentNode = openSet.get(0);


      // if current node is goal node return reconstruct_path()
      if (currentNode.getPathNode() == goalNode) {
        // The list is sorted, so the head always has the lowest fitness.
        return rebuildPath(currentNode);
      }

      // remove current node from openList
      openSet.removeFirst();

      // move current node to closed list
      addToClosedSet(currentNode);

      // for each neighbourNode of currentNode
      Collections.emptyList();
      for (final PathNode neighbourNode : currentNode.getPathNode()
                                                     .getNeighbours()) {
        PathPlanNode pathPlanNeighbour = null;
        // if current neighbourNode is in closedSet continue
        // skip the decision whether this current neighbourNode is in
        // the openSet or not
        if (nodeMap.containsKey(neighbourNode)) {
        	pathPlanNeighbour = nodeMap.get(neighbourNode);
        	if (pathPlanNeighbour != null) {
        		if (pathPlanNeighbour.isClosed()) {
					continue;
				}
        	}
        }

        // cost of reaching the neighbour through the current node
        final float costForThisPath = currentNode.getGoal()
            + neighbourNode.getCostFromNode(currentNode.getPathNode());

        final boolean isPathBetter;

        // if current neighbourNode is not in open_list
        if (pathPlanNeighbour == null) {
          // A newly added node already links back to currentNode, so no relinking is needed.
          isPathBetter = false;
          pathPlanNeighbour = addToOpenSet(neighbourNode, currentNode);
        } else if (costForThisPath < pathPlanNeighbour.getGoal()) {
          isPathBetter = true;
        } else {
          isPathBetter = false;
        }

        // add neighbour as child of the current node
        if (isPathBetter) {
          // A cheaper route changes the node's fitness, so it is relinked and moved to its new
          // sorted position.
          pathPlanNeighbour.updatePreviousNode(currentNode);
          reInsertNode(pathPlanNeighbour);
        }

      }
    }
    // The open list ran empty without reaching the goal, so there is no path and the result is
    // null.
    return plan;
  }

  private PathPlanNode addToOpenSet(final PathNode node,
      final PathPlanNode prevousNode) {
    PathPlanNode newPathPlanNode;
    if (!nodeMap.containsKey(node)) {
      newPathPlanNode = new PathPlanNode(node, prevousNode, goalNode);
      nodeMap.put(node, newPathPlanNode);
    } else {
      newPathPlanNode = nodeMap.get(node);
      newPathPlanNode.setClosed(false);
    }
    insertNode(newPathPlanNode);
    return newPathPlanNode;
  }

  private void addToClosedSet(final PathPlanNode node) {
    node.setClosed(true);
  }

  // keep the open set sorted so that the node with the lowest fitness is explored first
  private void insertNode(final PathPlanNode node) {
    if (!openSet.isEmpty()) {
      int index = 0;
      for (final PathPlanNode openNode : openSet) {
        // Stops at the first node that is not strictly lower, so a new node goes ahead of existing
        // nodes with equal fitness.
        if (openNode.hasLessFitnessThan(node)) {
          index++;
        } else {
          break;
        }
      }
      openSet.add(index, node);
    } else {
      openSet.addLast(node);
    }
  }

  /**
   * Removes the node if it is in the open list, then inserts it in sorted order. A node not in the
   * list is simply added.
   */
  private void reInsertNode(final PathPlanNode node) {
    boolean found = false;
    for (final PathPlanNode openNode : openSet) {
      if (node == openNode) {
        found = true;
      }
    }
    if (found) {
      openSet.remove(node);
      insertNode(node);
    } else {
      insertNode(node);
    }
  }

  /**
   * Follows predecessor links from the goal back to the start, so nodes are handed to addNode goal
   * first.
   */
  private PathPlan rebuildPath(final PathPlanNode goalNode) {
    PathPlanNode node = goalNode;
    final PathPlan plan = new PathPlan();
    while (node != null) {
      plan.addNode(node.getPathNode());
      node = node.getPrevious();
    }
    return plan;
  }

}
