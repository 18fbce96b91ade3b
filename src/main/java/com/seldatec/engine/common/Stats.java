/*
 * Keeps the best single-player result for each level number in a singleton map. The map is saved
 * to external storage as Base64 text holding minimal JSON. Each level is stored under its number
 * as a string key, with health, warmth, time and stars. Loading and merging parse that JSON into
 * the same map, keeping a stored entry unless the incoming one beats it, and write serialises the
 * map back.
 */
package com.seldatec.engine.common;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class Stats {

	/**
	 * Created lazily by getInstance. write reads this field directly, so getInstance must have
	 * been called first.
	 */
	private static Stats instance;

	private static final String statsPath = "data/stats";

	public Map<Integer, LevelStats> levelStats = new HashMap<Integer, LevelStats>();

	public static Stats getInstance() {
		if ( instance == null ) instance = new Stats();
		return instance;
	}
	
	public static void save(){
	    // Skips writing when no level has results, so an existing file is not replaced by an empty
	    // object.
	    if (getInstance().levelStats.size() == 0)
            return;
	    
	    FileHandle statsFile = Gdx.files.getFileHandle(statsPath, Files.FileType.External);
	    char[] data = Base64Coder.encode(write());
	    statsFile.writeString(new String(data), false);
	}
	
	public static void load(){
	    // read expects raw JSON, so the file text is Base64-decoded first; an empty file is left
	    // unread.
	    FileHandle statsFile = Gdx.files.getFileHandle(statsPath, Files.FileType.External);
        if (statsFile.exists() && !statsFile.isDirectory()) {
            String data = statsFile.readString();
            if (data.length() != 0){
                byte[] decodedData = Base64Coder.decode(data);
                read(decodedData);
            }            
        }
	}
	
	public static byte[] write() {
		StringWriter stringWriter = new StringWriter();
		JsonWriter writer = new JsonWriter(stringWriter);
		writer.setOutputType(JsonWriter.OutputType.minimal);
		try {
			writer = writer.object();
			writer.object("levelStats");
				for (Map.Entry<Integer, LevelStats> entry : instance.levelStats.entrySet()) {
					// Field names differ from the keys: endHealth is written as health, endWarmth
					// as warmth and endTime as time.
					writer.object(entry.getKey().toString())
						.set("health", entry.getValue().endHealth)
						.set("warmth", entry.getValue().endWarmth)
						.set("time", entry.getValue().endTime)
						.set("stars", entry.getValue().stars)
					.pop();
					writer.flush();
				}
			writer.pop().pop();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return stringWriter.getBuffer().toString().getBytes();
	}
	
	/**
	 * Failures while parsing or casting are printed and stop the loop; levels merged before the
	 * failure stay in the map.
	 */
	public static void read(byte[] data) {
		try {
			JsonReader reader = new JsonReader();
			String dataString = new String(data);
			Object parsed = JsonCompat.toOld(reader.parse(dataString));
			Stats instance = getInstance();
			if (parsed instanceof OrderedMap) {
				OrderedMap map = (OrderedMap) parsed;
				for (Object key : map.keys()) {
					if (key instanceof String) {
						String keyName = (String) key;
						if (keyName.equals("levelStats")) {
							OrderedMap<String, OrderedMap<String, Object>> levels = (OrderedMap)map.get(key);
							for (ObjectMap.Entry<String, OrderedMap<String, Object>> level : levels.entries()) {
								LevelStats stat = new LevelStats();
								// The parser yields numbers as Float. The casts unbox them, and
								// stars is truncated to int.
								stat.endWarmth = (float)level.value.get("warmth");
								stat.endHealth = (float)level.value.get("health");
								stat.endTime =  (float)level.value.get("time");
								stat.stars = ((Float)level.value.get("stars")).intValue();
								
								// Keys were written with Integer.toString, so the key "3" maps
								// back to level 3.
								int levelNumber = Integer.valueOf(level.key);
								if (instance.levelStats.containsKey(levelNumber)){
									if (useTheirs(instance.levelStats.get(levelNumber), stat))
										instance.levelStats.put(levelNumber, stat);
								}else{
								    instance.levelStats.put(levelNumber, stat);
								}	 
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The incoming entry wins when it is the better result, as the score screen keeps it: a
	 * faster endTime or more stars. On a tie the stored entry is kept.
	 */
	private static boolean useTheirs(LevelStats local, LevelStats theirs){
		// E.g. stored time 40 with 2 stars against incoming time 45 with 3 stars: more stars wins,
		// so the whole entry replaces the stored one, slower time included.
		return (theirs.endTime < local.endTime || theirs.stars > local.stars);
	}
	
	/**
	 * Reads the local bytes, then the remote bytes, into the current map and returns the combined
	 * JSON, not Base64.
	 */
	public static byte[] merge(byte[] local, byte[] cload) {
		read(local);
		read(cload);
		return write();
	}
}
