/*
 * Keeps a client's copy of the map in step with server snapshots. The constructor subscribes to
 * clientGetsServerUpdate events and dispose unsubscribes. Each accepted snapshot sets player
 * health and moves players forward by the ping. It then updates or creates the listed bullets and
 * disposes any tracked bullet the snapshot no longer lists.
 */
package com.seldatec.nanuk.controller;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.events.PlayerUpdateEventData;
import com.seldatec.engine.events.ShotEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangeBullet;
import com.seldatec.engine.network.NetExchangePlayer;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.weapons.BigSnowBall;
import com.seldatec.engine.weapons.Bullet;
import com.seldatec.engine.weapons.ReflectiveSnowBall;
import com.seldatec.engine.weapons.SnowBall;
import com.seldatec.engine.weapons.WeaponType;

import java.util.HashMap;
import java.util.Iterator;

public class NetworkClientsPlayerController implements IEventListener {
	private Map map;
	/**
	 * The bullet and player collections are fetched from the map once, in the constructor, and
	 * read from then on.
	 */
	private HashMap<Short, Bullet> bullets;
	private HashMap<Byte, Player> players;
	/**
	 * Starts at 0, so the first snapshot is always accepted.
	 */
	private short lastSequenceNumber;

	public NetworkClientsPlayerController(Map map) {
		addEvents();
		this.map = map;
		this.bullets = map.getBullets();
		this.players = map.getPlayers();
	}

	/**
	 * Must be called when this controller is dropped, or the event manager keeps delivering
	 * updates to it.
	 */
	public void dispose() {
		removeEvents();
	}

	/* (non-Javadoc)
	 * @see com.seldatec.engine.events.IEventListener#handleEvent(com.seldatec.engine.events.IEventData)
	 */
	@Override
	public boolean handleEvent(IEventData e) {
		switch (e.getType()) {
		case clientGetsServerUpdate:
			Network.UpdateGameByServer updateGame = ((PlayerUpdateEventData) e).updatePlayerByServer;

			// Drops only strictly older snapshots, and always lets sequence 0 through. With last
			// at 50, 49 is dropped, 50 and 51 are applied, and 0 is applied and resets last to 0.
			if (lastSequenceNumber > updateGame.sequenceNumber && updateGame.sequenceNumber != 0) {
				//Check if the Package is too old.
				return false;
			}
			lastSequenceNumber = updateGame.sequenceNumber;

			// Positions below move forward by velocity times this value to make up for network
			// delay.
			float ping = ((PlayerUpdateEventData) e).ping / 1000;
			for (NetExchangePlayer netPlayer : updateGame.players) {
				if (netPlayer == null) {
					continue;
				}
				//Update myself and others
				Player playerToUpdate = players.get(netPlayer.id);

				if (playerToUpdate != null) {
					//Set the players health
					playerToUpdate.health = netPlayer.health;

					// While the local client's own player is alive, only its health is taken from
					// the server and its position is left alone. Once its health reaches 0, its
					// position is overwritten like any other player's.
					if (netPlayer.id != NetworkManager.client.getID() || playerToUpdate.getHealth().byteValue() == 0) {
						//Predict Position
						netPlayer.positionX += netPlayer.velocityX * ping;
						netPlayer.positionY += netPlayer.velocityY * ping;

						// Map.tmp is a shared scratch vector, so it is filled right before each
						// call that reads it.
						playerToUpdate.setPosition(Map.tmp.set(netPlayer.positionX, netPlayer.positionY));
						playerToUpdate.getBody().setLinearVelocity(netPlayer.velocityX, netPlayer.velocityY);
						playerToUpdate.lastRotation = netPlayer.rotation;
					}
				}

			}
			//Resetting the updated flag for bullets
			//to see which bullets are gone and need to be cleaned up.
			for (Bullet bullet : bullets.values()) {
				// Any bullet still false after the loop below was missing from this snapshot.
				bullet.updated = false;
			}

			for (NetExchangeBullet netBullet : updateGame.bullets) {
				Bullet bullet = bullets.get(netBullet.id);

				// Extrapolation comes before the branch so both updated and new bullets use the
				// predicted position.
				netBullet.positionX += netBullet.velocityX * ping;
				netBullet.positionY += netBullet.velocityY * ping;

				// A tracked bullet whose body is null matches neither branch, so it stays
				// unflagged and is removed below.
				if (bullet != null && bullet.getBody() != null) {
					bullet.updated = true;
					//Update position
					bullet.setPosition(Map.tmp.set(netBullet.positionX, netBullet.positionY));
					bullet.getBody().setLinearVelocity(Map.tmp.set(netBullet.velocityX, netBullet.velocityY));
				} else if (bullet == null) {
					//////////////////////////////// Create new Body //////////////////////////////
					Player shootingPlayer = players.get(netBullet.shootingPlayerId);
					// Counts a shot once, when its bullet id is first seen.
					MultiplayerStats.addShot(netBullet.shootingPlayerId);
					switch (netBullet.getType()) {
					case Snowball:
						EventManager.queueEvent(new PlayerShootEventData(Map.tmp.set(netBullet.positionX, netBullet.positionY), WeaponType.SnowballThrower));

						bullet = new SnowBall(shootingPlayer, map.getWorld(), netBullet.positionX, netBullet.positionY, netBullet.velocityX,
								netBullet.velocityY);
						break;
					case BigSnowball:
						EventManager.queueEvent(new PlayerShootEventData(Map.tmp.set(netBullet.positionX, netBullet.positionY), WeaponType.SnowballThrower));

						bullet = new BigSnowBall(shootingPlayer, map.getWorld(), netBullet.positionX, netBullet.positionY,
								netBullet.velocityX, netBullet.velocityY);
						break;
					case ReflectiveSnowball:
						EventManager.queueEvent(new PlayerShootEventData(Map.tmp.set(netBullet.positionX, netBullet.positionY), WeaponType.SnowballThrower));

						bullet = new ReflectiveSnowBall(shootingPlayer, map.getWorld(), netBullet.positionX, netBullet.positionY,
								netBullet.velocityX, netBullet.velocityY);
						break;
					default:
						break;
					}
					if (bullet != null) {
						EventManager.queueEvent(new ShotEventData(bullet));
					}

					map.addBullet(netBullet.id, bullet);
					// The flag keeps the new bullet from being removed by the cleanup loop that
					// follows.
					bullet.updated = true;
				}
			}

			//Remove dead bullets
			Iterator<Bullet> it = bullets.values().iterator();
			while (it.hasNext()) {
				Bullet b = it.next();
				if (b.updated == false) {
					map.removeTemporaryEntity(b);
					b.dispose();
					it.remove();
				}
			}
			return true;
		}

		// Any other event type is reported as not handled.
		return false;
	}

	private void addEvents() {
		EventManager.addListener(this, EventType.clientGetsServerUpdate);
	}

	private void removeEvents() {
		EventManager.removeListener(this, EventType.clientGetsServerUpdate);
	}
}
