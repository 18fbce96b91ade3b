/*
 * Runs the server side of a networked game session: it keeps a map from byte id to NetPlayer for
 * human players and NPCs, plus one SessionInfo object that holds map, mode, time limit and game
 * state. KryoNet calls connected, disconnected and received, while the game and its event bus call
 * the send methods and handleEvent. A client must log in before its position updates are
 * forwarded. Every change to the player map or the session settings is broadcast over TCP, and it
 * registers for the same five event types that dispose later unregisters.
 */
package com.seldatec.engine.network;

import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.GameState;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.entities.Flag;
import com.seldatec.engine.entities.PowerUp;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.GameModeSelectedEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.MapSelectedEventData;
import com.seldatec.engine.events.RespawnPlayerEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.events.ServerGetsClientUpdateEventData;
import com.seldatec.engine.events.TimeSelectedEventData;

import java.util.HashMap;
import java.util.Iterator;

public class ServerListener extends Listener implements IEventListener {
    private Server server;
    private HashMap<Byte, NetPlayer> netPlayers;
    private Network.SessionInfo settings;
    private boolean allowLogin;
    public ServerListener(Server server){
        this.server = server;
        // The map must exist before addNPC runs, so this order matters; the session starts with
        // one NPC already present.
        netPlayers = new HashMap<Byte, NetPlayer>();
        addNPC();
        settings = new Network.SessionInfo();
        settings.gameState = GameState.lobby;
        allowLogin = true;
        addEvents();
    }
    private void addNPC() {
        // NPC ids count down from the top of the byte range: each new NPC gets the highest id
        // not yet in use, starting at 127.
        byte id = 127;
        while(netPlayers.containsKey(id)){
            id--;
        }
        NetPlayer npc = createPlayer("NPC " + id, id);
        npc.isNPC = true;
        netPlayers.put(npc.id, npc);
        // Goes to every connection open at the time; a client that logs in later learns of this
        // NPC from addNetPlayer instead.
        informConnectionsAboutNewPlayer(npc);
    }
    private void removeNPC() {
        NetPlayer lastNpc = null;
        // HashMap iteration order is not defined, so the NPC removed is the last one in that
        // order, not necessarily the highest or lowest id.
        for(NetPlayer p : netPlayers.values()){
            if(p.isNPC == true){
                //Go through all, to get the last one
                lastNpc = p;
            }
        }
        if(lastNpc != null){
            Network.RemoveNetPlayer removeNetPlayer = new Network.RemoveNetPlayer();
            removeNetPlayer.id = lastNpc.id;
            netPlayers.remove(lastNpc.id);
            server.sendToAllTCP(removeNetPlayer);
        }

    }
    public Network.SessionInfo getSessionInfo(){
        return settings;
    }
    public void sendScoreData(ScoreChangedEventData data){
        server.sendToAllTCP(data);
    }
    /**
     * Does nothing until a mapSelected event has set both mapPath and fileType.
     */
    public void sendOrderToStartGame() {
        if(settings.mapPath != null && settings.fileType != null){
            settings.gameState = GameState.started;
            sendSessionSettings();
        }
    }
    public void goToHighscore(){
        // Only a started game can move to highscore, so repeated calls or calls from the lobby are
        // ignored.
        if(settings.gameState == GameState.started){
            settings.gameState = GameState.highscore;
            sendSessionSettings();
        }

    }
    /**
     * Unknown player ids are dropped silently; the host's own client id is excluded because the
     * host already has the local state.
     */
    public void sendRespawnData(Byte playerId, Vector2 point){
        NetPlayer player = netPlayers.get(playerId);
        if(player != null){
            RespawnPlayerEventData respawnEvent = new RespawnPlayerEventData((byte)playerId, point);
            server.sendToAllExceptTCP(NetworkManager.client.getID(), respawnEvent);
        }
    }
    public void sendPowerupData(HashMap<Byte, PowerUp> powerUps){
        //Send stats over Network
        Network.UpdatePowerUps update = new Network.UpdatePowerUps();
        // The array is sized from the map and filled in its iteration order, so the map must not
        // change while this loop runs.
        update.powerUps = new NetExchangePowerUp[powerUps.size()];

        int i = 0;
        for(PowerUp p : powerUps.values()){
            update.powerUps[i] = new NetExchangePowerUp(p);
            i++;
        }
        NetworkManager.server.sendToAllExceptTCP(NetworkManager.client.getID(), update);
    }
    public void sendCTFData(HashMap<Short, Flag> teamFlagMap) {
        //Send stats over Network
        Network.UpdateCTFDataByServer update = new Network.UpdateCTFDataByServer();
        update.flags = new NetExchangeFlag[teamFlagMap.values().size()];

        int i = 0;
        for(Flag flag : teamFlagMap.values()){
            NetExchangeFlag exchangeFlag = new NetExchangeFlag(flag);
            update.flags[i] = exchangeFlag;
            i++;
        }
        server.sendToAllExceptTCP(NetworkManager.client.getID(), update);
    }

