/*
 * Listens on the client for server game updates and keeps the newest packet sequence number so
 * that older packets are skipped. When not host, it also sets the mass of every network entity
 * from the map to zero. The constructor registers for clientGetsServerUpdate events, and dispose
 * unregisters that listener.
 */
package com.seldatec.nanuk.controller;

import com.badlogic.gdx.physics.box2d.MassData;
import com.seldatec.engine.entities.PhysicSpriteEntity;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.PlayerUpdateEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;

import java.util.HashMap;

/**
 * Controls the PhysicSpriteEntities on client side in the multiplayer mode
 *
 */
public class NetworkClientsPhysicEntityController implements IEventListener {

    /**
     * Network entities keyed by a byte id, as returned by the map.
     */
    private HashMap<Byte, PhysicSpriteEntity> physicSpriteEntities;
    /**
     * Highest sequence number accepted so far; it starts at 0.
     */
    private short lastSequenceNumber;


    public NetworkClientsPhysicEntityController(Map map){
        addEvents();
        physicSpriteEntities = map.getNetworkPhysicSpriteEntites();

        // On client side set the mass of all network entities to 0
        if(!NetworkManager.isHost()){
            // Each body gets a new MassData with mass 0; the host skips this loop.
            for(PhysicSpriteEntity e : physicSpriteEntities.values()){
                MassData md = new MassData();
                md.mass = 0;
                e.getBody().setMassData(md);
            }

        }
    }

    public void dispose(){
        removeEvents();
    }

    @Override
    public boolean handleEvent(IEventData data) {
        switch (data.getType()) {
            case clientGetsServerUpdate:
                // Only on client side
                if (!NetworkManager.isHost()) {

                    Network.UpdateGameByServer update = ((PlayerUpdateEventData) data).updatePlayerByServer;


                    float pingInSeconds = ((PlayerUpdateEventData) data).ping / 1000;

                    // If a packet is too old, don't use it
                    if (lastSequenceNumber > update.sequenceNumber && update.sequenceNumber != 0)
                        break;
                    // Example: after 7 is accepted, a packet numbered 5 breaks out before this
                    // line, while a packet numbered 0 is always accepted and resets the counter to
                    // 0.
                    lastSequenceNumber = update.sequenceNumber;
                }
                break;
            default:
                break;
        }
        // Returns false for every event.
        return false;
    }

    private void addEvents() {
        EventManager.addListener(this, EventType.clientGetsServerUpdate);
    }

    private void removeEvents() {
        EventManager.removeListener(this, EventType.clientGetsServerUpdate);
    }
}
