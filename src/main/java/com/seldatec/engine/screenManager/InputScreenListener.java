package com.seldatec.engine.screenManager;

public interface InputScreenListener {
	
	/**
	 * Receives the entered text; it is not called when the dialog is cancelled.
	 */
	public void input(String text);
	
}