    @Override
    public void connected(Connection c) {
        //Trigger a NetworkEvent
        EventManager.queueEvent(new BasicEventData(EventType.serverNewConnection));
        // Takes a first round-trip measurement at once, so forwarded updates carry a latency value
        // from the start.
        c.updateReturnTripTime();
    }

    @Override
    public void disconnected(Connection c) {
        //Trigger a NetworkEvent
        EventManager.queueEvent(new BasicEventData(EventType.serverConnectionDisconnected));

        // Assumes the server creates PlayerConnection objects; a connection that never logged in
        // has no player, so there is nothing to remove or announce.
        PlayerConnection connection = (PlayerConnection)c;
        if(connection.player != null){
            netPlayers.remove(connection.player.id);
            Network.RemoveNetPlayer removePlayer = new Network.RemoveNetPlayer();
            removePlayer.id = connection.player.id;
            server.sendToAllTCP(removePlayer);
        }
    }

    @Override
    public void received(Connection c, Object object) {
        PlayerConnection connection = (PlayerConnection)c;
        NetPlayer player = connection.player;
        // Framework keep-alives carry no game data and must not count toward the ping counter.
        if(object instanceof FrameworkMessage.KeepAlive){
            return;
        }
        if(object instanceof Network.UpdatePlayerByClient){
            if(player != null){
                connection.currentPingDelayPackage++;
                // The counter must exceed pingDelayPackages before a refresh, so the round-trip
                // time is remeasured once every pingDelayPackages + 1 updates.
                if(connection.currentPingDelayPackage > PlayerConnection.pingDelayPackages){
                    //Every 100 Packages
                    connection.updateReturnTripTime();
                    connection.currentPingDelayPackage = 0;
                }

                // The connection id, cast to byte, is used as the player id because login assigns
                // ids the same way.
                EventManager.queueEvent(new ServerGetsClientUpdateEventData((byte)c.getID()
                        , (Network.UpdatePlayerByClient)object, c.getReturnTripTime()));
            }
            return;
        }
        if(object instanceof Network.Login){
            Network.LoginResponse response = new Network.LoginResponse();
            response.success = false;
            // While logins are closed the request gets no answer at all, not even a failure
            // response.
            if(allowLogin == false){
                return;
            }

            // A version mismatch sends an error but leaves the connection open, unlike the
            // invalid-name and duplicate-name cases, which close it.
            if(((Network.Login)object).version != 5){
                //Outdated version
                response.error = Translate.differentVersionError;
                connection.sendTCP(response);
                return;
            }

            // A second login on an already logged-in connection is ignored.
            if(player != null){
                return;
            }
            String name = ((Network.Login)object).name;
            if(isValid(name) == false){
                c.close();
                return;
            }
            Iterator<NetPlayer> iterator = netPlayers.values().iterator();
            while(iterator.hasNext()){
                NetPlayer other = iterator.next();
                // Any existing player with a null name also blocks the login, which makes it look
                // like a name clash.
                if(other.name == null || other.name.equals(name)){
                    response.error = Translate.nameAlreadyUsedError;
                    connection.sendTCP(response);
                    c.close();
                    return;
                }
            }
            //No problem so far
            player = createPlayer(name, (byte)c.getID());
            if(player == null){
                response.error = Translate.nameAlreadyUsedError;
                connection.sendTCP(response);
                return;
            }
            response.success = true;
            response.player = player;
            connection.sendTCP(response);
            // Settings are sent before addNetPlayer, so the client has the session state before it
            // receives the player list.
            connection.sendTCP(settings);
            addNetPlayer(connection, player);

        }


    }
    private void addNetPlayer(PlayerConnection connection, NetPlayer player){
        // Rejected logins never set this field, so received and disconnected use a null player to
        // tell unauthenticated connections apart.
        connection.player = player;
        // Add Characters
        if(player.isNPC == false){
            //New Player is NOT NPC
            //Tell him about the already existing players
            for(NetPlayer other : netPlayers.values()){
                Network.AddNetPlayer addCharacter = new Network.AddNetPlayer();
                addCharacter.player = other;
                connection.sendTCP(addCharacter);
            }
        }

        // One NPC or someone NOT NPC was created
        netPlayers.put(player.id, player);
        informConnectionsAboutNewPlayer(player);
    }
    private void informConnectionsAboutNewPlayer(NetPlayer player){
        //Inform all other connections about the new player
        Network.AddNetPlayer addCharacter = new Network.AddNetPlayer();
        addCharacter.player = player;
        server.sendToAllTCP(addCharacter);
    }
    private NetPlayer createPlayer(String name, Byte id){
        NetPlayer player = new NetPlayer();
        player.name = name;
        player.id = id;

        // The team is chosen before the player joins the map, so the balance counts only players
        // already present.
        player.team = getTeamForGoodBalance();

        return player;
    }
    private void sendSessionSettings(){
        server.sendToAllTCP(settings);
    }

