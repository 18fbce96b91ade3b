/*
 * Callbacks that GameButton and RoundGameButton fire on a press and on a release.
 */
package com.seldatec.engine.screenManager;

public interface ClickListener {
	public void isClicked();
	
	public void touchUp();
}
