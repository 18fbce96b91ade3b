package com.seldatec.engine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.seldatec.engine.Headless;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.QuadTree;
import com.seldatec.engine.utils.QuadTreeItem;
import com.seldatec.nanuk.DesktopGame;

import java.util.ArrayList;

import org.junit.Test;

/** The editor's side of the map format (what MapCreator writes, LoadMap reads to the same map), its selectables and the map's quad tree. */
public class MapRoundTripTest {

	@Test
	public void writtenMapLoadsToTheSameMap() throws Exception {
		Headless.loadGame();
		// Every section, written as MapWriter writes it (a flipped sprite has a negative width).
		String xml = Gdx.files.classpath("com/seldatec/engine/map/editorMap.xml").readString("UTF-8");
		String written = MapCreator.GetMapAsXMLSerialized(MapCreator.LoadMap(xml, true));
		// Joint ids only pair the two ends of a joint; the writer takes them from hash codes.
		assertEquals(xml.replaceAll("joint id=\"\\d+\"", ""), written.replaceAll("joint id=\"-?\\d+\"", ""));
	}

	/** An event entity's selection mesh shows for the selectable's whole life, and goes with it. */
	@Test
	public void disposedSelectableReleasesItsMesh() throws Exception {
		Headless.loadGame();
		Map map = MapCreator.LoadMap(Gdx.files.classpath("com/seldatec/engine/map/editorMap.xml").readString("UTF-8"), true);
		IEditorSelectable selectable = map.getEventEntities().get(0).getEditorSelectable();
		Object selectionMesh = DesktopGame.get(selectable, "selectionMesh");
		assertNotNull(DesktopGame.get(selectionMesh, "mesh"));
		selectable.dispose();
		assertNull(DesktopGame.get(selectionMesh, "mesh"));
	}

	@Test
	public void itemMovedFarInOneStepIsFoundWhereItIs() {
		// One item per node: the item sinks into a small node by the origin, then moves across the world.
		QuadTree<String> tree = new QuadTree<String>(new BoundingRect(0, 0, 100, 100), 1);
		QuadTreeItem<String> item = tree.insert("a", 0, new BoundingRect(1, 1, 1, 1));
		item.onMove(new BoundingRect(80, 80, 1, 1));
		ArrayList<QuadTreeItem<String>> found = new ArrayList<QuadTreeItem<String>>();
		tree.getItems(new BoundingRect(79, 79, 3, 3), found);
		assertEquals(1, found.size());
	}
}
