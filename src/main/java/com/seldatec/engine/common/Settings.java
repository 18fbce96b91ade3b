/*
 * Holds the player's settings in static fields, loading them from a JSON file in external storage
 * and writing them back. When the file is missing, load fills in defaults and saves them at once;
 * otherwise it copies each known key into its field. After loading, desktop runs get a random
 * suffix on the name, and the name and sound flag are checked for null.
 */
package com.seldatec.engine.common;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/** Loads settings from local file (config.cfg) saves settings to local file */
public class Settings {

	public static final int versionCode = 5;

	public static String playerName;
	public static Boolean sound = true;
	public static Boolean showTutorial = true;
	public static Boolean showMpTutorial = true;
	public static Boolean showRateUs = true;
	public static String lastIP;

	/**
	 * Must be set before load for the desktop name suffix to apply.
	 */
	public static boolean onDesktop = false;

	private static final String configPath = "data/config.cfg";

	/**
	 * Constant names are the JSON keys; the key for playerName is spelled playername.
	 */
	private enum Tag {
		playername, sound, showTutorial, showMpTutorial, showRateUs, lastIP;
	}

	private static final Files.FileType filetype = Files.FileType.External;

	public static void load() {
		FileHandle config = Gdx.files.getFileHandle(configPath, filetype);
		// New players get a name like defaultName42, where the number runs from 0 to 99, with
		// sound on and an empty last address.
		if (!config.exists() || config.isDirectory()) {
			playerName = "defaultName" + (int) (Math.random() * 100);
			sound = true;
			lastIP = "";
			try {
				Settings.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JsonReader reader = new JsonReader();
			// Only a top-level object is read. Keys not listed in Tag are ignored, and a missing
			// key leaves its field at its current value.
			Object parsed = JsonCompat.toOld(reader.parse(config));

			if (parsed instanceof OrderedMap) {
				OrderedMap map = (OrderedMap) parsed;
				for (Object key : map.keys()) {
					if (key instanceof String) {
						String keyName = (String) key;
						if (keyName.equals(Tag.playername.toString())) {
							playerName = (String) map.get(key);
						} else if (keyName.equals(Tag.sound.toString())) {
							sound = (Boolean) map.get(key);
						} else if (keyName.equals(Tag.showTutorial.toString())) {
							showTutorial = (Boolean) map.get(key);
						} else if (keyName.equals(Tag.lastIP.toString())) {
							Settings.lastIP = (String) map.get(key);
						} else if (keyName.equals(Tag.showRateUs.toString())) {
							Settings.showRateUs = (Boolean) map.get(key);
						} else if (keyName.equals(Tag.showMpTutorial.toString())) {
							Settings.showMpTutorial = (Boolean) map.get(key);

						}
					}

				}
			}

		}
		if (onDesktop)
			setDebugValues();
		validateValues();
	}

	private static void setDebugValues() {
		playerName = playerName + (int) (Math.random() * 100);
	}

	/**
	 * A file without a playername key leaves playerName null on first load, and that case ends
	 * here with a GdxRuntimeException.
	 */
	private static void validateValues() {
		if (playerName == null)
			throw new GdxRuntimeException("config: playerName must not be null");
		if (sound == null)
			throw new GdxRuntimeException("config: sound must not be null");
	}

	/**
	 * Writes all six Tag keys as one JSON object in UTF-8, replacing the file. Library failures
	 * while opening or writing are rethrown as IOException.
	 */
	public static void save() throws IOException {
		FileHandle file = Gdx.files.getFileHandle(configPath, filetype);

		StringWriter stringWriter = new StringWriter();
		JsonWriter json = new JsonWriter(stringWriter);

		json.object().set(Tag.playername.toString(), playerName).set(Tag.sound.toString(), sound).set(Tag.showTutorial.toString(), showTutorial).set(Tag.lastIP.toString(), lastIP)
				.set(Tag.showRateUs.toString(), showRateUs).set(Tag.showMpTutorial.toString(), showMpTutorial).pop();
		OutputStream out = null;
		try {
			out = file.write(false);
			out.write(stringWriter.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException ex) {
			throw ex;
		} catch (GdxRuntimeException e) {
			throw new IOException(e);
		} finally {
			// The try block may already have closed the stream; a failure on this second close is
			// ignored.
			if (out != null)
				try {
					out.close();
				} catch (IOException ex) {
				}
		}

	}
}
