/*
 * Loads a language file of key:value lines and exposes the texts through static String fields.
 * load fills wordMap from the internal translation folder, falling back to the en file when the
 * requested one is absent. It then uses reflection to copy every entry whose key matches a String
 * field name into that field. Callers read the fields after load; a field with no matching key
 * keeps its previous value, which is null before any load.
 */
package com.seldatec.engine.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

public class Translate {
	/**
	 * Replaced by a new map on each load, so entries from an earlier language do not carry over.
	 */
	public static HashMap<String, String> wordMap;

	private static final String translationFolder = "data/translation/";
	
	/**
	 * Set to the code whose file was actually read, which is the fallback when the requested file
	 * is missing.
	 */
	public static String languageCode;

	public static String chooseMapError;
	public static String reallyRestartGame;
	public static String reallyQuitGame;
	public static String restartGame;
	public static String continueGame;
	public static String quitGame;
	public static String frostbitten;
	public static String time;
	public static String pause;
	public static String settings;
	public static String select;
	public static String name;
	public static String yes;
	public static String no;
	public static String map;
	public static String level;
	public static String error;
	public static String mode;
	public static String gameMode;
	public static String score;
	public static String multiplayer;
	public static String minute;
	public static String minutes;
	public static String minutesShort;
	public static String players;
	public static String team;
	public static String logout;
	public static String search;
	public static String login;
	public static String refresh;
	public static String removeNPC;
	public static String play;
	public static String timelimit;
	public static String changeTime;
	public static String addNPC;
	public static String options;
	public static String differentVersionError;
	public static String nameAlreadyUsedError;
	public static String enterIP;
	public static String connectWithIP;
	public static String open;
	public static String youWereDisconnected;
	public static String hits;
	public static String enemies;
	public static String backToLobby;
	public static String singleplayer;
	public static String multiplayerLobbyTitle;
	public static String multiplayerScoreTitle;
	public static String multiplayerSearchTitle;
	public static String noNetwork;
	public static String sound;
	public static String tutorial1;
	public static String tutorial2;
	public static String tutorial3;
	public static String mpTutorial1;
	public static String mpTutorial2;
	public static String rateUsText;
	public static String rateUsTitle;
	public static String rateUsButton;
	public static String aboutTitle;
	public static String aboutText;
	

	private static final String charset = "utf8";
	private static final String fallbackLanguage = "en";

	public static void load(String languageCode) {
		wordMap = new HashMap<String, String>();
		// The path is the folder plus the code plus .txt, e.g. the code de gives
		// data/translation/de.txt.
		FileHandle file = Gdx.files.internal(translationFolder + languageCode + ".txt");
		Translate.languageCode = languageCode;
		if (!file.exists()){
			file = Gdx.files.internal(translationFolder + fallbackLanguage + ".txt");
			Translate.languageCode = fallbackLanguage;
		}

		// Read as UTF-8 so that non-ASCII texts load intact.
		BufferedReader reader = new BufferedReader(file.reader(charset));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Lines without a colon are skipped. The split is at the first colon, so
				// "time:Zeit: 5" gives the key time and the value "Zeit: 5", with spaces kept.
				if (!line.equals("") && line.contains(":")) {
					int seperatorIndex = line.indexOf(":");
					String key = line.substring(0, seperatorIndex);
					String value = line.substring(seperatorIndex + 1);		
					// Turns the two characters backslash and n into a line break, so one line in
					// the file can hold multi-line text.
					value = value.replaceAll("\\\\n", "\n");
					// A repeated key overwrites the earlier value.
					wordMap.put(key, value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read error exits the app; the finally block still closes the reader.
			Gdx.app.exit();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		try {
			// Assigns each translated entry to the static String field of the same name
			for (Field field : Translate.class.getDeclaredFields()) {
				// Only String fields are candidates, and the key must equal the field name
				// exactly, including case.
				if (field.getType().equals(String.class)) {
					String fieldName = field.getName();
					if (wordMap.containsKey(fieldName)) {
						field.setAccessible(true);
						field.set(null, wordMap.get(fieldName));
					}
				}
			}

		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
	}
}
