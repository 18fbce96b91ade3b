package com.seldatec.engine.editor;

import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.QuadTree;
import com.seldatec.engine.utils.QuadTreeItem;
import com.seldatec.engine.utils.QuadTreeNode;

/**
 * Quad tree whose nodes and items are all the editor versions.
 */
public class EditorQuadTree<T> extends QuadTree<T>
{
	
	/**
	 * Constructor.
	 * 
	 * @param maxItems
	 *            The maximum items that can be stored in this node before it
	 *            creates sub nodes.
	 */
	public EditorQuadTree(final BoundingRect rect, final int maxItems)
	{
		// The root made by the super constructor is replaced with an editor node that reports
		// resizes to this tree.
		super(rect, maxItems);
		
		// Set this as resizeable marking this as the root node. This must be done in each
		// contructor.
		root = new EditorQuadTreeNode<T>(rect, maxItems, this);
	}

	@Override
	protected QuadTreeNode<T> createQuadTreeNode(BoundingRect rect, int maxItems)
	{
		// Used for nodes made after the root, so subdivisions are editor nodes too.
		return new EditorQuadTreeNode<T>(rect, maxItems, this);
	}

	@Override
	protected QuadTreeItem<T> createQuadTreeItem(T parent, int layer, BoundingRect rect)
	{
		return new EditorQuadTreeItem<T>(parent, layer, rect);
	}
}
