/*
 * Runs a single-player deathmatch on top of the shared game screen. When a player dies, that
 * player is respawned at once at a random spawn point if the id is known, and the scoreboard is
 * rebuilt from every player. reCalculateScores sorts a snapshot of all players, stores it as
 * lastScore and turns it into text lines. drawScore stacks those lines on screen, and pausing
 * pushes a pause menu.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangeScorePlayer;
import com.seldatec.engine.screenManager.ScreenManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SingleplayerDMGameplayScreen extends AbstractGameScreen {

	private List<String> scores = new LinkedList<String>();

	public SingleplayerDMGameplayScreen(Map map) {
		super(map);
		// Fills scores and lastScore right away so drawScore has lines to show before anyone dies.
		reCalculateScores();
	}

	@Override
	public boolean handleEvent(IEventData data) {
		// The base class sees each event first; if it reports the event handled, the deathmatch
		// logic is skipped.
		if (super.handleEvent(data))
			return true;

		switch (data.getType()) {
		case playerDies:
			// In deathmatch the dead player is respawned right away
			Byte pid = ((PlayerDiesEventData) data).player;
			Player player = players.get(pid);
			// An id with no entry in players gets no respawn, but the scores are still
			// recalculated below.
			if (player != null)
				player.spawnAndRefillHealth(map.getRandomPlayerSpawnPoint()
						.getPosition());
			reCalculateScores();
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void pause() {
		ScreenManager.addScreen(new PauseMenuScreen());
	}

	@Override
	protected void reCalculateScores() {
		LinkedList<NetExchangeScorePlayer> scorePlayers = new LinkedList<NetExchangeScorePlayer>();

		for (Player pl : players.values())
			scorePlayers.add(new NetExchangeScorePlayer(pl));

		// Order comes from the natural ordering that NetExchangeScorePlayer defines.
		Collections.sort(scorePlayers);

		ScoreChangedEventData event = new ScoreChangedEventData();
		event.scorePlayers = scorePlayers;
		lastScore = event;

		// Cleared before refilling so that repeated recalculations replace the old lines instead
		// of adding to them.
		scores.clear();
		for (NetExchangeScorePlayer player : lastScore.scorePlayers) {
			short kills = player.kills;
			short deaths = player.deaths;
			String name = player.name;
			// Each line reads "kills deaths name", so 3 kills and 1 death for player p1 gives "3 1
			// p1".
			scores.add(kills + " " + deaths + " " + name);
		}
	}

	@Override
	protected SpawnPoint getSpawnpoint(Player player, Byte playerId) {
		// The player and id are ignored, so every spawn is random.
		return map.getRandomPlayerSpawnPoint();
	}

	@Override
	protected void drawScore(SpriteBatch batch) {
		if (lastScore != null) {
			batch.begin();
			BitmapFont font = ScreenManager.getFont();

			float yOffset = 0;
			for (String score : scores) {
				// Lines start at y 230 and step by 20, so the third line is drawn at y 270.
				font.draw(batch, score, 10, 230 + yOffset);
				yOffset += 20;
			}

			batch.end();
		}
	}

}
