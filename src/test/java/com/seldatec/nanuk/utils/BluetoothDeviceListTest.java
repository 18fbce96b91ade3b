package com.seldatec.nanuk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.nanuk.events.BTDeviceEventData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * BluetoothDeviceList's thread under Robolectric's Bluetooth adapter. The events it queues are
 * taken here before the list's own handler, which makes buttons with the game's font.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListTest {

	private final List<IEventData> events = new ArrayList<IEventData>();

	private void listDevices(EventType type, int count) throws Exception {
		EventManager.Load();
		// registered first and returning true (List.add), so the event goes no further
		EventManager.addListener(events::add, type);
		new BluetoothDeviceList();
		for (int i = 0; i < 500 && events.size() < count; i++) {
			Thread.sleep(10);
			EventManager.tick(10000);
		}
	}

	@Test
	public void queuesEachPairedDevice() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>(Arrays.asList(
				adapter.getRemoteDevice("00:11:22:33:44:55"), adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		shadowOf(adapter).setBondedDevices(paired);
		listDevices(EventType.btPairedDevice, 2);
		Set<BluetoothDevice> queued = new HashSet<BluetoothDevice>();
		for (IEventData event : events)
			queued.add(((BTDeviceEventData) event).device);
		assertEquals(paired, queued);
	}

	/** As on a device: enable() only starts switching on, and no paired device shows before it is on. */
	@Implements(BluetoothAdapter.class)
	public static class SwitchingOnAdapter extends ShadowBluetoothAdapter {
		@Implementation
		protected boolean enable() {
			setState(BluetoothAdapter.STATE_TURNING_ON);
			return true;
		}

		@Implementation
		protected Set<BluetoothDevice> getBondedDevices() {
			return isEnabled() ? super.getBondedDevices() : new HashSet<BluetoothDevice>();
		}
	}

	@Test
	@Config(shadows = SwitchingOnAdapter.class)
	public void queuesPairedDevicesOnceBluetoothIsOn() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.disable();
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:55"))));
		new Thread(() -> {
			while (adapter.getState() != BluetoothAdapter.STATE_TURNING_ON)
				LockSupport.parkNanos(10000000);
			LockSupport.parkNanos(200000000); // the list's thread has asked for its devices by now
			shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		}).start();
		listDevices(EventType.btPairedDevice, 1);
		assertEquals(1, events.size());
	}

	@Test
	public void queuesNotSupportedWithoutAnAdapter() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		listDevices(EventType.btNotSupported, 1);
		assertEquals(1, events.size());
	}
}
