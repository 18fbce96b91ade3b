package com.seldatec.nanuk;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side shadow for the device's EGL, which Robolectric lacks. libGDX's AndroidGraphics asks
 * EGL (EGLContext.getEGL(), javax.microedition.khronos.egl) for a GLES 2 config in checkGL20,
 * the one EGL call it makes on the UI thread; the rest waits on the GL thread for a surface that
 * never comes. Robolectric loads javax.* from the JVM's class path, outside its sandbox, so that
 * EGL cannot be shadowed: this shadow answers the probe instead, reporting a GLES 2 config.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
