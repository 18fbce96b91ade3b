/*
 * Builds a PathGraph from XML attributes. parseNode turns id, position, tolerance and two flags
 * into a PathNode and records it by id. parseArc looks up both ids and links them with a weighted
 * arc. Nodes must be parsed before the arcs that name them: an unknown id yields null from the
 * map, and linkNodes then throws IllegalArgumentException. With a duplicate id the later node
 * replaces the earlier one in the map, but both stay in the graph.
 */
package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.EditorPathArc;
import com.seldatec.engine.map.MapTags;
import com.seldatec.engine.utils.BaseParser;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Parses a path graph from XML attributes
 * 
 * 
 */
public class PathGraphParser extends BaseParser {
	private boolean editorMode;
	/**
	 * Maps file ids to nodes; it is used only to resolve arc endpoints.
	 */
	private HashMap<Integer, PathNode> idNodeMap;
	private PathGraph pathGraph;

	public PathGraphParser(boolean editorMode) {
		this.editorMode = editorMode;
		idNodeMap = new HashMap<Integer, PathNode>();
		pathGraph = new PathGraph();
	}

	/**
	 * @return The parsed PathGraph
	 */
	public PathGraph getPathGraph() {
		return pathGraph;
	}

	/**
	 * Parses nodes
	 * 
	 * @param a
	 *            the attributes of the node element
	 */
	public void parseNode(Attributes a) {
		this.attributes = a;

		int nodeId = parseInteger(MapTags.id);

		Vector2 position = parseVector2(MapTags.position);

		float tolerance = parseFloat(MapTags.tolerance);

		boolean forceJump = parseBoolean(MapTags.forceJump);
		boolean forceOnGround = parseBoolean(MapTags.forceOnGround);

		PathNode node = new PathNode(position);
		node.setForceBeingOnGround(forceOnGround);
		node.setForceJump(forceJump);
		node.setTolerance(tolerance);

		pathGraph.addNode(node);
		idNodeMap.put(nodeId, node);
	}

	/**
	 * Parses arcs
	 * 
	 * @param a
	 *            the attributes of the arc element
	 */
	public void parseArc(Attributes a) {
		this.attributes = a;

		int nodeAId = parseInteger(MapTags.nodeAId);
		int nodeBId = parseInteger(MapTags.nodeBId);

		float weight = parseFloat(MapTags.weight);

		PathArc arc;

		if (!editorMode) {
			arc = new PathArc();
		} else {
			// In editor mode the arc is created as an EditorPathArc instead.
			arc = new EditorPathArc();
		}

		arc.setWeight(weight);

		PathNode nodeA = idNodeMap.get(nodeAId);
		PathNode nodeB = idNodeMap.get(nodeBId);

		pathGraph.linkNodes(arc, nodeA, nodeB);
	}
}
