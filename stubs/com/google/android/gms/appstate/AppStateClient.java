// Stand-in for Play services' AppStateClient (cloud save, Play services 3.x), which no registry
// serves. The "server" is in memory: states and versions hold each key's bytes and the version
// that each store bumps. The client remembers the version it last saw per key. A save made
// after the server moved on (another device, e.g. a test writing to states/versions) is held
// back, and the next load reports it through onStateConflict with the server's version; the
// resolve that names that version is stored. Otherwise updateState stores, and loadState and
// resolveState answer with onStateLoaded(STATUS_OK, key, bytes), or a load of a key that was
// never stored with STATUS_STATE_KEY_NOT_FOUND.
package com.google.android.gms.appstate;

import com.google.android.gms.games.GamesClient;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient {

	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	public final Map<Integer, byte[]> states = new HashMap<Integer, byte[]>();
	public final Map<Integer, Integer> versions = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> seenVersions = new HashMap<Integer, Integer>();
	private final Map<Integer, byte[]> unsavedStates = new HashMap<Integer, byte[]>();

	public void updateState(int stateKey, byte[] data) {
		if (version(versions, stateKey) == version(seenVersions, stateKey))
			store(stateKey, data);
		else
			unsavedStates.put(stateKey, data);
	}

	public void loadState(OnStateLoadedListener listener, int stateKey) {
		if (unsavedStates.containsKey(stateKey)) {
			listener.onStateConflict(stateKey, String.valueOf(version(versions, stateKey)),
					unsavedStates.get(stateKey), states.get(stateKey));
		} else {
			seenVersions.put(stateKey, version(versions, stateKey));
			listener.onStateLoaded(states.containsKey(stateKey) ? GamesClient.STATUS_OK
					: STATUS_STATE_KEY_NOT_FOUND, stateKey, states.get(stateKey));
		}
	}

	/**
	 * Stores data when resolvedVersion is the server's current version; otherwise the server
	 * moved on again and the conflict is reported anew.
	 */
	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion,
			byte[] data) {
		if (String.valueOf(version(versions, stateKey)).equals(resolvedVersion)) {
			unsavedStates.remove(stateKey);
			store(stateKey, data);
			listener.onStateLoaded(GamesClient.STATUS_OK, stateKey, data);
		} else {
			unsavedStates.put(stateKey, data);
			loadState(listener, stateKey);
		}
	}

	private void store(int stateKey, byte[] data) {
		int version = version(versions, stateKey) + 1;
		states.put(stateKey, data);
		versions.put(stateKey, version);
		seenVersions.put(stateKey, version);
	}

	private static int version(Map<Integer, Integer> map, int stateKey) {
		Integer version = map.get(stateKey);
		return version == null ? 0 : version;
	}
}
