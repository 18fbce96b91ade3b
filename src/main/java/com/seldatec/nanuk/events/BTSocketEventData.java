/*
 * Carries a BluetoothSocket through the event system under a caller-chosen EventType; both are
 * fixed at construction, and listeners read the socket straight from the public field.
 */
package com.seldatec.nanuk.events;

import android.bluetooth.BluetoothSocket;

import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;

public class BTSocketEventData implements IEventData {
	public final BluetoothSocket socket; 
	private final EventType type;

	/**
	 * Event with bluetooth socket.
	 * @param type
	 * @param socket
	 */
	public BTSocketEventData( EventType type, BluetoothSocket socket) {
		this.socket = socket;
		this.type = type;
	}

	@Override
	public EventType getType() {
		return type;
	}
}
