/*
 * Runs the team-deathmatch screen: players are grouped by team, deaths trigger a penalty and, on
 * the host, a score rebroadcast plus a delayed respawn, and received score data is summed per team
 * into text lines drawn on screen. Team membership lives in teamPlayerMap and is rebuilt whenever
 * the network player list changes. At the end of the match, finished() compares the two team
 * totals in teamScoreMap, frames the winning team with the overview camera and updates the local
 * stats. Event listeners are added and removed in pairs through addEvents and removeEvents.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.MultiplayerStats;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.entities.CameraEntity;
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
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.nanuk.player.SnowballNanuk;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages and controls the Team-Death-Match game mode.
 */
public final class MultiplayerTDMScreen extends AbstractMultiplayerGameScreen
{
	/**
	 * Points added to a player's score for each kill in buildScoreList.
	 */
	public static final int SCORE_KILL_WORTH = 5;

	/**
	 * Points subtracted from a player's score for each death; for example, 3 kills and 2 deaths
	 * give 3*5 - 2*1 = 13.
	 */
	public static final int SCORE_DEATH_WORTH = 1;

	/**
	 * Text lines drawn by drawScore, rebuilt by buildScoreList: each team's player rows followed
	 * by that team's total.
	 */
	private final List<String> scores = new LinkedList<>();

	/**
	 * Delay before a dead player respawns.
	 */
	private final float RESPAWNTIME = 2f;

	/**
	 * Maps team players by the team number.
	 */
	private final HashMap<Short, HashMap<Byte, Player>> teamPlayerMap = new HashMap<>();

	/**
	 * Maps team scores by the team number.
	 */
	private HashMap<Short, Integer> teamScoreMap = new HashMap<>();

	public MultiplayerTDMScreen(float gameTime, Map map, boolean server)
	{
		super(gameTime, map, server);

		// Runs after the superclass constructor, relying on this.players having been filled there,
		// so that enemy lists and team groups cover every initial player.
		this.postCreatePlayers();

		// Seeds teams 0 and 1 with zero so that both teams have a total before any score data
		// arrives.
		this.teamScoreMap = new HashMap<>();
		this.teamScoreMap.put(Short.valueOf((short) 0), 0);
		this.teamScoreMap.put(Short.valueOf((short) 1), 0);
	}

	private final void postCreatePlayers()
	{
		for (final Player player : this.players.values())
		{
			player.setEnemiesByTeam(this.players.values());
		}

		// find teams and sort players to lists
		this.createTeamPlayerList();
	}

	/**
	 * Factory method to create a Player
	 */
	@Override
	protected final Player createPlayer(final NetPlayer p)
	{
		/* Add all the enemies to the player */
		final Collection<Player> enemies = new LinkedList<Player>();

		// Enemies are the players already present whose team is not p's team; players added later
		// are linked in by setEnemiesByTeam in postCreatePlayers and createTeamPlayerList.
		for (final Player player : this.players.values())
		{
			if (!new Short(player.getTeam()).equals(p.team))
			{
				enemies.add(player);
			}
		}

		final SnowballNanuk pl;

		pl = new SnowballNanuk(this.map, this.processManager, enemies, p.team, p.id.byteValue(), p.name, this.isHost);

		// The skin receives the team as well, so that the player is drawn in that team's look.
		pl.getSkin().setTeam(p.team);

		return pl;
	}

