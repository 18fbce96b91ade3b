package com.seldatec.engine.common;

/**
 * Constant order sets ordinal() and values() order.
 */
public enum GameMode {
	DM, // DeathMatch
	TDM, // TeamDeathMatch
	CTF // Capture the Flag
}
