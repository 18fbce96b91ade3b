package com.seldatec.engine.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;

/**
 * QuadTree Implementation für das schnelle bestimmten von statischen
 * Kollisionen.
 * 
 * @param <T>
 * Typ des Parents
 */
public class QuadTree<T> implements IResizeable
{
	/*
	 * Instanz des Wurzelknotens
	 */
	protected QuadTreeNode<T> root;

	/**
	 * Konstruktor
	 */
	public QuadTree()
	{
		// Starts with an empty world at the origin and 8 items per node; the first insert grows it
		// to cover the origin and the item's rect.
		this(new BoundingRect(0.0f, 0.0f, 0.0f, 0.0f), 8);
	}

	/**
	 * Konstruktor
	 * 
	 * @param world
	 * Bounding Rect der Welt
	 * 
	 * @param maxItems
	 * Maximum an Items per Knoten
	 */
	public QuadTree(BoundingRect world, int maxItems)
	{
		// Only this root node gets the tree as its resize callback.
		this.root = new QuadTreeNode<T>(world, maxItems,this);
	}

	/**
	 * Gibt die Bounding Box der Welt zurück
	 * 
	 * @return
	 * Bounding Box der Welt
	 */
	public BoundingRect getBounds()
	{
		return this.root.getRect();
	}

	/**
	 * Fügt Item hinzu
	 * 
	 * @param parent
	 * Parent
	 * 
	 * @param layer
	 * Layer des Parents
	 * 
	 * @param rect
	 * Position des Parents
	 * 
	 * @return
	 * QuadTreeItem mit EventHandler
	 */
	public QuadTreeItem<T> insert(T parent, int layer, BoundingRect rect)
	{
		if (rect == null)
			throw new IllegalArgumentException("rect must not be null!");
		
		// The rect is kept by reference; later onMove calls update it in place.
		QuadTreeItem<T> target = this.createQuadTreeItem(parent,layer,rect);

		// Growing the root rebuilds the tree through resize(), which replaces root, so root is
		// read again below.
		if ((!root.containsRect(target.rect)))
			root.resizeWorld(target.rect);
		
		this.root.insert(target);
		return target;
	}
	
	/**
	 * Entfernt ein Parent aus dem QuadTree.
	 * 
	 * @param parent
	 * Parent
	 */
	public void remove(T parent)
	{
		// Removes one item whose parent is the same object (==), searching the whole tree.
		this.root.remove(parent);
	}

	/**
	 * Gibt alle Unterknoten dieses QuadTrees zurück.
	 * 
	 * @param subNodes
	 * Liste an diese die Unterknoten angehängt werden
	 */
	public void getSubNodes(List<QuadTreeNode<T>> subNodes)
	{
		// The root comes first, then its descendants depth-first.
		subNodes.add(this.root);
		
		this.root.getSubNodes(subNodes);
	}

	/**
	 * Gibt alle Items in der spezifizierten Gruppe zurück.
	 * 
	 * @param world
	 * In welchem Bereich die Items gesucht werden sollen
	 * 
	 * @param result
	 * Liste an die die gefundenen Items angehängt werden
	 */
	public void getItems(BoundingRect world, ArrayList<QuadTreeItem<T>> result)
	{
		// A null result makes this a no-op.
		if (result != null)
		{
			this.root.getItems(world, result);
		}
	}

	/**
	 * Gibt alle Items in der spezifizierten Gruppe zurück.
	 * 
	 * @param world
	 * In welchem Bereich die Items gesucht werden sollen
	 * 
	 * @param result
	 *  - Parent nach ihrem Layer sortiert.
	 */
	public void getItems(BoundingRect world,SortedMap<Integer,ArrayList<T>> result)
	{
		if (result != null)
		{
			this.root.getItems(world, result);
		}
	}
	
	/**
	 * Gibt alle Items des QuadTrees in result zurück
	 * 
	 * @param result
	 * Liste an diese die Items gehängt werden
	 */
	public void getAllItems(List<QuadTreeItem<T>> result)
	{
		if (result != null)
		{
			this.root.getAllItems(result);
		}
	}

	@Override
	public void resize(BoundingRect newSize)
	{	
		// Rebuild: collect every item, drop the old nodes, then reinsert into a fresh root with
		// the same capacity, which sets each item's handler again.
		List<QuadTreeItem<T>> items = new LinkedList<QuadTreeItem<T>>();
		
		this.getAllItems(items);
		
		int maxItems = this.root.maxItems;
		
		// Destroy clears the old handlers, so the old nodes stop receiving item events.
		this.root.Destroy();
		this.root = this.createQuadTreeNode(newSize, maxItems);
		for (QuadTreeItem<T> i : items)
		{
			this.root.insert(i);
		}
	}
	
	/**
	 * Erzeugt einen neuen QuadTreeNode, um eine andere Klasse zu erzeugen
	 * kann die Methode überschrieben werden.
	 * 
	 * @param size
	 * Größte des Knotens
	 * @param maxItems
	 * Maximum an Items per Knoten
	 * @return
	 * Instanz des neuen QuadTreeNode
	 */
	protected QuadTreeNode<T> createQuadTreeNode(BoundingRect size, int maxItems)
	{
		return new QuadTreeNode<T>(size, maxItems, this);
	}
	
	/**
	 * Erzeugt ein neues QuadTreeItem, um eine andere Klasse zu erzeugen
	 * kann die Methode überschrieben werden.
	 * 
	 * @param parent
	 * Parent
	 * 
	 * @param layer
	 * Layer des Parents
	 * 
	 * @param rect
	 * Boundingbox des Parents
	 * 
	 * @return
	 * Neue Instanz des QuadTreeItem
	 */
	protected QuadTreeItem<T> createQuadTreeItem(T parent, int layer, BoundingRect rect)
	{
		return new QuadTreeItem<T>(parent,layer,rect);
	}
}
