package com.seldatec.engine.map;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.seldatec.engine.Headless;

import org.junit.Test;

/** The editor's side of the map format: what MapCreator writes, LoadMap reads to the same map. */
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
}
