package com.seldatec.engine.editor;

import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.IResizeable;
import com.seldatec.engine.utils.QuadTreeNode;

/**
 * A quad tree node whose child rectangles and resized world bounds are EditorBoundingRect
 * instances. subdivide creates its children as this same class, so the whole tree below the root
 * stays of this type.
 */
public class EditorQuadTreeNode<T> extends QuadTreeNode<T>
{

	public EditorQuadTreeNode(BoundingRect rect, int maxItems, IResizeable resizeable)
	{
		super(rect, maxItems, resizeable);
	}
	
	public EditorQuadTreeNode(QuadTreeNode<T> parent, BoundingRect rect, int maxItems)
	{
		super(parent, rect, maxItems);
	}
	
	@Override
	protected void subdivide()
	{
		// For a rect at (0,0) of size 8x4, this gives xMid 4, yMid 2 and children of size 4x2. NW
		// is at (0,2), NE at (4,2), SW at (0,0) and SE at (4,0).
		final float xMid = (rect.x + rect.x + rect.width) / 2.0f;
		final float yMid = (rect.y + rect.y + rect.height) / 2.0f;
		final float width = rect.width / 2.0f;
		final float height = rect.height / 2.0f;

		NW = new EditorQuadTreeNode<T>(this, new EditorBoundingRect(rect.x, yMid, width, height), maxItems);
		NE = new EditorQuadTreeNode<T>(this, new EditorBoundingRect(xMid, yMid, width, height), maxItems);
		SW = new EditorQuadTreeNode<T>(this, new EditorBoundingRect(rect.x, rect.y, width, height), maxItems);
		SE = new EditorQuadTreeNode<T>(this, new EditorBoundingRect(xMid, rect.y, width, height), maxItems);

		isPartitioned = true;

		// Remove all items owned by this node and delegate them
		// downward.
		for (int i = 0; i < items.size();)
		{
			// The index advances only when pushItemDown returns false. On true the same index is
			// checked again, so the loop ends only if a true result shrinks items.
			if (!pushItemDown(i))
			{
				i++;
			}
		}
	}

	/**
	 * Resize the world bounds for this QuadTree.
	 */
	@Override
	protected void resizeWorld(BoundingRect b)
	{
		// Find the max bounds of the current tree and the new child.
		float xMin = rect.x;
		// Builds the union of the current bounds and b. With rect (0,0,10,10) and b (-5,2,3,20),
		// the result is (-5,0) with size 15x22, which is then passed to resizeable.resize.
		float xMax = rect.x + rect.width;
		float yMin = rect.y;
		float yMax = rect.y + rect.height;

		if (b.x < xMin)
		{
			xMin = b.x;
		}
		if (b.x + b.width > xMax)
		{
			xMax = b.x + b.width;
		}
		if (b.y < yMin)
		{
			yMin = b.y;
		}
		if (b.y + b.height > yMax)
		{
			yMax = b.y + b.height;
		}

		final float height = yMax - yMin;
		final float width = xMax - xMin;

		final BoundingRect worldRect = new EditorBoundingRect(xMin, yMin, width, height);

		resizeable.resize(worldRect);
	}
}
