/*
 * Popup that lists every site-local address of this device's network interfaces, one per line, or
 * a no-network text when none is found. The text is centred horizontally once at construction at a
 * fixed height, slides vertically with the screen transition, and any touch while active closes
 * the popup.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.screenManager.Screen;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenState;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MultiplayerLobbyInfoScreen extends Screen {
	private String IP;
	private float x;
	private float y;

	public MultiplayerLobbyInfoScreen() {
		isPopup = true;
		transitionOnTime = 0.2f;
		transitionOffTime = 0.2f;
		// get ip address
		try {
			for (NetworkInterface netInt : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress inetAddress : Collections.list(netInt.getInetAddresses())) {
					if (inetAddress.isSiteLocalAddress()) {
						inetAddress.getAddress();
						// Each address is followed by a newline and a space, so several interfaces
						// give several lines.
						IP = (IP == null ? "" : IP) + inetAddress.toString() + "\n ";
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when no site-local address was found or enumeration failed before finding one.
		if (IP == null) {
			IP = Translate.noNetwork;
		}

		float screenWidth = ScreenManager.getCamera().viewportWidth;
		GlyphLayout bounds = new GlyphLayout(Assets.menuFontDarkGraySmall, IP);
		// Centring uses the same small font that draw uses, so the width matches the drawn text.
		x = (screenWidth - bounds.width) / 2;
		y = 60;
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		// Checking the Active state keeps a touch during the opening transition from closing the
		// popup at once.
		if (Gdx.input.isTouched() && screenState == ScreenState.Active) {
			exitScreen();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float trans = calculateSmoothTransition(256, 512);
		batch.begin();
		Assets.menuFontDarkGraySmall.draw(batch, IP, x, y - Math.abs(trans));
		batch.end();
	}
}