	@Override
	protected void finished()
	{
		float zoom = 0f;
		Vector2 center = null;

		// Without received score data nothing is decided, so zoom stays 0 and center stays null
		// for the finishing animation.
		if ((this.lastScore != null) && (this.teamScoreMap != null))
		{
			BoundingRect winnerTeamRect = null;
			short winnerTeam = -1;

			// a team without any score entry counts as zero
			final Integer scoreTeam0 = this.teamScoreMap.get((short) 0);
			final Integer scoreTeam1 = this.teamScoreMap.get((short) 1);
			final int score0 = (scoreTeam0 != null) ? scoreTeam0.intValue() : 0;
			final int score1 = (scoreTeam1 != null) ? scoreTeam1.intValue() : 0;

			// Equal totals leave winnerTeam at -1, so no win state is set and no camera framing is
			// computed.
			if (score0 > score1)
			{
				winnerTeam = 0;
			}
			else if (score0 < score1)
			{
				winnerTeam = 1;
			}

			/* determine winner team, set win state of the winner team */
			if (winnerTeam != -1)
			{
				// Grows one rectangle over the boxes of all winning players. The first box is
				// copied so that combine does not change a player's own bounding box.
				for (final Player pl : this.teamPlayerMap.get(winnerTeam).values())
				{
					final BoundingRect playerBox = pl.getBoundingBox();

					if (winnerTeamRect == null)
					{
						winnerTeamRect = new BoundingRect(playerBox);
					}
					else
					{
						winnerTeamRect.combine(playerBox);
					}

					/* Set win-state of each of our snowball players */
					((PlayerSkinNanuk) pl.getSkin()).setWinState();
				}
			}

			final CameraEntity overviewCamera = this.map.getCameraEntities().get(0);

			/* get the center of the winner team */
			if (winnerTeamRect != null)
			{
				// The zoom must fit the winning group in both directions. For example, a 400x100
				// rectangle in an 800x480 viewport gives max(0.5, 0.21) = 0.5. Values below 0.5
				// are raised to 0.5, so a single player is not shown too close.
				final float zoom1 = winnerTeamRect.width / overviewCamera.getCamera().viewportWidth;
				final float zoom2 = winnerTeamRect.height / overviewCamera.getCamera().viewportHeight;

				center = winnerTeamRect.getCenter();

				zoom = Math.max(zoom1, zoom2);

				if (zoom < 0.5f)
				{
					zoom = 0.5f;
				}
			}

			/* update stats */
			if (this.player.getTeam() == winnerTeam)
			{
				MultiplayerStats.currentStats.wins = 1;
			}
			else
			{
				MultiplayerStats.currentStats.losts = 1;
			}
		}

		super.finished();

		this.processManager.attach(new FinishedAnimationProcess(winAnimationTime, zoom, center));
	}

	@Override
	public final boolean handleEvent(final IEventData e)
	{
		// The result is true only when the superclass handled the event; events handled in this
		// switch still return false.
		boolean handled = true;

		if (!super.handleEvent(e))
		{
			handled = false;

			switch (e.getType())
			{
			// if a player dies he gets a penalty
				case playerDies:
				{
					final byte playerId = ((PlayerDiesEventData) e).player;

					final Player p = this.players.get(playerId);

					if (p != null)
					{
						((SnowballNanuk) p).coldDead();

						if (p == this.player)
						{
							MultiplayerStats.currentStats.deaths++;
							this.processManager.attach(new DeathAnimationProcess(this.RESPAWNTIME));
						}
						else if (this.player.getId().byteValue() == ((PlayerDiesEventData) e).from)
						{
							MultiplayerStats.currentStats.kills++;
						}

						// Only the host recomputes scores and schedules the respawn, which keeps
						// all peers on a single source of truth.
						if (this.isHost)
						{
							this.reCalculateScores();

							// After RESPAWNTIME the inner process runs once: it respawns the
							// player only if nothing has reactivated them in the meantime, then
							// kills itself.
							this.processManager.attach(new WaitProcess(this.RESPAWNTIME, new Process()
							{
								@Override
								public void onInitialize()
								{
									if (!p.isActive())
									{
										MultiplayerTDMScreen.this.spawnPlayer(p, p.getId());
										p.setActive(true);
									}

									this.kill();
								}
							}));
						}
					}
				}
					break;

				case netPlayerListChanged:
				{
					this.createTeamPlayerList();
				}
					break;

				case respawnPlayer:
				{
					final RespawnPlayerEventData rsp = (RespawnPlayerEventData) e;

					final Player p = this.players.get(rsp.id);

					if (p != null)
					{
						// Applies a respawn with the spawn point carried in the event, restoring
						// health and reactivating the player.
						p.spawnAndRefillHealth(rsp.point);
						p.setActive(true);
					}
				}
					break;

				default:
					break;
			}
		}

		return handled;
	}

