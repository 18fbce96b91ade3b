/*
 * Shows the end-of-match multiplayer score table, one text line per entry, revealed one line per
 * second with a sliding animation. The constructor copies the players from the score event and
 * builds the lines by game mode: per-player kills and deaths for DM, or team blocks ranked by
 * summed score for TDM and CTF. The lines are measured to pick a large or small font, which draw
 * then uses to centre the table. Each frame, handleInput checks the session; when it leaves the
 * highscore state the screen closes, and when logged out the menu stack is reset with a disconnect
 * message.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.GameState;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ScoreChangedEventData;
import com.seldatec.engine.network.NetExchangeScorePlayer;
import com.seldatec.engine.network.Network;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.engine.sound.SoundManager;
import com.seldatec.nanuk.NanukGame;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MultiplayerHighscoreScreen extends NanukScreen {
	private static final String TITLE_NAME = Translate.multiplayerScoreTitle;
	private static final String KILLS = Translate.hits;
	private static final String DEATHS = Translate.frostbitten;

	/**
	 * Number of score lines revealed so far; draw raises it by one each scoreLineTime seconds
	 * until it passes the line count.
	 */
	private int activatedLines;
	/**
	 * Seconds left until the next line is revealed; starting at 0 makes the first line appear on
	 * the first frame.
	 */
	private float scoreLineTimer;
	/**
	 * The countdown as a fraction from 1 down to 0, which drives how far the newest line is still
	 * displaced.
	 */
	private float transitionTimer;

	private LinkedList<String> scoreLines;
	private BitmapFont font;
	/**
	 * Added under each line both when measuring totalHeight and when drawing, so the centring
	 * matches what is drawn.
	 */
	private float yPadding = 10;
	private float maxWidth;
	private float totalHeight;
	private float scoreLineTime = 1;
	private GameMode mode;

	// UI elements
	private ScreenTitle title;
	private ScreenButton back;
	private Vector3 touchPoint;
	private LinkedList<NetExchangeScorePlayer> scorePlayers;

	/**
	 * The ad and open-event calls here are undone by the matching calls in unload.
	 */
	public MultiplayerHighscoreScreen(ScoreChangedEventData lastScore, GameMode mode) {
		NanukGame.requestHandler.showAds(true);
		EventManager.queueEvent(EventType.openHighScoreScreen);
		this.mode = mode;
		SoundManager.getInstance().changeTrack("NanukSpielregeln.mp3");

		// set default transition scaling
		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;

		// mode and scorePlayers must be set before createHighScoreString, which switches on mode
		// and iterates the players.
		scorePlayers = lastScore.scorePlayers;

		createHighScoreString();

		title = new ScreenTitle(TITLE_NAME);

		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
				Assets.getTextureRegion("quadraticButton"), 0, 0);

		setButtonTopLeft(back);

		Gdx.input.setCatchBackKey(true);
		touchPoint = new Vector3();

		arrangeButtons();

	}

	@Override
	public void unload() {
		NanukGame.requestHandler.showAds(false);
		EventManager.queueEvent(EventType.exitHighScoreScreen);
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		Network.SessionInfo settings = NetworkManager.clientListener.getSessionsSettings();
		// Either the player is logged out or the session has left the highscore state; while
		// logged in, the screen just closes, otherwise the whole screen stack is replaced by the
		// multiplayer menu with a disconnect message on top.
		if (!NetworkManager.isLoggedIn() || settings.gameState != GameState.highscore) {
			if (NetworkManager.isLoggedIn() && settings.gameState != GameState.highscore) {
				exitScreen();
			} else {
				ScreenManager.removeAllScreens();
				ScreenManager.addScreen(new MultiplayerMainScreen());
				ScreenManager.addScreen(new MessageBoxScreen(Translate.youWereDisconnected, null, true));
			}
		} else {
			if (Gdx.input.justTouched()) {
				guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
				if (back.isTouched(touchPoint)) {
					exitScreen();
				}
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		ScreenBackground.resize();
		// Rebuilds and re-measures the lines so the font choice and centring fit the new viewport.
		createHighScoreString();
	}

	/**
	 * Uses the small font when the last measured table is taller than half the viewport or wider
	 * than the viewport minus 20; before any measurement both values are 0, so the large font is
	 * chosen.
	 */
	private BitmapFont getFont() {
		if (totalHeight > ScreenManager.getCamera().viewportHeight / 2.0f
				|| maxWidth > ScreenManager.getCamera().viewportWidth - 20)
			return Assets.menuFontDarkGraySmall;
		else
			return Assets.menuFontDarkGray;
	}

	/**
	 * Create a list (single lines) of all highscore entries
	 */
	private void createHighScoreString() {
		// The font is picked from the previous measurement; it is checked again against the new
		// lines below.
		font = getFont();
		scoreLines = new LinkedList<String>();
		if (scorePlayers != null) {
			int platz;
			String line = "";
			switch (mode) {
			case DM:
				// Places count down from the player count, so the first player listed gets the
				// largest number and the last gets 1.
				platz = scorePlayers.size();
				for (NetExchangeScorePlayer player : scorePlayers) {
					line = String.format("%-3d. %-15s  %s: %3d   %s: %3d", platz, player.name, KILLS, player.kills,
							DEATHS, player.deaths);
					platz -= 1;
					scoreLines.add(line);
				}
				break;
			case TDM:
				HashMap<Short, TeamRank> teamRankMap = new HashMap<Short, TeamRank>();
				Integer playerScore = 0;
				TeamRank team;
				for (NetExchangeScorePlayer player : scorePlayers) {
					if (!teamRankMap.containsKey(player.team)) {
						teamRankMap.put(player.team, new TeamRank(player.team));
					}
					// Team score counts 5 per kill and subtracts 1 per death, e.g. 4 kills and 2
					// deaths add 18.
					playerScore = player.kills * 5 - player.deaths * 1;
					team = teamRankMap.get(player.team);
					team.size++;
					team.score += playerScore;
				}
				LinkedList<TeamRank> teamRankList = new LinkedList<TeamRank>();
				for (Map.Entry<Short, TeamRank> entry : teamRankMap.entrySet()) {
					teamRankList.add(entry.getValue());
				}
				// Sorts ascending by score, so the weakest team comes first and gets the largest
				// rank number, ending with rank 1 for the best team.
				Collections.sort(teamRankList);
				int rank = teamRankList.size();
				for (TeamRank teamRankEntry : teamRankList) {
					buildTeamScoreList(scoreLines, teamRankEntry.team, teamRankEntry.size, teamRankEntry.score, rank);
					rank -= 1;
				}
				break;
			case CTF:
				HashMap<Short, TeamRank> ctfTeamRankMap = new HashMap<Short, TeamRank>();
				TeamRank ctfTeam;
				for (NetExchangeScorePlayer player : scorePlayers) {
					if (!ctfTeamRankMap.containsKey(player.team)) {
						ctfTeamRankMap.put(player.team, new TeamRank(player.team));
					}
					ctfTeam = ctfTeamRankMap.get(player.team);
					ctfTeam.size++;
					// In CTF a team's score is only the sum of its players' captured flags.
					ctfTeam.score += player.flagsCaptured;
				}
				LinkedList<TeamRank> ctfTeamRankList = new LinkedList<TeamRank>();
				for (Map.Entry<Short, TeamRank> entry : ctfTeamRankMap.entrySet()) {
					ctfTeamRankList.add(entry.getValue());
				}
				Collections.sort(ctfTeamRankList);
				int ctfrank = ctfTeamRankList.size();
				for (TeamRank teamRankEntry : ctfTeamRankList) {
					buildTeamScoreList(scoreLines, teamRankEntry.team, teamRankEntry.size, teamRankEntry.score, ctfrank);
					ctfrank -= 1;
				}

				break;
			default:
				break;
			}
		}

		calculateWidthAndHeight();
		// If the new size calls for the other font, switch and measure again so maxWidth and
		// totalHeight belong to the font that will draw.
		if (getFont() != font) {
			font = getFont();
			calculateWidthAndHeight();
		}
	}

	private void calculateWidthAndHeight() {
		totalHeight = 0;
		maxWidth = 0;
		for (String line : scoreLines) {
			if (new GlyphLayout(font, line).width > maxWidth) {
				maxWidth = new GlyphLayout(font, line).width;
			}
			totalHeight += new GlyphLayout(font, line).height + yPadding;
		}
	}

	/**
	 * Appends one team block: a blank separator line, one line per member numbered from teamSize
	 * down to 1 in player-list order, then a summary line with the team's rank and score.
	 */
	protected void buildTeamScoreList(Collection<String> scores, Short team, int teamSize, Integer score, int teamRank) {
		int platz = teamSize;
		scores.add("");
		String line;
		for (NetExchangeScorePlayer player : scorePlayers) {
			if (player.team == team) {
				line = String.format("    %-3d.  %-15s    %s: %3d   %s: %3d", platz, player.name, KILLS, player.kills,
						DEATHS, player.deaths);
				platz -= 1;
				scores.add(line);
			}
		}
		scores.add(String.format("%-2d.", teamRank) + " Platz:  Team " + team + " Punkte: " + score);
	}

	class TeamRank implements Comparable<TeamRank> {
		Short team;
		Integer score;
		int size;

		public TeamRank(short team) {
			this.team = team;
			score = 0;
			size = 0;
		}

		@Override
		public int compareTo(TeamRank o) {
			// Natural order is ascending score; equal scores compare as 0 and keep their order in
			// the sort.
			return score.compareTo(o.score);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float transition = calculateSmoothTransition(256, 512);
		batch.begin();
		ScreenBackground.draw(batch);
		// Draw the title
		title.draw(batch, transition);

		float yOffset = 0;
		float x = (ScreenManager.getCamera().viewportWidth - maxWidth) / 2.0f;
		float y = (ScreenManager.getCamera().viewportHeight - totalHeight) / 2.0f;

		// Once activatedLines exceeds the line count, the timer stops and no line matches the
		// newest-line case below, so all lines stay at rest.
		if (activatedLines <= scoreLines.size()) {
			scoreLineTimer -= deltaTime;
			if (scoreLineTimer <= 0.0f) {
				scoreLineTimer = scoreLineTime;
				activatedLines += 1;
			}
			transitionTimer = scoreLineTimer / scoreLineTime;
		}

		int i = 1;
		for (String line : scoreLines) {
			if (i <= activatedLines) {
				if (i == activatedLines) {
					// The newest line is offset by the square of the remaining fraction times 512,
					// e.g. halfway through (0.5) it is 128 away; even-numbered lines come in from
					// the opposite side, and the vertical part always uses the absolute value.
					// Older lines use only the screen transition.
					transition = (float) Math.pow(transitionTimer, 2) * 512;
					if (activatedLines % 2 == 0)
						transition *= -1;
				}
				font.draw(batch, line, x - transition, y + yOffset - Math.abs(transition));
				yOffset += new GlyphLayout(font, line).height + yPadding;
				i++;
			}
		}

		super.draw(batch, deltaTime, guiCam);
		batch.end();
	}
}
