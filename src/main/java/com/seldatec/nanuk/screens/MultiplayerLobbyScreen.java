/*
 * Runs the multiplayer lobby: it shows the connected players and the current session options, and
 * lets the host pick mode, map, enemies and time limit and then start the match. The constructor
 * takes the client's player list, builds the UI, registers for three event types and queues
 * default mode and time selections. Each frame handleInput first checks the login state and, if it
 * has dropped, rebuilds the screen stack with the main multiplayer screen and a disconnect
 * message. A sessionSettingsChanged event opens the matching game screen, moves to the highscore
 * or clears the map when the mode changes, while netPlayerListChanged replaces the displayed
 * player list. unload closes the client and server connections and removes the listeners that
 * addEvents registered.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.GameMode;
import com.seldatec.engine.common.GameState;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.GameModeSelectedEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.MapSelectedEventData;
import com.seldatec.engine.events.NetPlayerListChangedEventData;
import com.seldatec.engine.events.SessionSettingsChangedEventData;
import com.seldatec.engine.events.TimeSelectedEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.MapCreator;
import com.seldatec.engine.network.NetPlayer;
import com.seldatec.engine.network.Network.SessionInfo;
import com.seldatec.engine.network.NetworkManager;
import com.seldatec.engine.network.utils.SessionList;
import com.seldatec.engine.screenManager.MessageBoxScreen;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;
import com.seldatec.engine.utils.FileUtils;
import com.seldatec.nanuk.Achievements;
import com.seldatec.nanuk.NanukGame;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import org.xml.sax.SAXException;

/**
 * Lobby screen that receives events through handleEvent for the three types registered in
 * addEvents.
 */
public class MultiplayerLobbyScreen extends NanukScreen implements IEventListener {

	private static final String	TITLE_NAME	= Translate.multiplayerLobbyTitle;

	private static final String	SELECTMAP	= Translate.map;
	private static final String	SELECTMODE	= Translate.gameMode;
	private static final String	NPC			= Translate.enemies;
	private static final String	CHANGETIME	= Translate.changeTime;

	/**
	 * Labels with a colon added once when the class loads; MAP and MODE prefix the option rows in
	 * draw.
	 */
	private static final String	PLAYERLISTTITLE	= Translate.players + ":";
	private static final String	OPTIONSTITLE	= Translate.options + ":";
	private static final String	MODE			= Translate.mode + ":";
	private static final String	MAP				= Translate.map + ":";
	private static final String	TIMELIMIT		= Translate.timelimit + ":";

	/**
	 * Vertical gap added below each drawn text row, in GUI camera units.
	 */
	private static final int NamePadding = 10;

	/**
	 * Player names start this far below the top edge and this far from the left edge.
	 */
	private static final float NamesTOP = 150f;
	private static final float NamesLEFT = 30f;

	/**
	 * The options column is right-aligned so that its title ends OptionsRight units before the
	 * right edge.
	 */
	private static final float OptionsTOP = 150f;
	private static final float OptionsRight = 130f;

	/**
	 * Reused for every touch, so no new vector is created per tap.
	 */
	private Vector3 touchPoint;

	private ScreenTitle			title;
	private ScreenButtonList	actionButtons;
	private ScreenButton		back;
	private ScreenButton		chooseMode;
	private ScreenButton		chooseMap;
	private ScreenButton		start;
	private ScreenButton		changeNPC;
	private ScreenButton		changeTime;
	private ScreenButton		help;
	private SessionList sessionList;

	/**
	 * Decides whether start and the four option buttons are created; on clients they stay null, so
	 * every use of them sits inside an isHost check.
	 */
	private boolean isHost;

	/**
	 * Starts as the client listener's collection and is replaced with a new list of copies on each
	 * netPlayerListChanged event.
	 */
	private Collection<NetPlayer> netPlayers;

	/**
	 * Last game mode seen in session settings, starting at DM; a difference from an incoming mode
	 * triggers a map reset in handleEvent.
	 */
	private GameMode currentGameMode;

	private float gameTime;

