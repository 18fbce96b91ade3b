// Stand-in for Play services' OnStateLoadedListener (cloud save, Play services 3.x), which no
// registry serves: the two answers AppStateClient gives to a load or a resolve.
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {
	void onStateLoaded(int statusCode, int stateKey, byte[] localData);

	void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
