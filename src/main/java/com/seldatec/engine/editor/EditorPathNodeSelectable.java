package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.ai.PathArc;
import com.seldatec.engine.ai.PathNode;
import com.seldatec.engine.editor.meshes.CircleSelectionMesh;

/**
 * Shows a path node as a circle whose radius is half the node's tolerance. Selecting and
 * deselecting only recolour this circle; the mesh stays alive. Moving the node also refreshes the
 * line mesh of every attached arc.
 */
public final class EditorPathNodeSelectable extends BasicEditorSelectable
{
	private static final float defaultColor = Color.toFloatBits(255, 100, 0, 0);
	private static final float selectionColor = Color.toFloatBits(255, 0, 0, 0);

	
	public EditorPathNodeSelectable(PathNode node)
	{
		// The mesh is activated in the constructor, so a new instance can be drawn at once in its
		// unselected colour.
		super(node, new CircleSelectionMesh(node.getPosition(), node.getTolerace() / 2f));
		
		selectionMesh.activate();
		selectionMesh.setColor(defaultColor);
		selectionMesh.update();
	}
	
	@Override
	public PathNode getEntity()
	{
		return (PathNode) entity;
	}
	
	@Override
	public void deactivateSelectionMesh() 
	{
		selectionMesh.setColor(defaultColor);
		selectionMesh.update();
	}
	
	@Override
	public void setPosition(Vector2 position) 
	{
		// Each arc is cast to EditorPathArc, so every arc attached to the node must be of that
		// type or the loop throws ClassCastException.
		entity.setPosition(position);
		

		// Update the arcs
			for(PathArc arc : getEntity().getArcs())
			{
				((EditorPathArc) arc).updateSelectionMesh();
			}
			
		moveHandler.onMove(getBoundingBox());;
	}
	
	@Override
	public void updateSelectionMesh()
	{
		selectionMesh.setPosition(getPosition());
		((CircleSelectionMesh) selectionMesh).setRadius(getEntity().getTolerace() / 2f);
		selectionMesh.update();
	}

	@Override
	public void activateSelectionMesh()
	{
		selectionMesh.setColor(selectionColor);
		selectionMesh.update();
	}

	@Override
	public EditorPathNodeSelectable copy()
	{
		// Copies the node itself and wraps the copy in a new selectable with its own mesh.
		return new EditorPathNodeSelectable(getEntity().copy());
	}
	
	@Override
	public void draw()
	{
		drawSelectionMesh();
	};
}