	public MultiplayerLobbyScreen(boolean isHost) {
		this.isHost = isHost;
		this.netPlayers = NetworkManager.clientListener.getNetPlayers();

		initInput();
		initUI();

		// Registered here and removed only in unload, so the two calls must stay paired.
		addEvents();

		currentGameMode = GameMode.DM;

		// Queued, not handled at once, so the defaults reach listeners on a later event dispatch.
		EventManager.queueEvent(new GameModeSelectedEventData(currentGameMode));
		EventManager.queueEvent(new TimeSelectedEventData(60f));
	}

	private void initInput() {
		// Keeps the Android back key from being handled by the system while the lobby is open.
		Gdx.input.setCatchBackKey(true);
		touchPoint = new Vector3();
	}

	private void initUI() {
		transitionOnTime = 0.7f;
		transitionOffTime = 0.5f;

		title = new ScreenTitle(TITLE_NAME);

		back = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"), Assets.getTextureRegion("quadraticButton"), 0, 0);
		help = new SymbolScreenButton(Assets.getTextureRegion("helpSymbol"), Assets.getTextureRegion("quadraticButton"), 0, 0);
		setButtonTopLeft(back);
		setButtonBottomLeft(help);

		if (isHost) {
			start = new SymbolScreenButton(Assets.getTextureRegion("playSymbol"), Assets.getTextureRegion("quadraticButton"), 0, 0);
			setButtonBottomRight(start);
		}

		TextureRegion texture = Assets.getTextureRegion("startButtonBackground");
		actionButtons = new ScreenButtonList(false);
		// Clients get an empty action list, so they only see the session state.
		if (isHost) {
			chooseMode = actionButtons.add(SELECTMODE, texture);
			chooseMap = actionButtons.add(SELECTMAP, texture);
			changeNPC = actionButtons.add(NPC, texture);
			changeTime = actionButtons.add(CHANGETIME, texture);
		}
		
		sessionList = new SessionList();

		// Runs after all buttons exist so the layout covers every button that was added.
		arrangeButtons();
	}

