package com.seldatec.engine.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

/**
 * QuadTreeNode Implementation für schnelle Clippingberechnungen von statischen
 * Objekten für dynamische Objekte.
 * 
 * @param <T>
 * Typ des Parents
 */
public class QuadTreeNode<T> implements QuadTreeItem.IQuadTreeItemHandler<T>
{
	/**
	 * Liste an Items
	 */
	protected List<QuadTreeItem<T>> items;
	
	/**
	 * Wird benachrichtigt, wenn die Welt vergrößert wurde
	 */
	protected IResizeable resizeable;

	/**
	 * Legt die Größe des aktuellen Knotens fest.
	 */
	public BoundingRect rect;
	
	/**
	 * Legt den Parent Knoten fest
	 */
	public QuadTreeNode<T> parent;

	/**
	 * Legt das Maximum an Objekten für einen Knoten fest.
	 */
	public int maxItems;

	/**
	 * Besagt, ob der aktuelle Knoten partitioniert ist.
	 */
	public boolean isPartitioned;

	/**
	 * Referenz auf den Nordwestknoten = Knoten 1
	 */
	public QuadTreeNode<T> NW;

	/**
	 * Referenz auf den Nordostknoten = Knoten 2
	 */
	public QuadTreeNode<T> NE;

	/**
	 * Referenz auf den Südwestknoten = Knoten 3
	 */
	public QuadTreeNode<T> SW;

	/**
	 * Referenz auf den Südostknoten = Knoten 4
	 */
	public QuadTreeNode<T> SE;
	
	/**
	 * @param size
	 * Größe des QuadTreeNodes
	 * @param maxItems
	 * Maximum an Items per Knoten
	 * @param resizeable
	 * QuadTree zu dem der Knoten gehört
	 */
	public QuadTreeNode(BoundingRect size, int maxItems, IResizeable resizeable)
	{
		this.parent = null;
		this.rect = size;
		this.maxItems = maxItems;
		this.isPartitioned = false;
		this.items = new ArrayList<QuadTreeItem<T>>(maxItems);
		this.resizeable = resizeable;
	}

	/**
	 * @param parent
	 * Parent
	 * @param size
	 * Größe des QuadTreeNodes
	 * @param maxItems
	 * Maximum an Items per Knoten
	 */
	public QuadTreeNode(QuadTreeNode<T> parent, BoundingRect size, int maxItems)
	{
		// Child nodes get no resizeable; only the root may grow the world.
		this.parent = parent;
		this.rect = size;
		this.maxItems = maxItems;
		this.isPartitioned = false;
		this.items = new ArrayList<QuadTreeItem<T>>(maxItems);
	}

	/**
	 * Gibt das Größe des Rect zurück.
	 * 
	 * @return
	 * Größe
	 */
	public BoundingRect getRect()
	{
		return this.rect;
	}

	/**
	 * Fügt ein Item in einen Knoten ein.
	 * 
	 * @param item
	 * Item
	 */
	public void insert(QuadTreeItem<T> item)
	{
		// Items sink as deep as they fully fit; an item spanning a child border stays here, and
		// this node becomes its handler.
		if (!this.insertInChild(item))
		{
			item.handler = this;

			if (!this.isPartitioned)
			{
				this.items.add(item);

				// The split happens when the count reaches maxItems; with 8, the 8th item triggers
				// it. After that, items that fit no child pile up here without limit.
				if (this.items.size() >= this.maxItems)
				{
					this.subdivide();
				}
			}
			else
			{
				this.items.add(item);
			}
		}
	}