    private boolean isValid(String value){
        if(value == null) return false;
        // Whitespace-only names such as "   " are rejected just like null.
        if(value.trim().length() == 0) return false;
        return true;
    }

    @Override
    public boolean handleEvent(IEventData data) {
        // Each settings change is broadcast at once, so clients in the lobby see the map, mode and
        // time picks as they happen.
        switch (data.getType()){
            case mapSelected:
                MapSelectedEventData mapData = (MapSelectedEventData)data;
                settings.mapName = mapData.mapName;
                settings.mapPath = mapData.mapPath;
                settings.fileType = mapData.fileType;
                sendSessionSettings();
                break;
            case gameModeSelected:
                GameMode mode = ((GameModeSelectedEventData) data).mode;
                settings.gameMode = mode;
                sendSessionSettings();
                break;
            case timeSelected:
                float time = ((TimeSelectedEventData) data).time;
                settings.timeLimit = time;
                sendSessionSettings();
                break;
            case addNPC:
                addNPC();
                break;
            case removeNPC:
                removeNPC();
                break;
            default:
                break;
        }
        // Every event type returns false, whether it was handled or not.
        return false;
    }
    private short getTeamForGoodBalance(){
        int teamA = 0;
        int teamB = 0;
        for(NetPlayer p : netPlayers.values()){
            // Team 0 counts as A, and any other team value counts as B.
            if(p.team == 0){
                teamA++;
            }else{
                teamB++;
            }
        }
        // The player joins team 1 only when A is strictly larger. For example, A=2 and B=1 gives
        // 1, while A=1 and B=1 or an empty map gives 0, so ties go to team 0.
        return teamA > teamB ? (short) 1 : (short) 0;
    }

    public void dispose() {
        // Removes exactly the five registrations made in addEvents, so the event bus no longer
        // calls handleEvent after disposal.
        removeEvents();
    }
    private void addEvents(){
        EventManager.addListener(this, EventType.timeSelected);
        EventManager.addListener(this, EventType.addNPC);
        EventManager.addListener(this, EventType.removeNPC);
        EventManager.addListener(this, EventType.gameModeSelected);
        EventManager.addListener(this, EventType.mapSelected);
    }
    private void removeEvents(){
        EventManager.removeListener(this, EventType.timeSelected);
        EventManager.removeListener(this, EventType.addNPC);
        EventManager.removeListener(this, EventType.removeNPC);
        EventManager.removeListener(this, EventType.gameModeSelected);
        EventManager.removeListener(this, EventType.mapSelected);
    }
}
