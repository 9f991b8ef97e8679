package tv.belsario.devices.connection.reconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.api.BelsarioContext;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.utils.Logger;

/**
 * Tells whether the SDK is reconnecting on its own to the last used TV. The auto-reconnect sets
 * {@link #isReconnecting} when it relaunches that TV; it is cleared here once the selected
 * device's connection leaves the connecting phase (connected, failed or dropped). While it is set,
 * smartPlay and smartHelp fall back instead of starting a flow.
 */
public class ReconnectManager {

    private static final String TAG = "ReconnectManager";
    private static ReconnectManager instance;

    /**
     * Volatile, so the receiver's reset is seen by readers on other threads.
     */
    public volatile boolean isReconnecting = false;

    /**
     * Created by the SDK's start, after init has set the context.
     */
    public static synchronized ReconnectManager getInstance() {
        if (null == instance) {
            // The context is read only once, when the instance is first created.
            instance = new ReconnectManager(BelsarioContext.getInstance().getContext());
        }
        return instance;
    }

    private ReconnectManager(Context context) {
        // With no context no receiver is registered, so the flag is never cleared by this class.
        if (null == context) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is kept through state changes while the device is still in the screen
                // flow, and it is cleared only once that flow is left.
                if (isReconnecting && !DeviceManager2.getInstance().isInScreenFlow()) {
                    Logger.i(TAG, "Reconnect over, state = " + DeviceManager2.getInstance().getState());
                    isReconnecting = false;
                }
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }
}
