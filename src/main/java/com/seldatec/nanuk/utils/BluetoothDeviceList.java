/*
 * Fills a button list with paired and discovered Bluetooth devices, and queues a connect request
 * when one is touched. The constructor registers for device events and starts a background thread.
 * That thread switches the adapter on, waits for it, starts discovery and queues one event per
 * paired device, then blocks in its own Looper. handleEvent turns those events into buttons.
 * dispose unregisters the listeners and quits the looper; mDisposed and mLooper are shared with
 * the thread under the list's monitor.
 */
package com.seldatec.nanuk.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.nanuk.events.BTDeviceEventData;

import java.util.Set;

public class BluetoothDeviceList extends ScreenButtonList implements
		IEventListener {

	private Looper mLooper;
	/**
	 * This is volatile so the thread's polling loop sees dispose without taking the lock.
	 */
	private volatile boolean mDisposed;

	public BluetoothDeviceList() {
		addEvents();
		new BluetoothAdapterThread().start();
	}

	/**
	 * Each touched device button queues its own btConnectToDevice event, and touched buttons of
	 * other kinds are ignored.
	 */
	public void update(Vector3 touchpoint) {
		for (ScreenButton btn : buttons) {
			if (btn.isTouched(touchpoint)
					&& btn instanceof BluetoothDeviceScreenButton) {
				BluetoothDeviceScreenButton btBtn = (BluetoothDeviceScreenButton) btn;
				EventManager.queueEvent(new BTDeviceEventData(
						EventType.btConnectToDevice, btBtn.getDevice()));
			}
		}
	}

	protected ScreenButton add(String text, BluetoothDevice device) {

		Camera cam = ScreenManager.getCamera();

		final float WIDTH = cam.viewportWidth;

		ScreenButton button = new BluetoothDeviceScreenButton(text, 0, 0, device);
		buttons.add(button);
		order();
		return button;
	}

	@Override
	public boolean handleEvent(IEventData data) {

		// Paired devices get a " (paired)" suffix. btNotSupported and every other type fall to the
		// default branch and add nothing, and the method returns false in all cases.
		switch (data.getType()) {
		case btPairedDevice: {
			BluetoothDevice pd = ((BTDeviceEventData) data).device;
			add(pd.getName() + " (paired)", pd);
			break;
		}

		case btNewDevice: {
			BluetoothDevice d = ((BTDeviceEventData) data).device;
			add(d.getName(), d);
			break;
		}

		default:
			break;
		}

		return false;
	}

	private void addEvents() {
		EventManager.addListener(this, EventType.btPairedDevice);
		EventManager.addListener(this, EventType.btNewDevice);
		EventManager.addListener(this, EventType.btNotSupported);
	}

	private void removeEvents() {
		EventManager.removeListener(this, EventType.btPairedDevice);
		EventManager.removeListener(this, EventType.btNewDevice);
		EventManager.removeListener(this, EventType.btNotSupported);
	}

	/**
	 * Removes the three listener registrations made in the constructor and ends the thread's loop,
	 * which then cancels the discovery.
	 */
	public void dispose() {
		removeEvents();
		// This shares the lock with the thread's startup. Either the thread has already stored its
		// looper and it is quit here, or the thread sees mDisposed and returns before looping.
		synchronized (this) {
			mDisposed = true;
			if (mLooper != null) {
				mLooper.quit();
			}
		}
	}

	private class BluetoothAdapterThread extends Thread {

		public BluetoothAdapterThread() {
		}

		@Override
		public void run() {
			// prepare has to run before myLooper, otherwise this thread would have no looper to
			// store or loop on.
			Looper.prepare();
			synchronized (BluetoothDeviceList.this) {
				if (mDisposed) {
					return;
				}
				mLooper = Looper.myLooper();
			}
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// A null adapter means the device has no Bluetooth, so the thread ends here without
			// ever entering its loop.
			if (mBluetoothAdapter == null) {
				EventManager.queueEvent(EventType.btNotSupported);
				return;
			}

			mBluetoothAdapter.enable();
			// enable() only starts switching Bluetooth on; discovery and the paired devices need
			// it on.
			while (!mBluetoothAdapter.isEnabled() && !mDisposed) {
				// The adapter is polled every 100 ms, and the mDisposed check lets dispose end the
				// wait.
				SystemClock.sleep(100);
			}
			mBluetoothAdapter.startDiscovery();

			// Each bonded device becomes one btPairedDevice event, and an empty set queues none.
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
					.getBondedDevices();
			// If there are paired devices
			if (pairedDevices.size() > 0) {
				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					EventManager.queueEvent(new BTDeviceEventData(
							EventType.btPairedDevice, device));
				}
			}
			Looper.loop();
			mBluetoothAdapter.cancelDiscovery();
		}

	}

	/**
	 * Each button keeps the device it was created for, so update can put that device into the
	 * connect event.
	 */
	private class BluetoothDeviceScreenButton extends ScreenButton {

		private final BluetoothDevice device;

		public BluetoothDevice getDevice() {
			return device;
		}

		public BluetoothDeviceScreenButton(String text, float x, float y,
				BluetoothDevice device) {
			super(text, x, y);

			this.device = device;
		}

	}
}