	/**
	 * Fügt ein Item in einen Unterknoten ein.
	 * 
	 * @param item
	 * Item
	 * 
	 * @return
	 * True wenn das Item in einen Unterknoten geschoben wurde.
	 */
	private boolean insertInChild(QuadTreeItem<T> item)
	{
		// Children are tried NW, NE, SW, SE. Edges are inclusive, so a rect lying exactly on a
		// border goes to the first match. Returns false while unpartitioned.
		boolean inserted = false;

		if (this.isPartitioned)
		{
			if (this.NW.containsRect(item.rect))
			{
				this.NW.insert(item);
			}
			else if (this.NE.containsRect(item.rect))
			{
				this.NE.insert(item);
			}
			else if (this.SW.containsRect(item.rect))
			{
				this.SW.insert(item);
			}
			else if (this.SE.containsRect(item.rect))
			{
				this.SE.insert(item);
			}
			else
			{
				return inserted;
			}

			inserted = true;
		}

		return inserted;
	}

	/**
	 * Teilt einen Knoten auf.
	 */
	protected void subdivide()
	{
		float x, y, w, h;

		// Midpoint of the node: rect (0,0,100,60) gives x=50, y=30 and quarters of 50x30.
		x = (this.rect.x + this.rect.x + this.rect.width) / 2.0f;
		y = (this.rect.y + this.rect.y + this.rect.height) / 2.0f;

		w = this.rect.width / 2.0f;
		h = this.rect.height / 2.0f;

		// North is the upper y half: for that rect NW is (0,30,50,30) and SW is (0,0,50,30).
		this.NW = new QuadTreeNode<T>(this, new BoundingRect(this.rect.x, y, w, h), this.maxItems);
		this.NE = new QuadTreeNode<T>(this, new BoundingRect(x, y, w, h), this.maxItems);
		this.SW = new QuadTreeNode<T>(this, new BoundingRect(this.rect.x, this.rect.y, w, h), this.maxItems);
		this.SE = new QuadTreeNode<T>(this, new BoundingRect(x, this.rect.y, w, h), this.maxItems);

		this.isPartitioned = true;

		// i only advances when the item stays, because a removal shifts the next item into slot i.
		for (int i = 0; i < this.items.size();)
		{
			if (!pushItemDown(i))
			{
				i++;
			}
		}
	}
	
	/**
	 * Befüllt eine Liste mit den Items, die r schneiden
	 * 
	 * @param r
	 * Bounding Rect
	 * 
	 * @param foundItems
	 * Liste an die die Items angehängt werden sollen
	 */
	public void getItems(BoundingRect r, ArrayList<QuadTreeItem<T>> foundItems)
	{
		if (this.rect.intersects(r))
		{
			QuadTreeItem<T> item;
			
			// Each item lives in one node only, so results hold no duplicates. A node whose rect
			// misses r is skipped together with its children.
			for (int i = this.items.size() - 1; i >= 0; i--)
			{
				item = this.items.get(i);

				if (item.rect.intersects(r))
				{
					foundItems.add(item);
				}
			}
			
			if (this.isPartitioned)
			{
				this.NW.getItems(r,foundItems);
				this.NE.getItems(r,foundItems);
				this.SW.getItems(r,foundItems);
				this.SE.getItems(r,foundItems);
			}
		}
	}
	
	/**
	 * Befüllt eine Map mit den Parents der Items, die r schneiden, nach Layer
	 * 
	 * @param r
	 * Bounding Rect
	 * 
	 * @param foundItems
	 * Map an die die Parents angehängt werden sollen
	 */
	public void getItems(BoundingRect r, SortedMap<Integer, ArrayList<T>> foundItems)
	{
		if (this.rect.intersects(r))
		{
			QuadTreeItem<T> item;
			ArrayList<T> list;
			int size = this.items.size();
			
			for (int i = size - 1; i >= 0; i--)
			{
				item = this.items.get(i);

				if (item.rect.intersects(r))
				{
					// Parents are grouped per layer; the list is created on the first hit for that
					// layer.
					list = foundItems.get(item.layer);
					if (list != null)
						list.add(item.parent);
					else
					{
						list = new ArrayList<T>();
						list.add(item.parent);
						foundItems.put(item.layer, list);
					}
				}
			}
			
			if (this.isPartitioned)
			{
				this.NW.getItems(r,foundItems);
				this.NE.getItems(r,foundItems);
				this.SW.getItems(r,foundItems);
				this.SE.getItems(r,foundItems);
			}
		}
	}
	