	@Override
	public void handleInput(float deltaTime, Camera guiCam) {
		// Checked on every input pass, so a lost connection is detected even without a touch.
		if (NetworkManager.isLoggedIn()) {
			if (Gdx.input.justTouched()) {
				// Converts screen pixels to GUI camera coordinates, written back into touchPoint.
				guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

				sessionList.update(touchPoint);
				
				/** Touches - Back */
				if (back.isTouched(touchPoint)) {
					NetworkManager.closeServer();
					exitScreen();
					ScreenManager.addScreen(new MultiplayerMainScreen());
				} else if (help.isTouched(touchPoint)) {
					ScreenManager.addScreen(new MultiplayerLobbyInfoScreen());
				}

				/** Touches - Host only */
				if (isHost) {
					if (start.isTouched(touchPoint)) {
						/** Start the game */
						SessionInfo settings = NetworkManager.serverListener.getSessionInfo();
						// The same three fields are checked again in startGame; without them the
						// host gets an error message instead of a start order.
						if (settings.fileType == null || settings.mapPath == null || settings.gameMode == null) {
							ScreenManager.addScreen(new MessageBoxScreen(Translate.chooseMapError, null, true));
						} else {
							NanukGame.requestHandler.analyticsSendEvent("multiplayer", "start_game", settings.mapPath);
							// The lobby does not open a game screen here; that happens in
							// handleEvent when session settings arrive with the started state.
							NetworkManager.serverListener.sendOrderToStartGame();
						}
					} else if (chooseMap.isTouched(touchPoint)) {
						/** Choose map */
						SessionInfo settings = NetworkManager.clientListener.getSessionsSettings();
						// Passes the current map and mode to the level chooser.
						ScreenManager.addScreen(new ChooseLevelScreenInternal(settings.mapPath, settings.gameMode));
					} else if (chooseMode.isTouched(touchPoint)) {
						/** Choose gameMode */
						ScreenManager.addScreen(new ChooseGameModeScreen());
					} else if (changeNPC.isTouched(touchPoint)) {
						/** Change NPC settings */
						changeNPC.touchUp();
						ScreenManager.addScreen(new ChangeNPCScreen());
					} else if (changeTime.isTouched(touchPoint)) {
						/** Change Time */
						changeTime.touchUp();
						ScreenManager.addScreen(new ChangeTimeScreen());
					}
				}
			}
		} else {
			// Clears the whole stack, then adds the main screen and puts the message box on top of
			// it.
			ScreenManager.removeAllScreens();
			ScreenManager.addScreen(new MultiplayerMainScreen());
			ScreenManager.addScreen(new MessageBoxScreen(Translate.youWereDisconnected, null, true));
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		ScreenBackground.resize();
		// Keeps the back button 20 units from the left and top edges, plus its paddings, after the
		// viewport changes.
		back.setPosition(back.getPaddingLeft() + 20, ScreenManager.getCamera().viewportHeight - 20 - back.getPaddingBottom());

		actionButtons.resize();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime, Camera guiCam) {
		float alpha = calculateSmoothTransition(256, 512);
		BitmapFont font = Assets.menuFontDarkGraySmall;
		// Viewports wider than 1000 units use the larger font.
		if (guiCam.viewportWidth > 1000)
			font = Assets.menuFontDarkGray;

		batch.begin();

		ScreenBackground.draw(batch);
		title.draw(batch, alpha);
		
		sessionList.draw(batch, alpha);

		super.draw(batch, deltaTime, guiCam);

		/** Player list and session options */
		if (!isExiting && netPlayers != null && !netPlayers.isEmpty()) {
			SessionInfo settings = NetworkManager.clientListener.getSessionsSettings();
			/**
			 * PLAYERLISTTITLE
			 */
			font.draw(batch, PLAYERLISTTITLE, NamesLEFT, guiCam.viewportHeight - NamesTOP);
			// The first name sits below the title by the title's height plus the padding; with a
			// 20-unit title it is drawn 30 units below the title line.
			int yOffset = (int) (new GlyphLayout(font, PLAYERLISTTITLE).height + NamePadding);

			for (NetPlayer player : netPlayers) {
				String text = player.name.toString();
				// Team numbers are shown only in the team modes TDM and CTF.
				if (settings.gameMode == GameMode.TDM || settings.gameMode == GameMode.CTF){
					text += " (" + Translate.team + " " + player.team + ")";
				}
					
				font.draw(batch, text, NamesLEFT, guiCam.viewportHeight - NamesTOP - yOffset);
				// The offset grows by each row's own height, so rows of different heights do not
				// overlap.
				yOffset += new GlyphLayout(font, text).height + NamePadding;
			}
			
			/**
			 * OPTIONSTITLE
			 */
			float optionsWidth = new GlyphLayout(font, OPTIONSTITLE).width;
			// Right-aligns the title: with a width of 800 and a title width of 90, x is 800 - 130
			// - 90 = 580; every option row reuses this x so they line up with the title.
			font.draw(batch, OPTIONSTITLE, guiCam.viewportWidth - OptionsRight - optionsWidth, guiCam.viewportHeight - OptionsTOP);
			// Restarts the vertical offset for the options column, below its title.
			yOffset = (int) (new GlyphLayout(font, OPTIONSTITLE).height + NamePadding); //reset position
			
			if (settings.mapName != null) {
				font.draw(batch, MAP + " " + settings.mapName, guiCam.viewportWidth - OptionsRight - optionsWidth, guiCam.viewportHeight - OptionsTOP - yOffset);
				yOffset += new GlyphLayout(font, MAP + " ").height + NamePadding;
			}			
			
			if (settings.gameMode != null) {
				font.draw(batch, MODE + " " + settings.gameMode.toString(), guiCam.viewportWidth - OptionsRight - optionsWidth, guiCam.viewportHeight - OptionsTOP - yOffset);
				yOffset += new GlyphLayout(font, MODE).height + NamePadding;
			}

			if (settings.gameMode != null) {
				// Shown in minutes, so a limit of 90 becomes 1.5.
				float time = settings.timeLimit / 60f;
				font.draw(batch, Translate.timelimit + ": " + time + " " + Translate.minutesShort, guiCam.viewportWidth - OptionsRight - optionsWidth, guiCam.viewportHeight - OptionsTOP - yOffset);
				yOffset += new GlyphLayout(font, MODE).height + NamePadding;
			}
		}
		
		// Drawn last, so the action buttons appear above the lists.
		actionButtons.draw(batch, alpha);

		batch.end();
	}
	
	private void updateAchievements(){
		// Counts human players other than the local one, matched by name; NPCs are skipped.
		int count = 0;
		for (NetPlayer player : netPlayers){
			if (!player.name.equals(Settings.playerName) && !player.isNPC){
				count++;
			}
		}

		if (count > 0){
			Achievements.Unlock("ACHIEVEMENT_ID_PLACEHOLDER_1");
		}
		// The second achievement needs at least three such players.
		if (count > 2){
			Achievements.Unlock("ACHIEVEMENT_ID_PLACEHOLDER_2");
		}
	}

	@Override
	public void unload() {
		// Both connections are closed, the client first, whichever role this lobby had.
		NetworkManager.closeClient();
		NetworkManager.closeServer();

		removeEvents();
	}

	@Override
	public boolean handleEvent(IEventData event) {
		switch (event.getType()) {
			case sessionSettingsChanged:{
				SessionInfo s = ((SessionSettingsChangedEventData)event).settings;
				
				// An exiting lobby does not open a game screen.
				if (!isExiting && s.gameState == GameState.started){
					startGame(s);
				}
				
				if (s.gameState == GameState.highscore){
					EventManager.queueEvent(EventType.goToHighscore);
				}
					
				// A new mode queues a map selection with all fields null.
				if (s.gameMode != currentGameMode){
					currentGameMode = s.gameMode;
					EventManager.queueEvent(new MapSelectedEventData(null, null, null));
				}
			}
			break;

			case netPlayerListChanged:
				// Each player is copied into a new list, and the list is replaced instead of
				// changed in place.
				netPlayers = new LinkedList<NetPlayer>();
				for (NetPlayer p : ((NetPlayerListChangedEventData) event).netPlayerList) {
					netPlayers.add(new NetPlayer(p));
				}
				
				updateAchievements();
				
				break;

			case clientDisconnected:{
				if (!isExiting) {
				}
			}
			break;

			default:
			break;
		}
		// Returns false for every event type.
		return false;
	}

	private void startGame(SessionInfo info) {
		try {
			if (info.mapPath != null && info.fileType != null && info.gameMode != null) {
				// The path is converted before loading, and the converted path is written back
				// into the session info.
				info.mapPath = FileUtils.getAndroidFriendlyPath(info.mapPath);
				Map map = MapCreator.LoadMap(info.mapPath, info.fileType, false);
				float m_gameTime = info.timeLimit;
				// With no default case, a mode other than these three adds no game screen.
				switch (info.gameMode) {
					case DM:
						ScreenManager.addScreen(new MultiplayerDMScreen(m_gameTime, map, isHost));
						break;
					case TDM:
						ScreenManager.addScreen(new MultiplayerTDMScreen(m_gameTime, map, isHost));
						break;
					case CTF:
						ScreenManager.addScreen(new MultiplayerCTFScreen(m_gameTime, map, isHost));
						break;
				}
			}
		} catch (IOException e) {
			// A load failure leaves the lobby open and shows the exception message in a message
			// box.
			ScreenManager.addScreen(new MessageBoxScreen(e.getMessage(), null, true));
			e.printStackTrace();
		} catch (SAXException e) {
			ScreenManager.addScreen(new MessageBoxScreen(e.getMessage(), null, true));
			e.printStackTrace();
		}
	}

	private void addEvents() {
		EventManager.addListener(this, EventType.sessionSettingsChanged);
		EventManager.addListener(this, EventType.netPlayerListChanged);
		EventManager.addListener(this, EventType.clientDisconnected);
	}

	private void removeEvents() {
		EventManager.removeListener(this, EventType.sessionSettingsChanged);
		EventManager.removeListener(this, EventType.netPlayerListChanged);
		EventManager.removeListener(this, EventType.clientDisconnected);
	}
}
