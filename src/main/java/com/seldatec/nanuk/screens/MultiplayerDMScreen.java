/*
 * Runs a deathmatch round on top of the shared multiplayer game screen. On the host, a player's
 * death triggers a score recount sent over the network and, after a fixed delay, a respawn at a
 * random spawn point; every peer marks the death and applies incoming respawn events. The latest
 * score snapshot, lastScore, is turned into text rows by buildScoreList and drawn by drawScore. At
 * the end the highest kill count picks the winner, who gets a win pose and the finishing
 * animation. addEvents and removeEvents register and drop the same two listeners.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSkinNanuk;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.events.RespawnPlayerEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangeScorePlayer;
import com.seldatec.engine.network.NetPlayer;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.process.Process;
import com.seldatec.engine.process.WaitProcess;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.player.SnowballNanuk;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MultiplayerDMScreen extends AbstractMultiplayerGameScreen
{	
	/**
	 * Seconds between a death and the respawn, used by both the local death animation and the
	 * host's respawn wait.
	 */
	private final static float RESPAWNTIME=5.0f;
	/**
	 * Rows of the form "kills deaths name", rebuilt from lastScore by buildScoreList.
	 */
	private final List<String> scores=new LinkedList<String>();

	
	@Override
	protected final Player createPlayer(final NetPlayer netPlayer)
	{
		return new SnowballNanuk(map,processManager,players.values(),netPlayer.id,netPlayer.name,isHost);
	}
	
	public MultiplayerDMScreen(float gameTime, Map map,boolean isHost)
	{
		super(gameTime,map,isHost);
	}

	@Override
	protected void finished()
	{
		// A strict greater-than starting at 0 means a winner needs at least one kill, and ties go
		// to the earlier entry: kills 3, 5, 5 pick the first 5. With no kills bestPlayerId stays
		// -1.
		int winInit=0;
		byte bestPlayerId=-1;
		Vector2 position = null;
		if (lastScore!=null)
		{
			for (NetExchangeScorePlayer score: lastScore.scorePlayers)
			{
				if (score.kills>winInit)
				{
					winInit=score.kills;
					bestPlayerId=score.id;
				}
			}
			final Player winner=players.get(bestPlayerId);
			if (winner!=null)
			{
				final PlayerSkinNanuk nanukSkin=(PlayerSkinNanuk)winner.getSkin();
				nanukSkin.setWinState();
				position=winner.getPosition();
			} 
			updateAchievements(winner);
			super.finished();
			// position stays null when no winning player was found.
			processManager.attach(new FinishedAnimationProcess(winAnimationTime,0.6f,position));
		}
		else
		{
			// With no score snapshot there is no winner to pose or animate, so the game is only
			// flagged finished.
			gameFinished=true;
		}
	}

	private void updateAchievements(Player winner)
	{
		if (winner==player)
		{
			// Assigned rather than incremented, so the stats record at most one win or loss per
			// match.
			MultiplayerStats.currentStats.wins=1;
			// Needs exactly two players, the local host winning at full health with no deaths and
			// the noDamage flag, and the first score entry's name containing "NPC".
			if (lastScore.scorePlayers.size()==2 && winner.isHost() && player.getHealth().byteValue()==player.maxHealth && player.getDeaths()==0 && ((SnowballNanuk)player).noDamage && lastScore.scorePlayers.get(0).name.indexOf("NPC")!=-1) 
			{
				Achievements.Unlock("ACHIEVEMENT_ID_PLACEHOLDER");
			}
		}
		else
		{
			MultiplayerStats.currentStats.losts=1;
		}
	}

	@Override
	public final boolean handleEvent(final IEventData data)
	{
		boolean result;
		boolean finish;
		// The base class handles the event first; if it reports finish, these cases are skipped
		// and true is returned.
		finish=super.handleEvent(data);
		if (!finish)
		{
			switch (data.getType())
			{
				case playerDies:
				{
					byte playerId=((PlayerDiesEventData)data).player;
					final Player p=players.get(playerId);
					if (p!=null)
					{
						((SnowballNanuk)p).coldDead();
						if (p==player)
						{
							MultiplayerStats.currentStats.deaths++;
							processManager.attach(new DeathAnimationProcess(RESPAWNTIME));
						}
						else if (player.getId().byteValue()==((PlayerDiesEventData)data).from)
						{
							// Kill credit goes to the local player only when it is the "from" of
							// someone else's death.
							MultiplayerStats.currentStats.kills++;
						}
						// Only the host recalculates scores and schedules respawns; other peers
						// rely on respawnPlayer events.
						if (isHost)
						{
							reCalculateScores();
							processManager.attach(new WaitProcess(RESPAWNTIME,new Process() {

								@Override
								public void onInitialize()
								{
									spawnPlayer(p,p.getId());
									p.setActive(true);
									// The inner process ends itself right after its one-time
									// respawn work.
									kill();
								}
								
							}));
						}
					}
				}	
				break;
				case respawnPlayer:
				{
					final RespawnPlayerEventData rsp=((RespawnPlayerEventData)data);
					final Player pl=players.get(rsp.id);
					if (pl!=null)
					{
						pl.spawnAndRefillHealth(rsp.point); 
						pl.setActive(true);
					}
				}
				break;
			}
			result=false;
		}
		else
		{
			result=true;
		}
		return result;
	}

	@Override
	protected final SpawnPoint getSpawnpoint(final Player p, final Byte playerId)
	{
		// Ignores the player and id, so any player may land on any spawn point.
		return map.getRandomPlayerSpawnPoint();
	}

	@Override
	protected final GameMode getGameMode()
	{
		return GameMode.DM;
	}
	
	@Override
	protected final void reCalculateScores()
	{
		final LinkedList<NetExchangeScorePlayer> scorePlayers=new LinkedList<NetExchangeScorePlayer>();
		for (Player pl: players.values())
		{
			scorePlayers.add(new NetExchangeScorePlayer(pl));
		}
		// Ordering comes from NetExchangeScorePlayer's own natural comparison.
		Collections.sort(scorePlayers);
		final ScoreChangedEventData event=new ScoreChangedEventData();
		event.scorePlayers=scorePlayers;
		NetworkManager.serverListener.sendScoreData(event);
	}

	@Override
	protected final void buildScoreList()
	{
		scores.clear();
		for (NetExchangeScorePlayer score: lastScore.scorePlayers)
		{
			final short kills=score.kills;
			final short deaths=score.deaths;
			final String name=score.name;
			// A player with 5 kills and 2 deaths named Bob gives "5 2 Bob".
			scores.add((int)kills+" "+(int)deaths+" "+name);
		}
	}
	
	@Override
	protected final void drawScore(SpriteBatch batch)
	{
		if (lastScore!=null)
		{
			batch.begin();
			final BitmapFont font=Assets.menuFontLightSmall;
			float y=0;
			for (String score: scores)
			{
				font.draw(batch,score,10,scoreHeight+y);
				// Each row is drawn 20 pixels further along y from scoreHeight.
				y+=20;
			}
			batch.end();
		}
	}
	
	@Override
	protected final void addEvents()
	{
		super.addEvents();
		// Must stay mirrored by removeEvents so the screen stops receiving these events.
		EventManager.addListener(this, EventType.playerDies);
		EventManager.addListener(this, EventType.respawnPlayer);
	}
	
	@Override
	protected final void removeEvents()
	{
		super.removeEvents();
		EventManager.removeListener(this, EventType.playerDies);
		EventManager.removeListener(this, EventType.respawnPlayer);
	}
	
}
