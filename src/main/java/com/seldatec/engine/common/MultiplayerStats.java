/*
 * Keeps multiplayer statistics per map. A static tally covers the running match and counts shots
 * only for the local player id. A singleton map holds per-map totals that the match tally is
 * folded into. The totals are saved as Base64 text holding minimal JSON under an "mplevelStats"
 * object, with one child object per map holding five counters. Loading and merging parse that JSON
 * into the same map and write serialises it back, so all of these static methods share one
 * in-memory table.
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

public class MultiplayerStats {

	/**
	 * Created lazily by getInstance. write reads this field directly, so getInstance must have run
	 * before write is called.
	 */
	private static MultiplayerStats instance;

	private static final String statsPath = "data/mstats";

	public Map<String, MultiplayerLevelStats> levelStats = new HashMap<String, MultiplayerLevelStats>();

	/**
	 * Tally for the match in progress; addShot, reset and addStats(String) all act on this one
	 * object.
	 */
	public static MultiplayerLevelStats currentStats = new MultiplayerLevelStats();
	/**
	 * addShot counts only shots whose player id equals this value; reset returns it to -1.
	 */
	public static byte currentPlayerId = -1;

	public static MultiplayerStats getInstance() {
		if (instance == null)
			instance = new MultiplayerStats();
		return instance;
	}

	public static void setCurrentPlayerId(byte id) {
		currentPlayerId = id;
	}
	
	public static void addShot(byte playerId) {
		if (currentPlayerId == playerId)
			currentStats.bullets++;
	}
	
	public static void reset() {
		currentStats.kills = 0;
		currentStats.deaths = 0;
		currentStats.bullets = 0;
		currentStats.wins = 0;
		currentStats.losts = 0;
		currentPlayerId = -1;
	}

	/**
	 * Returns without writing when no map has totals, so an existing file is not overwritten with
	 * an empty object.
	 */
	public static void save() {
		if (getInstance().levelStats.size() == 0)
			return;
		FileHandle statsFile = Gdx.files.getFileHandle(statsPath, Files.FileType.External);
		// write gives raw JSON bytes; they are stored Base64-encoded, and load decodes them before
		// passing them to read.
		char[] data = Base64Coder.encode(write());
		statsFile.writeString(new String(data), false);
	}

	public static void load() {
		FileHandle statsFile = Gdx.files.getFileHandle(statsPath, Files.FileType.External);
		if (statsFile.exists() && !statsFile.isDirectory()) {
			String data = statsFile.readString();
			if (data.length() != 0) {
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
			writer.object("mplevelStats");
			// Each map name becomes a key, giving a shape like
			// {"mplevelStats":{"<map>":{"deaths":1,"kills":3,...}}}.
			for (Map.Entry<String, MultiplayerLevelStats> entry : instance.levelStats.entrySet()) {
				writer.object(entry.getKey().toString()).set("deaths", entry.getValue().deaths)
						.set("kills", entry.getValue().kills).set("bullets", entry.getValue().bullets).set("wins", entry.getValue().wins).set("losts", entry.getValue().losts).pop();
				writer.flush();
			}
			// Closes the mplevelStats object and then the root object.
			writer.pop().pop();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return stringWriter.getBuffer().toString().getBytes();
	}

	/**
	 * Folds the finished match tally into the given map's totals, then clears the tally and the
	 * player id for the next match.
	 */
	public static void addStats(String map) {
		addStats(map, currentStats);
		reset();
	}

	public static void addStats(String map, MultiplayerLevelStats stats) {
		Map<String, MultiplayerLevelStats> levelStats = getInstance().levelStats;
		// Existing totals are summed, e.g. stored kills 3 plus match kills 2 gives 5, and the
		// entry is then stored again through the copy constructor.
		if (levelStats.containsKey(map)) {
			MultiplayerLevelStats currentStats = levelStats.get(map);
			currentStats.deaths += stats.deaths;
			currentStats.kills += stats.kills;
			currentStats.bullets += stats.bullets;
			currentStats.wins += stats.wins;
			currentStats.losts += stats.losts;
			levelStats.put(map, new MultiplayerLevelStats(currentStats));
		} else
			levelStats.put(map, new MultiplayerLevelStats(stats));
	}

	/**
	 * Merges parsed JSON into the totals rather than replacing them. Any parse or cast failure is
	 * printed and stops the loop, leaving entries added so far in place.
	 */
	public static void read(byte[] data) {
		try {
			JsonReader reader = new JsonReader();
			String dataString = new String(data);
			Object parsed = JsonCompat.toOld(reader.parse(dataString));
			MultiplayerStats instance = getInstance();
			if (parsed instanceof OrderedMap) {
				OrderedMap map = (OrderedMap) parsed;
				for (Object key : map.keys()) {
					if (key instanceof String) {
						String keyName = (String) key;
						if (keyName.equals("mplevelStats")) {
							OrderedMap<String, OrderedMap<String, Object>> levels = (OrderedMap) map.get(key);
							for (ObjectMap.Entry<String, OrderedMap<String, Object>> level : levels.entries()) {
								MultiplayerLevelStats stat = new MultiplayerLevelStats();
								// The parser returns numbers as Float, and each one is truncated
								// to int.
								stat.deaths = ((Float) level.value.get("deaths")).intValue();
								stat.kills = ((Float) level.value.get("kills")).intValue();
								stat.bullets = ((Float) level.value.get("bullets")).intValue();
								stat.wins = ((Float) level.value.get("wins")).intValue();
								stat.losts = ((Float) level.value.get("losts")).intValue();

								String levelString = String.valueOf(level.key);
								if (instance.levelStats.containsKey(levelString)) {
									// A stored entry is replaced whole when useTheirs finds any
									// counter larger. E.g. local kills 5 and bullets 10 against
									// incoming kills 4 and bullets 11 keeps the incoming 4 kills.
									if (useTheirs(instance.levelStats.get(levelString), stat))
										instance.levelStats.put(levelString, stat);
								} else
									instance.levelStats.put(levelString, stat);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean useTheirs(MultiplayerLevelStats local, MultiplayerLevelStats theirs) {
		return (theirs.kills > local.kills || theirs.bullets > local.bullets || theirs.deaths > local.deaths || theirs.wins > local.wins || theirs.losts > local.losts);
	}

	/**
	 * Reads both arrays into the current totals, local first, and returns the combined JSON.
	 * Entries already in memory also take part in the merge.
	 */
	public static byte[] merge(byte[] local, byte[] cload) {
		read(local);
		read(cload);
		return write();
	}
	

}
