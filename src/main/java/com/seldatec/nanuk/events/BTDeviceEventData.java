/*
 * Carries a BluetoothDevice through the event system together with the EventType it was raised
 * under, so a listener can check getType before reading the public device field.
 */
package com.seldatec.nanuk.events;

import android.bluetooth.BluetoothDevice;

import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;

public class BTDeviceEventData implements IEventData {
	public final BluetoothDevice device;
	private final EventType type;
	
	/**
	 * Event with BluetoothDevice
	 * @param type
	 * @param device
	 */
	public BTDeviceEventData( EventType type, BluetoothDevice device ) {
		this.device = device;
		this.type = type;
	}

	@Override
	public EventType getType() {
		return type;
	}
}
