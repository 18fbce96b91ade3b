/*
 * Pause-style menu for a multiplayer round whose quit button asks for confirmation and then leaves
 * the game. The host queues finishGame, while other devices clear the screen stack and return to
 * the multiplayer main screen.
 */
package com.seldatec.nanuk.screens;

import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.screenManager.MessageBoxListener;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.NanukGame;

public class BackToLobbyScreen extends PauseMenuScreen {
	private static final String RESUME_BTN_NAME = Translate.continueGame;
	private static final String QUIT_BTN_NAME = Translate.quitGame;
	private static final String TITLE_NAME = Translate.backToLobby;
	private static final String MSG_BOX_TEXT = Translate.reallyQuitGame;
	boolean accepted;
	
	public BackToLobbyScreen(final boolean isHost) {
		super(TITLE_NAME, RESUME_BTN_NAME, QUIT_BTN_NAME, MSG_BOX_TEXT);
		
		setBtnBListener(new MessageBoxListener() {
			@Override
			public void MsgBoxAccepted() {
				BackToLobbyScreen.this.exitScreen();
				if (isHost) {
					EventManager.queueEvent(EventType.finishGame);
				} else {
					ScreenManager.removeAllScreens();
					ScreenManager.addScreen(new MultiplayerMainScreen());
				}
				// Read by unload to decide which teardown to run.
				accepted = true;
			}
			
			@Override
			public void MsgBoxCancelled() {
				accepted = false;
			}
		});
	}

	@Override
	public void unload() {
		// After a confirmed quit, ads are shown and the parent unload is skipped; otherwise the
		// parent unload runs as usual.
		if (accepted) {
			NanukGame.requestHandler.showAds(true);
		} else {
			super.unload();
		}
	}
}
