package com.seldatec.nanuk.controller;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.events.ServerGetsClientUpdateEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangeBullet;
import com.seldatec.engine.network.NetExchangePlayer;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.weapons.Bullet;

import java.util.HashMap;

/*NetworkServerPlayerController is activated only when the game runs in network mode and this specific client acts as a server.
 *It updates the clients about the current position of players and bullets.
 *It also listens to explosion, playerDies, shot and clientUpdate events to do special server-client communication. 
 */
public class NetworkServerPlayerController implements IEventListener
{
	private final static float updateInterval = 0.033f;								  //how often are update packages sent to the clients?
	private short sequenceNumber;													  //sequenceNumber is counted up in each update package and helps clients to spot delayed packages
	private float updateTimer;
	private Network.UpdateGameByServer update = new Network.UpdateGameByServer();	//update package that will be sent to all clients
	private Map map;
	private HashMap<Byte,Player> players;
	private HashMap<Short,Bullet> bullets;
	
	public NetworkServerPlayerController(Map map)
	{
		addEvents();  //TELL THE EVENT MANAGER THAT I NEED INFORMATION ABOUT SPECIAL EVENTS!
		this.map = map;
		players = map.getPlayers();
		bullets = map.getBullets();
	}
	
	public void dispose()
	{
		removeEvents();
	}
	
	public void update(float dt)
	{
		updateTimer -= dt;
		//is it time to send update packages to all the clients?
		if(updateTimer <= 0)
		{
			//fill the update package with information and send it to all the clients
			sendPositionDataToClients();
			updateTimer = updateInterval;
		}
	}
	
	//this method fills an update package with information about the current game state (positions, velocities, rotation of all players and all the bullets)
	//the arrays are sized by the number of all players and bullets, but only active entities are filled in
	private void sendPositionDataToClients()
	{
		update.players = new NetExchangePlayer[players.size()];
		update.sequenceNumber = sequenceNumber;
		
		int i = 0;
		for (Byte id : players.keySet())
		{
			Player player = players.get(id);
			if(player.isActive())
			{
				update.players[i] = new NetExchangePlayer();
				update.players[i].id = id;
				update.players[i].health = player.health;
				Vector2 tmp = player.getPosition();
				update.players[i].positionX = tmp.x;
				update.players[i].positionY = tmp.y;
				tmp.set(player.getLinearVelocity());
				update.players[i].velocityX = tmp.x;
				update.players[i].velocityY = tmp.y;
				update.players[i].rotation = player.lastRotation;
				++i;
			}
		}
		
		update.bullets = new NetExchangeBullet[map.getBullets().size()];
		
		i = 0;
		for (Short id : bullets.keySet())
		{
			Bullet b = bullets.get(id);
			if(b.isActive())
			{
				update.bullets[i] = new NetExchangeBullet();
				update.bullets[i].id = id;
				update.bullets[i].shootingPlayerId = b.getShootingPlayer().getId();
				update.bullets[i].setType(b.getBulletType());
				Vector2 tmp = b.getPosition();
				update.bullets[i].positionX = tmp.x;
				update.bullets[i].positionY = tmp.y;
				tmp = b.getLinearVelocity();
				update.bullets[i].velocityX = tmp.x;
				update.bullets[i].velocityY = tmp.y;
				++i;
			}
		}
		
		//position updates are sent to all other clients via UDP
		NetworkManager.server.sendToAllExceptUDP(NetworkManager.client.getID(), update);
		
		//sequenceNumber must be incremented to be able to spot delayed packages easily
		//if the sequenceNumber has reached the maximum, restart with 0!
		if(sequenceNumber+1 >= Short.MAX_VALUE)
			sequenceNumber = 0;
		else
			sequenceNumber++;
	}
	
	@Override
	public boolean handleEvent(IEventData data)
	{
		switch(data.getType())
		{
		//if a player has died, those informations must be sent to all clients
		case playerDies: 
			NetworkManager.server.sendToAllExceptTCP(NetworkManager.client.getID(), (PlayerDiesEventData) data);
			break;
		//explosions and their effects must also be sent to all clients
		case explosion: 
			NetworkManager.server.sendToAllExceptTCP(NetworkManager.client.getID(), (ExplosionEventData) data);
			break;
		//if a shot occured, new data is sent to all clients instantly
		case shot: 
			sendPositionDataToClients();
			updateTimer = updateInterval;
			break;
			
		case serverGetsClientUpdate:
			ServerGetsClientUpdateEventData clientData = (ServerGetsClientUpdateEventData)data;
			Player playerToUpdate = players.get(clientData.id);
			if(playerToUpdate == null)
				break;
			//ping is given in milliseconds, convert it to seconds
			final float ping = clientData.ping / 1000f;
			
			//packages that are delayed must not be processed - discard them
			if(playerToUpdate.lastSequenceNumber <= clientData.client.sequenceNumber || clientData.client.sequenceNumber == 0)
			{
				playerToUpdate.lastSequenceNumber = clientData.client.sequenceNumber;
				//if the player to be updated is already destroyed its data must not be updated anymore
				if(playerToUpdate.getHealth() <= 0)
					break;
				
				clientData.client.positionX += (clientData.client.velocityX * ping);
				clientData.client.positionY += (clientData.client.velocityY * ping);
				playerToUpdate.setPosition(Map.tmp.set(clientData.client.positionX, clientData.client.positionY));
				playerToUpdate.getBody().setLinearVelocity(clientData.client.velocityX, clientData.client.velocityY);
				
				//is there a shot?
				if(clientData.client.shootDirectionX != 0 || clientData.client.shootDirectionY != 0)
					playerToUpdate.shoot(clientData.client.shootDirectionX, clientData.client.shootDirectionY);
				if(clientData.client.nextWeapon)
					playerToUpdate.nextWeapon();
			}
			break;
		}
		return false;
	}
	
	//TELL THE EVENTMANAGER THAT I NEED INFORMATION ABOUT CERTAIN EVENTS!!!!
	//otherwise event-related information can not be processed!
	private void addEvents()
	{
		EventManager.addListener(this, EventType.serverGetsClientUpdate);
		EventManager.addListener(this, EventType.explosion);
		EventManager.addListener(this, EventType.playerDies);
		EventManager.addListener(this, EventType.shot);
	}
	
	//DO NOT FORGET TO OPT OUT OF EVENTS!!!
	//TELL THE EVENT MANAGER THAT YOU NO LONGER NEED INFORMATION ABOUT CERTAIN EVENTS!!!
	private void removeEvents()
	{
		EventManager.removeListener(this, EventType.serverGetsClientUpdate);
		EventManager.removeListener(this, EventType.explosion);
		EventManager.removeListener(this, EventType.playerDies);
		EventManager.removeListener(this, EventType.shot);
	}
}