	/**
	 * Gibt alle Objekte des Knotens zurück
	 * 
	 * @param result
	 * Liste an die die Items gehängt werden
	 */
	public void getAllItems(List<QuadTreeItem<T>> result)
	{
		// This node's items come first, then each child subtree.
		result.addAll(this.items);
		
		if (this.isPartitioned)
		{
			this.NW.getAllItems(result);
			this.NE.getAllItems(result);
			this.SW.getAllItems(result);
			this.SE.getAllItems(result);
		}
	}
	
	/**
	 * Gibt die aktuellen Unterknoten aus
	 * 
	 * @param result
	 * Liste an die die Unterknoten gehängt werden
	 */
	public void getSubNodes(List<QuadTreeNode<T>> result)
	{
		if (this.isPartitioned)
		{
			// Order is NW, NE, SE, SW, each followed by its own descendants; this node itself is
			// not added.
			result.add(this.NW);
			this.NW.getSubNodes(result);
			result.add(this.NE);
			this.NE.getSubNodes(result);
			
			result.add(this.SE);
			this.SE.getSubNodes(result);
			result.add(this.SW);
			this.SW.getSubNodes(result);
		}
	}
	
	/**
	 * Gibt an ob r in diesem Knoten Platz hat.
	 * 
	 * @param r
	 * BoundingRect
	 * 
	 * @return
	 * true = Knoten ist groß genug für r.
	 */
	public boolean containsRect(BoundingRect r)
	{
		// Edges are inclusive, so a rect equal to the node fits.
		return (r.x >= this.rect.x) && (r.y + r.height <= this.rect.y + this.rect.height)
			&& (r.x + r.width <= this.rect.x + this.rect.width) && (r.y >= this.rect.y);
	}

	/**
	 * Schiebt ein Item hinunter.
	 * 
	 * @param index
	 * Index des Items, welches hinuntergeschoben werden soll.
	 * 
	 * @return
	 * true = schieben war erfolgreich.
	 */
	public boolean pushItemDown(int index)
	{
		boolean moved = false;
		
		if(this.insertInChild(this.items.get(index)))
		{
			// The child's insert has already set the item's new handler.
			this.items.remove(index);
			moved = true;
		}
		
		return moved;
	}
	
	/**
	 * Schiebt ein Item hinunter.
	 * 
	 * @param item
	 * Item, welches hinuntergeschoben werden soll.
	 * 
	 * @return
	 * true = schieben war erfolgreich.
	 */
	public boolean pushItemDown(QuadTreeItem<T> item)
	{
		boolean moved = false;
		
		if(this.insertInChild(item))
		{
			this.items.remove(item);
			moved = true;
		}
		
		return moved;
	}
	
	/**
	 * Schiebt ein Item hoch.
	 * 
	 * @param index
	 * Item, welches hochgeschoben werden soll.
	 */
	public void pushItemUp(int index)
	{
		// Requires a parent node.
		this.pushItemUp(this.items.get(index));
	}
	
	/**
	 * Schiebt ein Item hoch.
	 * 
	 * @param item
	 * Item, welches heraufgeschoben werden soll.
	 */
	public void pushItemUp(QuadTreeItem<T> item)
	{
		// The item goes to the nearest ancestor that contains it; insert may push it straight back
		// down into a child that fits it. Outside the root the world is grown.
		this.removeItem(item);
		QuadTreeNode<T> node = this.parent;
		while (node.parent != null && !node.containsRect(item.rect))
			node = node.parent;
		node.insert(item);
		if (!node.containsRect(item.rect))
			node.resizeWorld(item.rect);
	}

