package com.seldatec.engine.screenManager;

/**
 * Receives the outcome of a MessageBoxScreen. At most one method is called per click, and then the
 * box closes.
 */
public interface MessageBoxListener {

	/** Method is called when the messagebox is accepted */
	public void MsgBoxAccepted();
	
	/** Method is called when the messagebox is cancelled */
	public void MsgBoxCancelled();
}
