/*
 * Holds the cast bar's state as two LiveData values, the connection status and the device, both
 * recomputed from DeviceManager2 in refresh. The values are unset until initialize runs.
 * initialize registers a local broadcast receiver once, and from then on each state-change
 * broadcast runs refresh again. onCleared unregisters the receiver. The title, subtitle and
 * scale-type methods turn the observed values into what the view displays.
 */
package tv.belsario.ui.castbar.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;

/**
 * State of the cast bar: the connection status and the device it is about, refreshed on every
 * SELECTED_DEVICE_STATE_CHANGED broadcast.
 */
public class CastBarViewModel extends ViewModel {

    /**
     * This string must equal the action of the state-change broadcast. If it differs, the values
     * only change when initialize is called again.
     */
    private static final String ACTION_STATE_CHANGED = "tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED";

    /**
     * The array index is the android:scaleType attribute value from 0 to 7, so getScaleType can
     * index into it directly. Reordering the entries breaks that mapping.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    private final MutableLiveData<CastConnectionStatus> connectionStatus = new MutableLiveData<>();
    private final MutableLiveData<ClientRequest> device = new MutableLiveData<>();

    /**
     * This field is null before initialize and again after onCleared, so it also serves as the
     * "receiver registered" flag.
     */
    @Nullable
    private LocalBroadcastManager broadcastManager;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Starts following the connection state; later calls only refresh the values.
     */
    public void initialize(@NonNull Context context) {
        if (null == broadcastManager) {
            // The application context is used here because it outlives any single screen, as the
            // ViewModel may.
            broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            broadcastManager.registerReceiver(stateReceiver, new IntentFilter(ACTION_STATE_CHANGED));
        }
        // refresh runs on every call, the first included, so the LiveData values are set before
        // any broadcast arrives.
        refresh();
    }

    private void refresh() {
        // refresh calls setValue, so it must run on the main thread. LocalBroadcastManager
        // delivers its broadcasts there.
        DeviceStateManager manager = DeviceManager2.getInstance();
        CastConnectionStatus status = CastConnectionStatus.of(manager.getState());
        ClientRequest current = manager.getCurrentDevice();
        // The status first: the bar reads the current device for a connecting or connected
        // status, so it must not see such a status once the device is gone
        connectionStatus.setValue(status);
        // Without a screen the bar is about the phone itself
        device.setValue(null != current ? current : ClientRequest.getLocalDevice());
    }

    public LiveData<CastConnectionStatus> getConnectionStatus() {
        return connectionStatus;
    }

    public LiveData<ClientRequest> getDevice() {
        return device;
    }

    @NonNull
    public String getTitle(CastConnectionStatus status, @Nullable ClientRequest device, Context context) {
        // A connecting or connected status with a device shows the device name. Only NOT_CONNECTED
        // or a null device gives the generic title.
        if (CastConnectionStatus.NOT_CONNECTED == status || null == device) {
            return context.getString(R.string.vzb_cast_bar_not_connected_title);
        }
        return deviceName(device);
    }

    @NonNull
    public String getSubtitle(CastConnectionStatus status, @Nullable ClientRequest device, Context context) {
        // The subtitle depends only on the status, not on the device. The status must not be null,
        // because switching on a null enum throws.
        switch (status) {
            case CONNECTING:
                return context.getString(R.string.vzb_cast_bar_connecting_subtitle);
            case CONNECTED:
                return context.getString(R.string.vzb_cast_bar_connected_subtitle);
            default:
                return context.getString(R.string.vzb_cast_bar_not_connected_subtitle);
        }
    }

    /**
     * Maps the vzb_castBarDeviceIconImageScaleType value (android:scaleType order) to a scale
     * type; -1 or an unknown value gives FIT_CENTER.
     */
    @NonNull
    public ImageView.ScaleType getScaleType(int scaleType) {
        // For example, 6 gives CENTER_CROP, while 8 and -1 fall outside 0 to 7 and give
        // FIT_CENTER.
        if (scaleType >= 0 && scaleType < SCALE_TYPES.length) {
            return SCALE_TYPES[scaleType];
        }
        return ImageView.ScaleType.FIT_CENTER;
    }

    private static String deviceName(ClientRequest device) {
        // An empty or null friendly name falls back to instanceName.
        return null != device.friendlyName && !device.friendlyName.isEmpty() ? device.friendlyName : device.instanceName;
    }

    @Override
    protected void onCleared() {
        if (null != broadcastManager) {
            // Setting the field back to null lets a later initialize register the receiver again
            // instead of skipping it.
            broadcastManager.unregisterReceiver(stateReceiver);
            broadcastManager = null;
        }
    }
}