	/**
	 * Löscht alle Items im Knoten und leert die Referenzen.
	 * 
	 */
	public void Destroy()
	{
		// Children stay linked and isPartitioned stays true; only the item lists are emptied.
		if (this.isPartitioned)
		{
			this.NE.Destroy();
			this.NW.Destroy();
			this.SE.Destroy();
			this.SW.Destroy();
		}

		// With the handlers cleared, later moves or destroys of these items no longer reach this
		// node.
		for(QuadTreeItem<T> item : this.items)
			item.handler = null;
		
		this.items.clear();
	}

	/**
	 * Löscht das Item mit dem Parent.
	 * @param parent
	 * Parent
	 * @return
	 * True wenn ein Item entfernt wurde.
	 */
	public boolean remove(T parent)
	{
		// Parents compare by identity; only the first match is removed.
		Iterator<QuadTreeItem<T>> it = this.items.iterator();
		QuadTreeItem<T> item;
		boolean removed = false;
		
		while(it.hasNext())
		{
			item = it.next();
			
			if(item.parent == parent)
			{
				removed = true;
				item.handler = null;
				it.remove();
				break;
			}
		}
		
		if(!removed)
		{
			if(this.isPartitioned)
			{
				// Bricht beim ersten Unterknoten ab, aus dem entfernt wurde
				removed = this.NE.remove(parent) || this.NW.remove(parent)
					|| this.SE.remove(parent) || this.SW.remove(parent);
			}
		}
		return removed;
	}
	
	/** 
	 * Entfernt das Item vom Knoten
	 * 
	 * @param m
	 * Item
	 */
	public void removeItem(QuadTreeItem<T> m)
	{
		if (this.items.contains(m))
		{
			m.handler = null;
			this.items.remove(m);
		}
	}

	/** 
	 * Entfernt das Item an der Stelle index vom Knoten
	 * 
	 * @param index
	 * Index des Items im Knoten
	 */
	protected void removeItem(int index)
	{
		// An index at or past the end is ignored.
		if (index < this.items.size())
		{
			this.items.get(index).handler = null;
			this.items.remove(index);
		}
	}

	@Override
	public void ItemMove(QuadTreeItem<T> item)
	{
		// Still inside: try to sink into a child. Outside and not root: hand the item to the
		// parent. Outside the root: grow the world.
		if (this.containsRect(item.rect))
			this.pushItemDown(item);
		else if (this.parent != null)
			this.pushItemUp(item);
		else if (!this.containsRect(item.rect))
			this.resizeWorld(item.rect);
		
	}

	/**
	 * Vergrößert den QuadTree, um das Rect aufzunehmen.
	 * 
	 * @param grow
	 * Boundingrect zur Vergrößerung des QuadTree Baumes
	 */
	protected void resizeWorld(BoundingRect grow)
	{
		float xMin, xMax, yMin, yMax;
				
		// The new rect is the union of node and grow: (0,0,100,100) with grow (90,-20,30,30)
		// becomes (0,-20,120,120).
		xMin = this.rect.x;
		xMax = this.rect.x + this.rect.width;
		
		yMin = this.rect.y;
		yMax = this.rect.y + this.rect.height;
		
		if(grow.x < xMin)
			xMin = grow.x;
		
		if(grow.x + grow.width > xMax)
			xMax = grow.x+ grow.width;
		
		if(grow.y < yMin)
			yMin = grow.y;
		
		if(grow.y + grow.height > yMax)
			yMax = grow.y + grow.height;
		
		// Aus den Grenzen werden Höhe und Breite
		yMax = (yMax - yMin);
		xMax = (xMax - xMin);
		
		// this.rect is changed in place and then passed on as the new world size. Needs
		// resizeable, so only the root may get here.
		this.rect.setValues(xMin, yMin, xMax, yMax);
		
		// Resizeable Bescheid geben
		this.resizeable.resize(this.rect);
	}

	@Override
	public void ItemDestroy(QuadTreeItem<T> item)
	{
		// Removes the item from this node only and clears its handler.
		this.removeItem(item);
	}
}
