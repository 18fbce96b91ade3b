package com.seldatec.engine.editor;

import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.QuadTreeItem;

/**
 * An item in the QuadTree with more funtionality needed for the editor. This also uses
 * EditorBoundingRect.
 */
public class EditorQuadTreeItem<T> extends QuadTreeItem<T>
{
	public EditorQuadTreeItem(final T parent, final int layer, final BoundingRect rect)
	{
		super(parent, layer, rect);

		// Test if the given rectangle is an EditorBoundingRect.
		if (!(rect instanceof EditorBoundingRect))
		{
			this.rect = new EditorBoundingRect(rect, true);
		}
	}

	@Override
	public void onMove(BoundingRect newRect)
	{
		// The new bounds are copied into the existing rect, which must be an EditorBoundingRect
		// for its mesh refresh.
		rect.set(newRect);
		((EditorBoundingRect) rect).updateMesh();
		
		// The handler is optional.
		if(handler != null) handler.ItemMove(this);
	}
}
