package com.seldatec.engine.utils;

/**
 * Ein QuadTreeItem ist ein Parent in einem QuadTree. Ein QuadTreeItem besitzt
 * Layer und Boundingrect und kennt den Handler seines aktuellen Knotens.
 * 
 * @param <T>
 * Typ des Parents
 */
public class QuadTreeItem<T> implements Comparable<QuadTreeItem<T>>,IMovable.IOnMoveHandler
{
	/**
	 * Interface für den QuadTreeItemHandler für den Parent im QuadTree
	 * 
	 * @param <T>
	 * Typ des Parents
	 */
	public interface IQuadTreeItemHandler<T>
	{
		/**
		 * Funktion die aufgerufen wird wenn das Parent zerstört werden muss.
		 * 
		 * @param parent
		 * QuadTreeItem dessen Parent zerstört werden muss.
		 */
		public void ItemDestroy(QuadTreeItem<T> parent);
	
		/**
		 * Funktion die aufgerufen wird wenn das Parent aus
		 * seiner aktuelle Fläche/Knoten herausbewegt wurde.
		 * 
		 * @param parent
		 * QuadTreeItem mit Parent.
		 */
		public void ItemMove(QuadTreeItem<T> parent);
	}

	/**
	 * IQuadTreeItemHandler des Items.
	 */
	public IQuadTreeItemHandler<T> handler;

	/**
	 * Position des Parents
	 */
	public BoundingRect rect;

	/**
	 * Layer des Parents
	 */
	public int layer;

	/**
	 * Das Item
	 */
	public T parent;

	/**
	 * Konstrukter
	 * 
	 * @param parent
	 * Parent
	 * 
	 * @param layer
	 * Layer des Parents
	 * 
	 * @param rect
	 * Position des Parents
	 */
	public QuadTreeItem(T parent,int layer, BoundingRect rect)
	{
		this.rect = rect;
		this.layer = layer;
		this.parent = parent;
	}

	@Override
	public void onMove(BoundingRect newRect)
	{
		// Copies into the existing rect so every holder of it sees the new bounds, then lets the
		// current node relocate the item.
		this.rect.set(newRect);
		
		if(this.handler != null)
			this.handler.ItemMove(this);
	}

	@Override
	public int compareTo(QuadTreeItem<T> o)
	{
		// Orders by layer only, ascending; items on the same layer compare equal.
		return this.layer > o.layer ? 1 : (this.layer < o.layer ? -1 : 0); 
	}

	@Override
	public void onDestroy()
	{
		// Without a handler the item is in no node and nothing happens.
		if(this.handler != null)
			this.handler.ItemDestroy(this);
		
	}

	
	@Override
	public void onLayerChanged(int newLayer)
	{
		// Takes effect at the next query, since layer is read when results are grouped.
		this.layer = newLayer;
	}
}
