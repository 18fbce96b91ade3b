/*
 * Draws a rotated rectangle outline, with one diagonal, around an entity that implements ISprite.
 * The mesh exists only between activateSelectionMesh and deactivateSelectionMesh or
 * removeSelectionMesh. updateSelectionMesh works out the four corners from the sprite's size,
 * rotation and surface, and drawSelectionMesh renders them.
 */
package com.seldatec.engine.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.map.Surface;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.GL10Compat;
import com.seldatec.engine.utils.ISprite;

/** Provides an generic implementation for a entity that implements ISprite
 * */
public class EditorSpriteSelectable extends AbstractEditorSelectable
{
	protected Mesh selectionMesh = null;
	protected static final float selectionColor = Color.toFloatBits(0, 255, 0, 0);
	
	/** Creates a new instance for entity
	 * 
	 * @param entity the entity that implements ISprite
	 * */
	public EditorSpriteSelectable(Entity entity)
	{
		super(entity);
		
		// The check runs after super(entity), so the base constructor has already received the
		// entity when a non-sprite is rejected.
		if(!(entity instanceof ISprite)) throw new IllegalArgumentException();
	}
	
	@Override
	public Entity getEntity()
	{
		return entity;
	}
	
	public void removeSelectionMesh()
	{
		if(selectionMesh != null )
		{
			selectionMesh.dispose();
			selectionMesh = null;
		}
	}

	@Override
	public BoundingRect getBoundingBox()
	{
		// Wraps the base bounding box in an EditorBoundingRect.
		return new EditorBoundingRect(super.getBoundingBox());
	}

	private float getWidth()
	{
		return ((ISprite) entity).getWidth();
	}
	
	private float getHeight()
	{
		return ((ISprite) entity).getHeight();
	}

	@Override
	public void updateSelectionMesh()
	{
		if(selectionMesh != null)
		{	
			final float width = getWidth();
			final float height = getHeight();
			final float angle = ((ISprite) entity).getRotation();
			Surface surface = ((ISprite) entity).getSurface();
			
			// Calculate the offset that must be applied to align it with the surface
				Vector2 scalePos = new Vector2(getPosition()).sub((getWidth() - surface.getWidth()) / 2, (getHeight() - surface.getHeight()) / 2);
			
			
			Vector2 pos = new Vector2(0, 0);
 			
			// Each corner is taken relative to the centre, rotated by the angle in degrees, and
			// then moved back by half the size. For width 4, height 2 and angle 90, the corner
			// (-2,-1) rotates to (1,-2) and becomes (3,-1) before scalePos is added. At angle 0 it
			// stays at (0,0).
			pos.sub(width / 2, height / 2);
			pos.rotate(angle);
			pos.add(width / 2, height / 2);
			pos.add(scalePos);
			
			final float x1, y1;
			x1 = pos.x; 
			y1 = pos.y; 
			
			pos.set(width / 2, -height / 2);
			pos.rotate(angle);
			pos.add(width / 2, height / 2);
			pos.add(scalePos);
			
			final float x2, y2;
			x2 = pos.x; 
			y2 = pos.y; 
			
			pos.set(width / 2, height / 2);
			pos.rotate(angle);
			pos.add(width / 2, height / 2);
			pos.add(scalePos);
			
			final float x3, y3;
			x3 = pos.x; 
			y3 = pos.y; 
			
			pos.set(-width / 2, height / 2);
			pos.rotate(angle);
			pos.add(width / 2, height / 2);
			pos.add(scalePos);
			
			final float x4, y4;
			x4 = pos.x; 
			y4 = pos.y; 
			
			// Update the mesh
			selectionMesh.setVertices(
					new float[]{
						x1,y1,selectionColor,
						x2,y2,selectionColor,
						x3,y3,selectionColor,
						x4,y4,selectionColor,
								});
		}
	}

	@Override
	public void drawSelectionMesh()
	{
		if(selectionMesh != null)
		{
			// Renders all six indices, from offset 0.
			GL10Compat.render(selectionMesh, GL20.GL_LINE_STRIP, 0, 6);
		}
	}

	@Override
	public void activateSelectionMesh()
	{
		// Create the mesh
		selectionMesh = new Mesh(true, 4, 6, 
				new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"));
		
		updateSelectionMesh();
		
		// Outline of the quad plus one diagonal
		selectionMesh.setIndices(new short[]{0,1,2,3,0,2});
	}

	@Override
	public void deactivateSelectionMesh()
	{
		if(selectionMesh != null)
		{
			selectionMesh.dispose();
			selectionMesh = null;
		}
	}

	@Override
	public EditorSpriteSelectable copy()
	{
		// Copies the entity and builds a new selectable for it, which starts with no mesh.
		return new EditorSpriteSelectable(getEntity().copy());
	}
	
}
