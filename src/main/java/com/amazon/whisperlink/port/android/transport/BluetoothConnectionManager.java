package com.amazon.whisperlink.port.android.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NotSupportedException;

/**
 * Gives the Bluetooth channel the device's Bluetooth adapter.
 */
public class BluetoothConnectionManager {
    private static final String TAG = "BluetoothConnectionManager";

    private final BluetoothManager bluetoothManager;
    private BluetoothAdapter adapter;

    /**
     * @throws NotSupportedException when the device has no Bluetooth
     */
    public BluetoothConnectionManager(Context context) throws NotSupportedException {
        // getSystemService returns null where the service is absent. Either null makes the
        // constructor throw, so the manager always holds a BluetoothManager.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null || bluetoothManager.getAdapter() == null) {
            throw new NotSupportedException("Bluetooth is not available on this device");
        }
        adapter = bluetoothManager.getAdapter();
    }

    /** Takes the current adapter, which may have changed while the channel was stopped. */
    public synchronized void start() {
        adapter = bluetoothManager.getAdapter();
        Log.debug(TAG, "started, adapter=" + adapter);
    }

    /**
     * stop() keeps the current adapter; only start() replaces it.
     */
    public synchronized void stop() {
        Log.debug(TAG, "stopped");
    }

    /**
     * Synchronized with start() so an adapter replaced there is visible to callers on other
     * threads.
     */
    public synchronized BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }
}
