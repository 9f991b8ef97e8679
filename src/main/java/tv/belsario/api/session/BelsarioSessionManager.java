/*
 * Tracks the connected screen and keeps one BelsarioSession for it. The constructor subscribes to
 * the local broadcast of selected-device state changes. Each broadcast reruns
 * onDeviceStateChanged, which reads DeviceManager2's state and then keeps, replaces or drops the
 * session. Reads and updates of the session and its device go through this instance's lock.
 */
package tv.belsario.api.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.utils.Logger;

/**
 * Keeps the session with the connected screen: a session starts when a screen gets connected and
 * is released when it is no longer.
 *
 * This is obtained from BelsarioContext#getSessionManager()
 */
public class BelsarioSessionManager {

    private static final String TAG = "BelsarioSessionManager";

    private BelsarioSession currentSession;
    /**
     * The screen the current session was made for; it is compared by reference to tell a repeated
     * broadcast from a new connection.
     */
    private ClientRequest sessionDevice;

    public BelsarioSessionManager(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDeviceStateChanged();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    /**
     * The session with the connected screen, or null when no screen is connected.
     */
    public synchronized BelsarioSession getCurrentSession() {
        return currentSession;
    }

    public synchronized boolean isConnected() {
        return null != currentSession;
    }

    private synchronized void onDeviceStateChanged() {
        DeviceStateManager deviceStateManager = DeviceManager2.getInstance();
        // Any state other than SCREEN_CONNECTED counts as no screen, whatever getScreenDevice
        // would return.
        ClientRequest screen = deviceStateManager.getState() == DeviceStateManager.ConnectionState.SCREEN_CONNECTED
                ? deviceStateManager.getScreenDevice() : null;
        // The same screen object, still connected, keeps its session, so repeated broadcasts do
        // not restart it.
        if (null != screen && screen == sessionDevice) {
            return;
        }
        // The old session is released before it is replaced. A different screen object ends it
        // even when it describes the same device.
        if (null != currentSession) {
            Logger.d(TAG, "Ending the session with " + sessionDevice.instanceName);
            currentSession.release();
        }
        currentSession = null != screen ? new BelsarioSession(screen) : null;
        sessionDevice = screen;
        if (null != screen) {
            Logger.d(TAG, "Started a session with " + screen.instanceName);
        }
    }
}
