package com.seldatec.engine.map;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SerializationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static entry points that load a map from XML text or a file and write a map back as XML.
 */
public class MapCreator {
    /**
     * creates a parser factory that doesn't resolve external entities, where the parser supports it
     */
    private static SAXParserFactory newParserFactory() {
	SAXParserFactory spf = SAXParserFactory.newInstance();
	try {
	    // If the first feature is unsupported, the exception skips the second call, so neither
	    // feature is set.
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	} catch (Exception e) {
	    // feature not supported by this parser; keep its defaults
	}
	return spf;
    }

    /**
     * loads the given mapasxml
     * 
     * @param mapAsXML
     *            the mapasxml
     * @return the map
     * @throws SAXException
     *             if the map was malformed
     * @throws IOException
     *             if the xml-data couldnt be read
     */
    public static Map LoadMap(String mapAsXML, boolean editor) throws SAXException,
	    IOException {
	SAXParserFactory spf = newParserFactory();
	try {
	    SAXParser sp = spf.newSAXParser();
	    // A map given as text has no source path or file type, so both are passed as null.
	    MapParser handler = new MapParser(null, null, editor);
	    sp.parse(new InputSource(new StringReader(mapAsXML)), handler);
	    Map map = handler.getMap();
	    // This runs only after a parse with no exception; a SAXException from parse propagates, so
	    // a half-parsed map never gets here.
	    map.onSucessfullyLoaded();
	    return map;
	} catch (ParserConfigurationException err) {
	    Gdx.app.log("twjs", "Error: ", err);
	}
	// This is reached only after a parser configuration failure, which is logged, not thrown, so
	// callers must check for null.
	return null;
    }

    /**
     * loads the map given by path and filetype
     * 
     * @param path
     *            the path to the map
     * @param fileType
     *            the filetype
     * @return the map
     * @throws IOException
     *             if the file given by path and filetype couldnt be read.
     * @throws SAXException
     *             if the file given by path and filetype is malformed
     */
    public static Map LoadMap(String path, Files.FileType fileType, boolean editor) throws IOException,
	    SAXException,
	    GdxRuntimeException {
	if (path == null)
	    throw (new IllegalArgumentException("String path must not be null."));
	if (fileType == null)
	    throw (new IllegalArgumentException("FileType fileType must not be null."));

	if (fileType == Files.FileType.Internal)
	    return LoadMap(Gdx.files.internal(path), editor);
	if (fileType == Files.FileType.External)
	    return LoadMap(Gdx.files.external(path), editor);
	// Only the Internal and External types are handled; any other type returns null instead of
	// throwing.
	return null;
    }

    /**
     * loads the given file from the external/internal(depends on the filehandle passed) storage
     * 
     * @param file
     *            the handle to the map file
     * @return the map
     * @throws IOException
     *             if the file couldn't be loaded
     * @throws SAXException
     *             if the parsing failed fatally
     */
    public static Map LoadMap(FileHandle file, boolean editor) throws IOException, SAXException,
	    GdxRuntimeException, SerializationException {
	if (file == null)
	    throw (new IllegalArgumentException("Filehandle file must not be null."));
	SAXParserFactory spf = newParserFactory();

	InputStream in = null;
	try {
	    in = file.read();
	    SAXParser sp = spf.newSAXParser();
	    MapParser handler = new MapParser(file.path(), file.type(), editor);
	    sp.parse(in, handler);
	    Map map = handler.getMap();
	    map.onSucessfullyLoaded();
	    return map;
	} catch (ParserConfigurationException err) {
	    Gdx.app.log("twjs", "Error: ", err);
	} finally {
	    // The stream is closed on every path, and a close error is swallowed so it can't replace
	    // the parse result or exception.
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		}
	    }
	}
	return null;
    }

    /**
     * Creates an xml-represantation of the specified map.
     * 
     * @return the map as xml-string
     */
    public static String GetMapAsXMLSerialized(Map map) throws IOException {
	MapWriter writer = new MapWriter(map);
	return writer.GetString();
    }

    /**
     * Saves the specified map as an XML-Document with the specified filename.
     * 
     * @param filename
     *            the filename to save the xml
     */
    public static void SaveMap(Map map, String filename) throws IOException {
	// The file name is always resolved as an external file.
	FileHandle handle = Gdx.files.external(filename);
	SaveMap(map, handle);
    }

    /**
     * Saves the specified map as an XML-Document to the specified file.
     * 
     * @param handle
     *            the filehandle to save the xml to
     */
    public static void SaveMap(Map map, FileHandle handle) throws IOException {
	MapWriter writer = new MapWriter(map);
	OutputStream out = null;
	try {
	    // The false argument overwrites the file instead of appending to it.
	    out = handle.write(false);
	    out.write(writer.GetBytes());
	    out.close();
	} finally {
	    // This second close matters only when the write threw before the first close; errors from
	    // it are ignored.
	    if (out != null) {
		try {
		    out.close();
		} catch (IOException e) {
		}
	    }
	}

    }
}
