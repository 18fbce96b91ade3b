/*
 * Runs the capture-the-flag mode of a multiplayer match on top of the shared multiplayer screen.
 * It places one flag and one capture target per team from the map's flag spawn points, and keeps
 * players grouped by team for team logic and for the end-of-match view. It reacts to engine events
 * for deaths, respawns, captures and flag state sent by the server. The host pushes flag state and
 * per-player scores over the network. Each peer rebuilds team totals and the score text from the
 * last score data it received.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.controller.CTFNPCController;
import com.seldatec.engine.controller.NPCController;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.Flag;
import com.seldatec.engine.entities.FlagSpawnPoint;
import com.seldatec.engine.entities.FlagTarget;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSkinNanuk;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.FlagCapturedEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.events.RespawnPlayerEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangeFlag;
import com.seldatec.engine.network.NetExchangeScorePlayer;
import com.seldatec.engine.network.NetPlayer;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.process.WaitProcess;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.IFlagManager;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.player.SnowballNanuk;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class MultiplayerCTFScreen extends AbstractMultiplayerGameScreen implements IFlagManager {
	/**
	 * Keyed by team number; filled by createFlags, and read by the IFlagManager lookups and by the
	 * server flag updates.
	 */
	private HashMap<Short,Flag> teamFlagMap;
	private HashMap<Short,FlagTarget> teamFlagTargetMap;
	/**
	 * Team number to the summed flags captured by that team's players, rebuilt by buildScoreList
	 * from the last received scores.
	 */
	private HashMap<Short,Integer> teamScoreMap;
	/**
	 * Text lines drawn by drawScore, in the order buildTeamScoreList adds them.
	 */
	private final List<String> scores = new LinkedList<String>();
	/**
	 * Seconds a dead player waits, used both for the local death animation and for the host's
	 * respawn delay.
	 */
	private final float RESPAWNTIME = 5f;
	
	/**
	 * Team number to the players of that team, keyed by player id.
	 */
	private final HashMap<Short, HashMap<Byte, Player>> teamPlayerMap;

	
	public MultiplayerCTFScreen(float pTime, Map pMap, boolean pIsHost) {
		super(pTime, pMap, pIsHost);

		teamPlayerMap = new HashMap<Short, HashMap<Byte,Player>>();

		// Gives every player its enemies and builds the team grouping once the player list exists.
		postCreatePlayers();
	}
	
	@Override
	protected void preInit() {
		teamFlagMap = new HashMap<Short,Flag>();
		teamFlagTargetMap = new HashMap<Short,FlagTarget>();
		teamScoreMap = new HashMap<Short,Integer>();
		// Both teams start at zero, so finished can compare two scores even before any score data
		// arrives.
		teamScoreMap.put((short)0, 0);
		teamScoreMap.put((short)1, 0);

		createFlags();
	}
	
	@Override
	protected NPCController createNPCController(List<Player> npcs) {
		return new CTFNPCController(map, npcs, this, processManager);
	}
	
	private void updateCTFData() {
		// Sends the whole flag map to clients; only called when isHost is set.
		NetworkManager.serverListener.sendCTFData(teamFlagMap);
	}

	private void createFlags() {
		for(SpawnPoint sp : map.getSpawnPoints()){
			// Only flag spawn points yield a flag; each one creates both the team's flag and its
			// capture target at the same point. A second point for the same team replaces the
			// earlier entries in the maps.
			if(sp instanceof FlagSpawnPoint){
				FlagSpawnPoint s = (FlagSpawnPoint)sp;
				Flag flag = new Flag(map.getWorld(), s);
				teamFlagMap.put(s.getTeam(), flag);
				map.addTemporaryEntity(flag);
				
				FlagTarget target = new FlagTarget(map.getWorld(), s);
				teamFlagTargetMap.put(s.getTeam(), target);
				map.addTemporaryEntity(target);
			}
		}
		
		if(isHost){
			updateCTFData();
		}
	}

	private final void postCreatePlayers() {
		for(Player player : players.values()){
			player.setEnemiesByTeam(players.values());
		}
		
		createTeamPlayerList();
	}

	@Override
	protected final Player createPlayer(NetPlayer netPlayer) {
		// Collects only players that already exist and are on another team; later players are
		// added as enemies through setEnemiesByTeam.
		Collection<Player> enemies = new LinkedList<Player>();
		for(Player player : players.values()){
			if(!new Short(player.getTeam()).equals(netPlayer.team)){
				enemies.add(player);
			}
		}
				
		SnowballNanuk pl = new SnowballNanuk(map, processManager, enemies, netPlayer.team, netPlayer.id.byteValue(), netPlayer.name, isHost);
		pl.getSkin().setTeam(netPlayer.team);
		
		return pl;
	}
	@Override
	protected void finished() {
		// With no scores or a tie, zoom stays 0 and center stays null when they are passed to the
		// finishing animation.
		float zoom = 0;
		Vector2 center = null;
		if(lastScore != null && teamScoreMap != null){
			BoundingRect winnerTeamRect = null;
			short winnerTeam = -1;
			// A team missing from the map counts as 0, so a team with no scoring players still
			// takes part in the comparison.
			int score0 = teamScoreMap.containsKey((short)0) ? teamScoreMap.get((short)0) : 0;
			int score1 = teamScoreMap.containsKey((short)1) ? teamScoreMap.get((short)1) : 0;
			if(score0 > score1){
				winnerTeam = 0;
			}else if (score0 < score1){
				winnerTeam = 1;
			}
			
			if(winnerTeam != -1){
				// Grows one rectangle to cover every player of the winning team and sets each of
				// their skins to the win state.
				for(Player player : teamPlayerMap.get(winnerTeam).values()){
					
					BoundingRect playerBox = player.getBoundingBox();
					if(winnerTeamRect == null){
						winnerTeamRect = new BoundingRect(playerBox);
					}
					winnerTeamRect.combine(playerBox);
					((PlayerSkinNanuk)player.getSkin()).setWinState();
				}
			}

			CameraEntity overviewCamera = map.getCameraEntities().get(0);
			
			if(winnerTeamRect != null && overviewCamera != null){
				// Picks the zoom that fits the winners' box in the camera view along both axes.
				// Example: a box 400 by 100 with a viewport 800 by 480 gives 0.5 and about 0.21;
				// the larger value, 0.5, is then raised to the 0.6 floor.
				float zoom1 = winnerTeamRect.width / overviewCamera.getCamera().viewportWidth;
				float zoom2 = winnerTeamRect.height / overviewCamera.getCamera().viewportHeight;
				
				center = winnerTeamRect.getCenter();
				zoom = Math.max(zoom1, zoom2);
				
				if(zoom < 0.6f){
					zoom = 0.6f;
				}
			}
			
			updateAchievements(winnerTeam);
		}
		
		super.finished();
		
		processManager.attach(new AbstractMultiplayerGameScreen.FinishedAnimationProcess(winAnimationTime, zoom, center));
	}
	private void updateAchievements(short winnerTeam) {
		// A tie gives winnerTeam -1, which matches no team, so the local player's match counts as
		// a loss.
		if(player.getTeam() == winnerTeam){
			MultiplayerStats.currentStats.wins = 1;
			
			HashMap<Byte, Player> team0 = teamPlayerMap.get((short)0);
			HashMap<Byte, Player> team1 = teamPlayerMap.get((short)1);
			
			// The achievement check below is reached only in a two-against-two match.
			if(team0 == null || team0.size() != 2 || team1 == null || team1.size() != 2){
				return;
			}
			
			boolean onlyNPCs = true;
			for(Player npc : team0.values()){
				// A teammate or opponent counts as human when its name does not contain "NPC"; the
				// local player itself is skipped.
				if(npc != player && npc.getName().indexOf("NPC") == -1){
					onlyNPCs = false;
					break;
				}
			}
			
			for(Player npc : team1.values()){
				if(npc != player && npc.getName().indexOf("NPC") == -1){
					onlyNPCs = false;
					break;
				}
			}
			
			if(onlyNPCs){
				Achievements.Unlock("ACHIEVEMENT_ID_PLACEHOLDER");
			}
		}else{
			MultiplayerStats.currentStats.losts = 1;
		}
	}
	@Override
	public final boolean handleEvent(IEventData data) {
		if(super.handleEvent(data)){
			return true;
		}
		
		switch(data.getType()){
		case flagsNeedToBeUpdated:
			if(isHost){
				updateCTFData();
			}
			break;
		case netPlayerListChanged:
			// recreate teamPlayerMap
			for(HashMap<Byte, Player> teamPlayers : teamPlayerMap.values()){
				teamPlayers.clear();
			}
			for(java.util.Map.Entry<Byte, Player> entry : players.entrySet()){
				Byte id = entry.getKey();
				Player player = entry.getValue();
				
				if(!teamPlayerMap.containsKey(player.getTeam())){
					teamPlayerMap.put(player.getTeam(), new HashMap<Byte, Player>());
				}
				
				teamPlayerMap.get(player.getTeam()).put(id, player);
				player.setEnemiesByTeam(players.values());
			}
			
			if(isHost){
				updateCTFData();
			}
			break;
		case flagCaptured:
			FlagCapturedEventData fled = (FlagCapturedEventData) data;
			
			Player capturePlayer = players.get(fled.playerId);
			// The server's player id may no longer map to a player here; the capture is then not
			// credited locally, but scores are still recalculated.
			if(capturePlayer != null){
				capturePlayer.captureFlag();
			}
			
			reCalculateScores();
			
			break;
		case updateCTFDataByServer:
			Network.UpdateCTFDataByServer ctfData = (Network.UpdateCTFDataByServer) data;
			
			// Applies the server's state for each flag: a carrier id hands the flag to that
			// player; no carrier id while someone still holds it clears that holder and drops the
			// flag at the sent position.
			for(int i=0; i<ctfData.flags.length; i++){
				NetExchangeFlag exchangeFlag = ctfData.flags[i];
				
				Flag flag = teamFlagMap.get(exchangeFlag.team);
				if(flag != null){
					if(exchangeFlag.position != null){
						flag.setPosition(exchangeFlag.position);
					}
					
					if(exchangeFlag.carryingPlayerId != null){
						Player carryingPlayer = players.get(exchangeFlag.carryingPlayerId);
						if(carryingPlayer != null){
							flag.takenByPlayer(carryingPlayer);
						}
					}else if(flag.getCarryingPlayer() != null){
						flag.getCarryingPlayer().setFlag(null);
						flag.lostByCarryingPlayer(exchangeFlag.position);
					}
					if(exchangeFlag.active){
						flag.setActive(true);
					}else{
						flag.setActive(false);
					}
				}
			}
			break;
		case playerDies:
			byte playerId = ((PlayerDiesEventData)data).player;
			
			
			Player p = players.get(playerId);
			if(p != null){
				((SnowballNanuk)p).coldDead();
				
				if(p == this.player){
					MultiplayerStats.currentStats.deaths++;
					this.processManager.attach(new AbstractMultiplayerGameScreen.DeathAnimationProcess(RESPAWNTIME));
				}else if(this.player.getId() == ((PlayerDiesEventData)data).from){
					MultiplayerStats.currentStats.kills++;
				}

				if(isHost){
					if(isHost && p.getFlag() != null){
						p.getFlag().lostByCarryingPlayer(p.getPosition());
					}
					p.setFlag(null);
					
					reCalculateScores();
					
					// After RESPAWNTIME the process respawns the player only if it is still
					// inactive, so a respawn already applied is not repeated, then ends itself
					// with kill.
					this.processManager.attach(new WaitProcess(RESPAWNTIME, new com.seldatec.engine.process.Process() { 
							@Override 
							public void onInitialize() {
								if(!p.isActive()){
									MultiplayerCTFScreen.this.spawnPlayer(p, p.getId());
									p.setActive(true);
								}
								kill(); 
							}
						})
					);
				}
			}
			
			break;
		case respawnPlayer:
			RespawnPlayerEventData rsp = (RespawnPlayerEventData) data;
			Player pl = players.get(rsp.id);
			if(pl != null){
				// Applies a respawn at the point chosen by the sender and makes the player active
				// again.
				pl.spawnAndRefillHealth(rsp.point);
				pl.setActive(true);
			}
			break;
		default:
			return false;
		}
		return false;
	}

	private void createTeamPlayerList() {
		// Starts with all player ids; ids processed in the loop are removed, leaving any that were
		// not processed.
		LinkedList<Byte> detachList = new LinkedList<Byte>();
		detachList.addAll(players.keySet());
		
		for(java.util.Map.Entry<Byte, Player> entry : players.entrySet()){
			Byte id = entry.getKey();
			Player player = entry.getValue();
			
			if(!teamPlayerMap.containsKey(player.getTeam())){
				teamPlayerMap.put(player.getTeam(), new HashMap<Byte, Player>());
			}
			
			teamPlayerMap.get(player.getTeam()).put(id, player);
			player.setEnemiesByTeam(players.values());
			
			detachList.remove(entry.getKey());
		}
		
		for(Byte id : detachList){
			teamPlayerMap.remove(id);
		}
	}

	@Override
	protected final void reCalculateScores() {
		// Builds one score entry per player, sorts them by the entries' natural order, and sends
		// them through the server listener.
		LinkedList<NetExchangeScorePlayer> scorePlayers = new LinkedList<NetExchangeScorePlayer>();
		
		for(Player pl : players.values()){
			scorePlayers.add(new NetExchangeScorePlayer(pl));
		}
		
		Collections.sort(scorePlayers);
		ScoreChangedEventData event = new ScoreChangedEventData();
		event.scorePlayers = scorePlayers;
		NetworkManager.serverListener.sendScoreData(event);
	}

	@Override
	protected final void buildScoreList() {
		scores.clear();
		teamScoreMap.clear();

		// Sums flagsCaptured per team. Example: entries of team 0 with 1 and 2 captures and team 1
		// with 0 give totals 3 and 0.
		for(NetExchangeScorePlayer player : lastScore.scorePlayers)
		{
			if(teamScoreMap.containsKey(player.team)){
				teamScoreMap.put(player.team, teamScoreMap.get(player.team) + player.flagsCaptured);
			}else{
				teamScoreMap.put(player.team, (int)player.flagsCaptured);
			}
		}

		// The team order follows HashMap iteration, which sets the order of the team blocks in the
		// score text.
		for(java.util.Map.Entry<Short, Integer> entry : teamScoreMap.entrySet()){
			Short team = entry.getKey();
			Integer score = entry.getValue();
			buildTeamScoreList(team, score);
		}		
	}

	protected final void buildTeamScoreList(Short team,Integer score) {
		for(NetExchangeScorePlayer player : lastScore.scorePlayers)
		{
			// Lists kills, deaths and name for each player of the team, then adds one line with
			// the team's total.
			if(player.team == team){
				short kills = player.kills;
				short deaths = player.deaths;
				String name = player.name;
				scores.add(" " + kills + " " + deaths + " " + name);
			}
		}
		
		scores.add(Translate.team + team + " " + Translate.score + ": " + score);
	}

	@Override
	protected final SpawnPoint getSpawnpoint(Player p, Byte playerId) {
		// The spawn point is chosen at random among those of the player's team; the player id is
		// not used.
		return map.getRandomPlayerSpawnPoint(p.getTeam());
	}

	@Override
	protected final GameMode getGameMode() {
		return GameMode.CTF;
	}

	@Override
	protected final void drawScore(SpriteBatch batch) {
		// Nothing is drawn until the first score data has arrived.
		if(this.lastScore == null){
			return;
		}
		
		batch.begin();
		
		BitmapFont font = Assets.menuFontLightSmall;
		float yOffset=0;
		for(String score : this.scores){
			// Lines are drawn at x 10, starting at y 230 and moving 20 units per line.
			font.draw(batch,score, 10, 230 + yOffset);
			yOffset += 20;
		}
		batch.end();
	}

	@Override
	protected void addEvents() {
		super.addEvents();
		
		// These registrations have to match the removals in removeEvents, so each event type is
		// listened to only while the screen is active.
		EventManager.addListener(this, EventType.playerDies);
		EventManager.addListener(this, EventType.respawnPlayer);
		EventManager.addListener(this, EventType.flagCaptured);
		EventManager.addListener(this, EventType.updateCTFDataByServer);
		EventManager.addListener(this, EventType.flagsNeedToBeUpdated);
	}
	
	@Override
	protected void removeEvents(){
		super.removeEvents();
		
		EventManager.removeListener(this, EventType.playerDies);
		EventManager.removeListener(this, EventType.respawnPlayer);
		EventManager.removeListener(this, EventType.flagCaptured);
		EventManager.removeListener(this, EventType.updateCTFDataByServer);
		EventManager.removeListener(this, EventType.flagsNeedToBeUpdated);
	}

	@Override
	public Flag getFlag(Player player) {
		// Returns the flag of the player's own team, or null if that team has no flag spawn point.
		return teamFlagMap.get(player.getTeam());
	}

	@Override
	public FlagTarget getFlagTarget(Player player) {
		return teamFlagTargetMap.get(player.getTeam());
	}

	@Override
	public Flag getEnemyFlag(Player player) {
		// Returns the first flag of another team in map order, or null when every flag belongs to
		// the player's team.
		for(Flag f : teamFlagMap.values()){
			if(f.getTeam() != player.getTeam()){
				return f;
			}
		}
		
		return null;
	}
}
