/*
 * Search record for one path node in an A*-style search: it links back to the record it was
 * reached from and keeps the cost so far, a straight-line estimate to the goal, and their sum,
 * which is used to rank records.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;

public class PathPlanNode {
	
	//Calculated costs to the goals. 
	private float goal;
	private float heuristic;
	private float fitness;
	
	// Linked listed nodes.
	private PathPlanNode previousNode;
	// Current node
	private final PathNode currentNode;

	private final PathNode goalNode;
	
	// Whether this node is already extended.
	private boolean closed;

	public PathPlanNode getPrevious()
	{
		return this.previousNode;
	}

	public PathNode getPathNode()
	{
		return this.currentNode;
	}

	public boolean isClosed()
	{
		return this.closed; 
	}

	public float getGoal()
	{
		return this.goal;
	}

	public float GetHeuristic()
	{
		return this.heuristic;
	}
	
	public float GetFitness()
	{
		return this.fitness;
	}

	/**
	 * The goal node must not be null, since the estimate reads its position at once.
	 */
	public PathPlanNode(PathNode currentNode, PathPlanNode prevousNode, PathNode goalNode)
	{
		if(currentNode== null) { throw new IllegalArgumentException("CurrentNode must not be null."); }
		this.currentNode = currentNode;
		this.previousNode = prevousNode;
		this.goalNode = goalNode;
		this.closed = false;
		
		updateHeuristics();

	}

	public void updatePreviousNode(PathPlanNode prevousNode)
	{
		this.previousNode = prevousNode;
		updateHeuristics();
	}

	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	public boolean hasLessFitnessThan(PathPlanNode otherNode)
	{
		return this.fitness < otherNode.GetFitness();
	}

	/**
	 * The cost so far adds getCostFromNode to the previous record's cost, so the previous node
	 * must share an arc with this one or this throws. For example, a cost of 5 so far, a step cost
	 * of 3 and 4 units to the goal give a fitness of 12.
	 */
	private void updateHeuristics()
	{
		if (this.previousNode != null)
		{
			this.goal = this.previousNode.getGoal()
					+ this.currentNode.getCostFromNode(this.previousNode.getPathNode());
		}
		else
		{
			this.goal = 0;
		}

		Vector2 distance = this.currentNode.getPosition().sub(this.goalNode.getPosition());
		this.heuristic = distance.len();
		this.fitness = this.goal + this.heuristic;
	}

}
