/*
 * Turns one player's touch and key input into charged throws and, on a client, into regular UDP
 * state packets. Each frame, update runs the base controller, then charges the throw while the
 * item button or a throw key is held. Releasing the button (touchUp) or a throw key (keyUp) fires
 * the throw. A host applies the throw to its own player and counts it in the multiplayer stats. A
 * client writes the throw into the shared packet and sends position, velocity and a sequence
 * number each time its timer runs out.
 */
package com.seldatec.nanuk.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSkinNanuk;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.screenManager.ClickListener;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.screens.BackToLobbyScreen;

public class NetworkPlayerController extends NanukController {
	float itemStrength;
	boolean shoot;
	private boolean nextWeapon;
	private float updateTimer;
	private short sequenceNumber;
	/**
	 * Charge gained per second held; the 1.0 cap is reached after 1.25 seconds.
	 */
	private static final float itemStrengthSpeed = 0.8f;
	private static final float updateInterval = 0.033f; // 30 FPS
	private Network.UpdatePlayerByClient netUpdate = new Network.UpdatePlayerByClient();
	private PlayerSkinNanuk skin;
	private PlayerSkinNanuk playerSkin;
	private boolean skipNextNetworkUpdate;
	private boolean forceNextNetworkUpdate;
	private boolean isHost;

	public NetworkPlayerController(Map m, Player p, boolean host) {
		super(m, p, (float) p.getHealth(), true);
		this.isHost = host;
		this.skin = (PlayerSkinNanuk) p.getSkin();
		// pause
		pauseButton.setClickListener(new ClickListener()
		{
			@Override
			public void isClicked()
			{
				ScreenManager.addScreen(new BackToLobbyScreen(isHost));
			}

			@Override
			public void touchUp()
			{
			}
		});
		
		itemButton.setClickListener(new ClickListener()
		{
			@Override
			public void isClicked()
			{
			}

			@Override
			public void touchUp()
			{
				shoot = true;
			}		
		});
	}

	@Override
	public boolean keyUp(int keycode) {
		super.keyUp(keycode);
		// throw keys
		if (keycode == 129 || keycode == 133) {
			shoot = true;	
			return true;
		}
		return false;
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// Aktualizacja warmth
		warmth = player.getHealth();

		// Aktualizacja timera, czyli/czy obiekt wysy³a siê do serwera
		// W przypadku gracza - jest to zawsze prawda
		// W przypadku hosta - jest to zawsze fa³sz

		if (!isHost) {
			updateTimer -= delta;
		}

		// Obs³uga strza³u/rzutu
		{
			final boolean itemWasShot = itemButton.isClicked
					|| Gdx.input.isKeyPressed(129)
					|| Gdx.input.isKeyPressed(133);
			if (itemWasShot) {
				// The first charged frame starts the throw animation; later frames update it with
				// the current charge.
				if (itemStrength != 0.0f) {
					skin.updateThrowing(itemStrength);
				} else {
					skin.beginThrowing();
				}
				itemStrength += itemStrengthSpeed * delta;
				if (itemStrength >= 1.0f) {
					itemStrength = 1.0f;
				}
			}

			if (shoot) {
				skin.endThrowing();
				float vX = 40.0f;
				float vY = 4.0f;
				// Speed scales with charge from 10 to 50 horizontally and from 4 to 8 vertically;
				// at charge 0.5, vX = 30 and vY = 6, negated when the skin is flipped.
				vX = 10.0f + itemStrength * vX;
				vY = 4.0f + itemStrength * vY;
				if (skin.isFlip()) {
					vX *= -1;
				}

				if (isHost) {
					if (player.shoot(vX, vY)) {
						++MultiplayerStats.currentStats.bullets;
					}
				} else {
					netUpdate.shootDirectionX = vX;
					netUpdate.shootDirectionY = vY;
				}

				shoot = false;
				itemStrength = 0.0f;

				// Zeroing the timer makes a client send the packet carrying this throw in the same
				// frame.
				updateTimer = 0;
			} else {
				// Cleared so later packets do not repeat a throw already sent.
				netUpdate.shootDirectionX = 0;
				netUpdate.shootDirectionY = 0;
			}
		}

		if (!isHost) {
			// Warunki do wys³ania obiektu
			if (updateTimer <= 0 && player.isActive()) {
				Vector2 tmp = player.getPosition();

				netUpdate.positionX = tmp.x;
				netUpdate.positionY = tmp.y;

				tmp = player.getLinearVelocity();

				netUpdate.velocityX = tmp.x;
				netUpdate.velocityY = tmp.y;
				netUpdate.nextWeapon = nextWeapon;

				netUpdate.sequenceNumber = sequenceNumber;
				NetworkManager.client.sendUDP(netUpdate);
				updateTimer = updateInterval;
				nextWeapon = false;
				// Wraps before reaching Short.MAX_VALUE, so sent numbers run from 0 to 32766.
				if (sequenceNumber + 1 >= Short.MAX_VALUE) {
					sequenceNumber = 0;
				} else {
					++sequenceNumber;
				}
			}
		}
	}
}
