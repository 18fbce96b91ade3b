package com.seldatec.engine.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlWriter;
import com.seldatec.engine.map.MapTags;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes graph structure to a file represented by the XmlWriter
 * 
 * @see XmlWriter
 * @see PathGraph
 * @see PathNode
 * @see PathArc
 * 
 */
public class PathGraphWriter {
	private final PathGraph pathGraph;
	private final XmlWriter xml;
	private final HashMap<PathNode, Integer> nodeIdMap;

	public PathGraphWriter(PathGraph pathGraph, XmlWriter xml)
			throws IOException {
		this.pathGraph = pathGraph;
		this.xml = xml;

		nodeIdMap = new HashMap<PathNode, Integer>();

		// Ids are the node list indices, 0 to n-1, so they only hold within this file.
		int id = 0;
		for (PathNode node : pathGraph.getNodes()) {
			nodeIdMap.put(node, id);
			id++;
		}

		// The whole graph is written as soon as the writer is constructed.
		startWriting();
	}

	/**
	 * Starts to write the graph structure to the XmlWriter
	 * 
	 * @throws IOException
	 */
	private void startWriting() throws IOException {
		xml.element(MapTags.pathGraph.toString());

		for (PathNode node : pathGraph.getNodes()) {
			writeNode(node);
		}

		// Nodes are written before arcs, since the parser resolves arc ends from nodes already
		// read.
		for (PathArc arc : pathGraph.getArcs()) {
			writeArc(arc);
		}

		xml.pop();
	}

	/**
	 * Writes a node
	 * 
	 * @param n
	 *            the node to write
	 * @throws IOException
	 */
	private void writeNode(PathNode n) throws IOException {
		xml.element(MapTags.node.toString());

		int id = nodeIdMap.get(n).intValue();
		xml.attribute(MapTags.id.toString(), String.valueOf(id));
		xml.attribute(MapTags.position.toString(), write(n.getPosition()));

		xml.attribute(MapTags.tolerance.toString(),
				String.valueOf(n.getTolerace()));

		xml.attribute(MapTags.forceJump.toString(),
				String.valueOf(n.getForceJump()));
		xml.attribute(MapTags.forceOnGround.toString(),
				String.valueOf(n.getForceBeingOnGround()));

		xml.pop();
	}

	/**
	 * Writes an arc
	 * 
	 * @param a
	 *            the arc to write
	 * @throws IOException
	 */
	private void writeArc(PathArc a) throws IOException {
		xml.element(MapTags.arc.toString());

		PathNode[] nodes = a.getNeighbours();

		// Both arc ends must be nodes of this graph. An unknown node has no id, and intValue
		// throws NullPointerException.
		int idA = nodeIdMap.get(nodes[0]).intValue();
		int idB = nodeIdMap.get(nodes[1]).intValue();

		xml.attribute(MapTags.nodeAId.toString(), String.valueOf(idA));
		xml.attribute(MapTags.nodeBId.toString(), String.valueOf(idB));

		xml.attribute(MapTags.weight.toString(), String.valueOf(a.getWeight()));

		xml.pop();
	}

	/**
	 * Writes x|y, so (1.5, 2) becomes 1.5|2.0.
	 */
	private String write(Vector2 vector) {
		StringBuilder sb = new StringBuilder(String.valueOf(vector.x));
		sb.append("|");
		sb.append(vector.y);

		return sb.toString();
	}
}
