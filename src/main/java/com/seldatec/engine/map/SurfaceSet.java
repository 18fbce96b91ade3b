/*
 * Holds an ordered list of Surface objects that sprite entities refer to by integer id, loads it
 * from a surface XML file through SurfaceParser, and saves it through SurfaceSetWriter. The list
 * is only assigned by LoadSurfaces, so lookups, edits and iteration need a successful load first.
 * Id lookups scan the list linearly, and the next and previous id queries follow list order.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.entities.PhysicSpriteEntity;
import com.seldatec.engine.entities.SpriteEntity;
import com.seldatec.engine.utils.ReversedIterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SurfaceSet implements Iterable<Surface> {
	
	ArrayList<Surface> surfaces;
	String path;
	Files.FileType fileType = Files.FileType.Internal;

	private String name = "SurfaceSet";
	
	public String getName() {
		return name;
	}
	
	public boolean isExternal() {
		return fileType == Files.FileType.External;
	}
	
	public void setPath(String value) {
		path = value;
	}
	
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns the first surface with the given id, or null when none matches.
	 */
	public Surface getSurfaceById(int id) {
		Surface s = null;
		for (Surface surface : surfaces) {
			if(surface.id == id)
			{
				s = surface;
				break;
			}
		}
		return s;
	}
	
	public void delete(int surfaceId) {
		// An unknown id yields null here, and removing null leaves the list unchanged.
		surfaces.remove(getSurfaceById(surfaceId));
	}
	
	public void addNewSurface(Surface s) {
		if(getSurfaceById(s.id) != null)
			throw new IllegalArgumentException("Surface with id=" + s.id + " already exists!");
		surfaces.add(s);
	}
	
	public int getUnusedSurfaceId() {
		// Counts up from 0 to the smallest id no surface uses; with ids 0, 1 and 3 this returns 2.
		int i = 0;
		Surface s = getSurfaceById(i);
		
		if(s == null)
		{
			return i;
		}
		
		for(s = getSurfaceById(i); s != null; s = getSurfaceById(i)) {
			i++;
		}
		return i;
	}
	
	public int getNextSurfaceId(int id) {
		// Returns the first id in list order that is larger than id, or -1; with ids 2, 5, 9 in
		// that order and id 5 it returns 9.
		for(Surface s: surfaces) {
			if (s.id > id) {
				return s.id;
			}
		}
		return -1;
	}
	
	public int getPreviousSurfaceId(int id) {
		for(Surface s: ReversedIterator.reverse(surfaces)) {
			if (s.id < id) {
				return s.id;
			}
		}
		return -1;
	}
	
	public void ChangeSurface(int oldSurfaceId, Surface newSurface) throws IllegalArgumentException {
		// The new id may equal oldSurfaceId but no other existing id; the replacement keeps the
		// old surface's position in the list, and an unknown oldSurfaceId makes indexOf return -1
		// so set throws IndexOutOfBoundsException.
		Surface oldSurface = getSurfaceById(newSurface.id);
		if(oldSurface != null && oldSurface.id != oldSurfaceId)
			throw new IllegalArgumentException("Surface with id=" + newSurface.id + " already exists!");
		
		surfaces.set(surfaces.indexOf(getSurfaceById(oldSurfaceId)), newSurface);
	}
	
	public void LoadSurfaces(String path, Map map, boolean editorMode) throws SAXException, IOException, GdxRuntimeException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// refuse DTDs so no external entities are resolved, where the parser supports it
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception ignored) {}
		InputStream response = null;
		
		try {
			FileHandle f = Gdx.files.getFileHandle(path, fileType);
			response = f.read();
			SAXParser parser;
			parser = factory.newSAXParser();
			SurfaceParser handler = new SurfaceParser();
			
			parser.parse(response, handler);
			// Collects every surface id used by the map's sprite and physics sprite entities, then
			// strikes each id the file defines; any id left over means the file cannot serve this
			// map.
			HashSet<Integer> IDsInUse = new HashSet<Integer>();
			
			for (SpriteEntity s : map.getSpriteEntities()) {
				IDsInUse.add(s.getSurface().id);
			}
			
			for (PhysicSpriteEntity s : map.getPhysicSpriteEntities()) {
				IDsInUse.add(s.getSurface().id);
			}

			for (Surface s : handler.getSurfaceList()) {
				IDsInUse.remove(s.id);
			}
			
			if(IDsInUse.size() != 0){
                throw new GdxRuntimeException("Could not load SurfaceSet. The following id's are required: " + IDsInUse.toString());
			}

			// State is replaced only after the id check passes, so a failed load, or a
			// ParserConfigurationException that is only logged, leaves the previous list, name and
			// path in place.
			this.surfaces = handler.getSurfaceList();
			this.name = f.name();
			this.path = path;
		} catch (ParserConfigurationException e) {
			Gdx.app.log("tw", "error", e);
		} finally {
            if (response != null)
			 try { response.close(); } catch (IOException ignored) {}
		}
	}
	
	public void Save() throws IOException  {
		Save(this.path);
	}
	
	public void Save(String path) throws IOException  {
		// Always writes to external storage whatever fileType says, replacing the file rather than
		// appending.
		FileHandle f = Gdx.files.external(path);
		SurfaceSetWriter w = new SurfaceSetWriter(this);
		
		OutputStream response = null;
		
		try{
			response = f.write(false);
			response.write(w.GetBytes());
			response.close();
			
			this.name = f.name();
		}finally{

			if(response != null) try { response.close(); } catch (IOException ignored) {}
		}
	}
	
	public Surface GetFirstElement(){
		return !surfaces.isEmpty() ? surfaces.get(0) : null;
	}

	public Surface GetLastElement() {
		return !surfaces.isEmpty() ? surfaces.get(surfaces.size() - 1) : null; 
	}
	
	@Override
	public Iterator<Surface> iterator() {
		 return surfaces.iterator();
	}
	
	public int Size() {
		return surfaces.size();
	}
	
	public boolean contains(Surface s) {
		return surfaces.contains(s);
	}
	
	public void setFileType(Files.FileType type) { 
		this.fileType = type; 
	}
	
	public void clear() {
		surfaces.clear();
		path = null;
		name = "...unnamed...";
		fileType = Files.FileType.External;
	}
	
	public Surface[] toArray() {
		return this.surfaces.toArray(new Surface[0]);
	}
}