	/**
	 * Rebuilds the team-to-players map from this.players and refreshes every player's enemy list.
	 * Existing team maps are emptied rather than dropped, so a team left with no players keeps an
	 * empty map.
	 */
	private void createTeamPlayerList()
	{
		// sort the players to their team
		for (final HashMap<Byte, Player> teamMap : this.teamPlayerMap.values())
		{
			teamMap.clear();
		}

		final LinkedList<Byte> detachList = new LinkedList<Byte>();
		detachList.addAll(this.players.keySet());

		for (final java.util.Map.Entry<Byte, Player> entry : this.players.entrySet())
		{
			final Byte id = entry.getKey();
			final Player player = entry.getValue();

			if (!this.teamPlayerMap.containsKey(player.getTeam()))
			{
				this.teamPlayerMap.put(player.getTeam(), new HashMap<Byte, Player>());
			}

			this.teamPlayerMap.get(player.getTeam()).put(id, player);

			player.setEnemiesByTeam(this.players.values());

			detachList.remove(entry.getKey());
		}

		for (final Byte id : detachList)
		{
			this.teamPlayerMap.remove(id);
		}
	}

	@Override
	protected final void reCalculateScores()
	{
		// Collects one score record per player and sorts them using the record's natural ordering
		// before sending them through the server listener; team totals are derived later in
		// buildScoreList.
		final LinkedList<NetExchangeScorePlayer> scorePlayers = new LinkedList<NetExchangeScorePlayer>();

		for (final Player pl : this.players.values())
		{
			scorePlayers.add(new NetExchangeScorePlayer(pl));
		}

		Collections.sort(scorePlayers);

		final ScoreChangedEventData event = new ScoreChangedEventData();
		event.scorePlayers = scorePlayers;

		NetworkManager.serverListener.sendScoreData(event);
	}

	@Override
	protected final void buildScoreList()
	{
		// Recomputes team totals from lastScore by adding each member's kills*5 - deaths*1. Teams
		// appear in HashMap iteration order, so the order of teams in the list is not fixed.
		this.teamScoreMap.clear();

		for (final NetExchangeScorePlayer player : this.lastScore.scorePlayers)
		{
			final Integer playerScore = Integer.valueOf((player.kills * SCORE_KILL_WORTH) - (player.deaths * SCORE_DEATH_WORTH));

			if (this.teamScoreMap.containsKey(player.team))
			{
				this.teamScoreMap.put(player.team, this.teamScoreMap.get(player.team).intValue() + playerScore.intValue());
			}
			else
			{
				this.teamScoreMap.put(player.team, playerScore);
			}
		}

		this.scores.clear();

		for (final java.util.Map.Entry<Short, Integer> entry : this.teamScoreMap.entrySet())
		{
			final Short team = entry.getKey();
			final Integer score = entry.getValue();

			this.buildTeamScoreList(team, score);
		}
	}

	protected final void buildTeamScoreList(final Short team, final Integer score)
	{
		// Adds one " kills deaths name" row per member of the team, then a summary row with the
		// team number and total.
		for (final NetExchangeScorePlayer player : this.lastScore.scorePlayers)
		{
			if (player.team == team.shortValue())
			{
				final short kills = player.kills;
				final short deaths = player.deaths;
				final String name = player.name;

				this.scores.add(" " + kills + " " + deaths + " " + name);
			}
		}

		this.scores.add(Translate.team + " " + team + " " + Translate.score + ": " + score);
	}

	@Override
	protected final SpawnPoint getSpawnpoint(final Player p, final Byte playerId)
	{
		// get my team spawn point
		return this.map.getRandomPlayerSpawnPoint(p.getTeam());
	}

	@Override
	protected final GameMode getGameMode()
	{
		return GameMode.TDM;
	}

	@Override
	protected final void drawScore(final SpriteBatch batch)
	{
		if (this.lastScore != null)
		{
			batch.begin();

			BitmapFont font = Assets.menuFontLightSmall;
			float yOffset = 0.0f;

			// Lines start at x=10, y=230, and each following line is placed 20 units further along
			// y.
			for (final String score: this.scores)
			{
				font.draw(batch, score, 10.0f, 230.0f + yOffset);
				yOffset += 20.0f;
			}

			batch.end();
		}
	}

	@Override
	protected void addEvents()
	{
		super.addEvents();

		// playerDies and respawnPlayer are registered here and removed in removeEvents, which must
		// stay symmetric to avoid stale listeners.
		EventManager.addListener(this, EventType.playerDies);
		EventManager.addListener(this, EventType.respawnPlayer);
	}

	@Override
	protected void removeEvents()
	{
		super.removeEvents();

		EventManager.removeListener(this, EventType.playerDies);
		EventManager.removeListener(this, EventType.respawnPlayer);
	}
}
