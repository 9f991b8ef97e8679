package tv.belsario.casting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.CastingState;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.utils.Logger;

/**
 * Follows the SDK's signals (SDK mode, device list, selected device state) and reports the
 * casting state they amount to in the log, by the same rules as the cast icon: inactive SDK,
 * then no devices, then the selected device's connection. Each instance registers its own
 * receivers for the life of the app.
 */
public class CastingStateAdapter {

    private static final String TAG = "CastingStateAdapter";

    /**
     * Starts null, so the first refresh always logs a state.
     */
    private CastingState castingState;

    public CastingStateAdapter() {
        Context context = BelsarioContext.getInstance().getContext();
        // Without a context no receivers are registered, and this instance never reports anything.
        if (null == context) {
            return;
        }
        // One receiver serves all three actions. Each broadcast recomputes the state from scratch,
        // so the order of broadcasts does not matter.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(receiver, new IntentFilter("tv.belsario.action.SDK_MODE_CHANGED"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
    }

    private void refresh() {
        CastingState state = currentState();
        // Logs only on a change, so repeated broadcasts with no effect stay quiet.
        if (state != castingState) {
            castingState = state;
            Logger.i(TAG, "Casting state: " + state);
        }
    }

    /**
     * The order of checks is the priority: an inactive SDK wins over an empty device list, which
     * wins over the device state.
     */
    private static CastingState currentState() {
        if (!BelsarioContext.getInstance().isActive()) {
            return CastingState.DEACTIVATED;
        }
        if (0 == DeviceRegistry.getInstance().getDeviceCount()) {
            return CastingState.UNAVAILABLE;
        }
        switch (DeviceManager2.getInstance().getState()) {
            case SCREEN_CONNECTED:
                return CastingState.CONNECTED;
            case PHONE_CONNECTED:
            case DISCONNECTED:
                return CastingState.DISCONNECTED;
            // Any other device state counts as CONNECTING only while a screen flow is under way.
            default:
                return DeviceManager2.getInstance().isInScreenFlow() ? CastingState.CONNECTING : CastingState.DISCONNECTED;
        }
    }
}
