/*
 * Serializes a SurfaceSet to XML in memory: the constructor writes the whole document into a
 * StringWriter, so GetBytes and toString only return the finished text. Each surface becomes an
 * element with id, name and image attributes holding a bounds element with one vertex per edge
 * point.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class SurfaceSetWriter {
	private final XmlWriter xml;
	private final SurfaceSet surfaceSet;
	private final StringWriter writer;

	public SurfaceSetWriter(SurfaceSet set) throws IOException {
		super();
		surfaceSet = set;
		writer = new StringWriter();
		xml = new XmlWriter(writer);
		startWriting();
	}
	
	public byte[] GetBytes() {
		// Encoded as UTF-8.
		return writer.toString().getBytes(StandardCharsets.UTF_8);
	}
	
	@Override
	public String toString() {
		return writer.toString();
	}

	private void startWriting() throws IOException {
		xml.element(MapTags.surfaces.toString());
		
		for(Surface s :surfaceSet){
			writeSurface(s);
		}
		
		// Each pop closes the most recently opened element.
		xml.pop();
	}

	private void writeSurface(Surface s) throws IOException {
		xml.element(MapTags.surface.toString());
		xml.attribute(MapTags.id.toString(), String.valueOf(s.id));
		xml.attribute(MapTags.name.toString(), String.valueOf(s.name));
		xml.attribute(MapTags.image.toString(), String.valueOf(s.path));
		
		xml.element(SurfaceTags.bounds.toString());
		if(s.edges != null) {
			for(Vector2 e : s.edges) {			
				xml.element(SurfaceTags.vertex.toString());
				xml.attribute(SurfaceTags.pos.toString(), write(e));
				xml.pop();
			}
		}
		xml.pop();
		
		xml.pop();
	}
	
	private String write(Vector2 vector) {
		// Joins the coordinates with a pipe; a vector (1.5, 2) becomes 1.5|2.0 since floats are
		// printed with a decimal part.
		return new StringBuilder().append(vector.x).append("|").append(vector.y).toString();
	}
}
