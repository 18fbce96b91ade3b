/*
 * Draws a path arc in the editor as one coloured line between its two nodes, with the colour set
 * by how far apart the nodes are vertically. activateSelectionMesh builds the line mesh, and
 * updateSelectionMesh refreshes its vertices after a node moves. Deactivating or removing the mesh
 * disposes it. It also supports rectangle hit tests and moving the whole arc, and savePosition
 * keeps a copy of the first node's position so a move can refer back to it.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.ai.AiMoveProcess;
import com.seldatec.engine.ai.PathArc;
import com.seldatec.engine.ai.PathNode;
import com.seldatec.engine.utils.GL10Compat;

public class EditorPathArc extends PathArc
{
	private Mesh selectionMesh = null;
	
	private Vector2 savedPosition;
	
	private static final float colorTooHigh = Color.toFloatBits(255, 0, 0, 0);
	private static final float colorSingleJump = Color.toFloatBits(150, 0, 255, 0);
	private static final float colorDoubleJump = Color.toFloatBits(200, 255, 0, 0);
	private static final float colorDefault = Color.toFloatBits(255, 0, 255, 0);
	
	public void removeSelectionMesh()
	{
		if(selectionMesh != null )
		{
			selectionMesh.dispose();
			selectionMesh = null;
		}
	}
	
	/**
	 * Uses a line strip, so the two indices draw a single segment. Nothing is drawn while the mesh
	 * is inactive.
	 */
	public void drawSelectionMesh()
	{
		if(selectionMesh != null) GL10Compat.render(selectionMesh, GL20.GL_LINE_STRIP);
	}
	
	/**
	 * Builds a mesh with two vertices and two indices. Each vertex holds x, y, z and a packed
	 * colour. The mesh is assigned before updateSelectionMesh runs because that method does
	 * nothing while selectionMesh is null.
	 */
	public void activateSelectionMesh()
	{
		// Create the Mesh
		selectionMesh = new Mesh(true, 4 / 2, 2, 
				new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
				new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"));
		
		updateSelectionMesh();
		
		selectionMesh.setIndices(new short[] {0, 1});
	}
	
	/**
	 * Does the same as removeSelectionMesh, and its null check makes repeated calls harmless.
	 */
	public void deactivateSelectionMesh()
	{
		if(selectionMesh != null)
		{
			selectionMesh.dispose();
			selectionMesh = null;
		}
	}
	
	/**
	 * Takes the absolute vertical difference, so node order does not matter: nodes at y=5 and y=2
	 * both give 3. The first threshold that is exceeded picks the colour, and below all three the
	 * default colour is kept. Vertices are left unchanged if either node is missing.
	 */
	public void updateSelectionMesh()
	{
		if(selectionMesh != null && nodes[0] != null && nodes[1] != null)
		{
			// Calculate color
				float color = colorDefault;
				
				Vector2 diff = new Vector2(nodes[0].getPosition()).sub(nodes[1].getPosition());
				
				if(Math.abs(diff.y) > PathNode.MaxJumpHeight)
				{
					color = colorTooHigh;
				}
				else if(Math.abs(diff.y) > AiMoveProcess.DeltaYBeforeDoubleJumping)
				{
					color = colorDoubleJump;
				}
				else if(Math.abs(diff.y) > AiMoveProcess.DeltaYBeforeJumping)
				{
					color = colorSingleJump;
				}
			
			selectionMesh.setVertices(
					new float[]
							{
							nodes[0].getPosition().x, nodes[0].getPosition().y, 0, color,
							nodes[1].getPosition().x, nodes[1].getPosition().y, 0, color
							});
		}
	}
	
	/** Returns true if either end of the arc lies strictly inside the rectangle defined by the given
	 * 	(position, width, height)
	 */
	public boolean isInRectangle(Vector2 position, float width, float height)
	{
		// The comparisons are strict, so an end lying on the border does not count. With position
		// (0,0) and size 10x10, an end at (10,5) fails because 10 < 10 is false. An arc that
		// crosses the rectangle with both ends outside also returns false.
		Vector2 edgeA = nodes[0].getPosition();
		Vector2 edgeB = nodes[1].getPosition();
		
		return ((edgeA.x > position.x) && (edgeA.x < position.x + width) && (edgeA.y > position.y) && (edgeA.y < position.y + height)) ||
				((edgeB.x > position.x) && (edgeB.x < position.x + width) && (edgeB.y > position.y) && (edgeB.y < position.y + height)); 
	}
	
	/**
	 * Moves the PathArc so that its first node is at the given position, keeping its shape
	 */	
	public void setPosition(Vector2 pos){
		Vector2 edgeA = nodes[0].getPosition();
		Vector2 edgeB = nodes[1].getPosition();
		
		// The offset is copied before either node moves. With nodes at (1,1) and (4,3) and pos
		// (10,10), the offset is (3,2), so the nodes end at (10,10) and (13,12).
		Vector2 delta = new Vector2(edgeB).sub(edgeA);
		
		nodes[1].setPosition(new Vector2(pos).add(delta));
		nodes[0].setPosition(pos);
	}
	
	/**
	 * Save the position of the EditorPathArc. Useful for moving operations.
	 */
	public void savePosition(){
		// Copies the value, so later moves of the node do not change the saved position.
		savedPosition = new Vector2(nodes[0].getPosition());
	}
	
	public Vector2 getSavedPosition(){
		return savedPosition;
	}
}
