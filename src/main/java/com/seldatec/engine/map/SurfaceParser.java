/*
 * Reads a surface-set XML document through SAX callbacks and turns each surface element into a
 * Surface collected in a list. startElement records every opened element name in tags. When a
 * surface opens inside surfaces, it captures the id, name and image. A bounds element starts a
 * fresh vertex list, and each vertex inside bounds appends one point. endElement builds the
 * Surface when surface closes. The list is created in startDocument, so getSurfaceList returns
 * null until a parse begins.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.utils.BaseParser;

import java.util.ArrayList;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SurfaceParser extends BaseParser {
	private ArrayList<String> tags = new ArrayList<String>();
	private int sId;
	private String sName;
	private LinkedList<Vector2> sEdges;
	private String sImage;
	private Surface currentSurface;
	private ArrayList<Surface> surfaces;
	
	public ArrayList<Surface> getSurfaceList() {
		return surfaces;
	}
	
	@Override
	 public void characters (char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		new String(ch, start, length);
	 }
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		tags.add(name);
		
		if (tags.contains(SurfaceTags.surfaces.toString()) && SurfaceTags.surface.toString().equals(name)) {
			sName = getName(attributes);
			sId = getId(attributes);
			sImage = super.parseString(MapTags.image);
		} else if (SurfaceTags.bounds.toString().equals(name)) {
			sEdges = new LinkedList<Vector2>();
		} else if (tags.contains(SurfaceTags.bounds.toString()) && SurfaceTags.vertex.toString().equals(name)) {
			sEdges.add(getEdge(attributes));
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		if(SurfaceTags.surface.toString().equals(name)) {
			currentSurface = new Surface(sId, sName, sImage);
			
			// Edges are assigned only if this surface had a bounds element; the reset below keeps
			// one surface's vertices from reaching the next.
			if(sEdges != null) {
				currentSurface.edges = sEdges;
			}
			
			// reset 
			sEdges = null;
			surfaces.add(currentSurface);
		} 
		
		tags.remove(name);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		surfaces = new ArrayList<Surface>();
	}
	
	private int getId(Attributes attributes) {
		// Integer.parseInt throws NumberFormatException if the id attribute is missing or not a
		// whole number.
		return Integer.parseInt(attributes.getValue(SurfaceTags.id.toString()));
	}
	
	private String getName(Attributes attributes) {
    	return super.parseString(MapTags.name);
	}
	
	public Vector2 getEdge(Attributes attributes) {
		return super.parseVector2(MapTags.pos);
	}
}
