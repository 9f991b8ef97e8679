/*
 * Tracks which device the app is connected to and in what state, and tells the rest of the app
 * about each change. changeState is the main gate: it rejects stray screen-flow and disconnect
 * reports, sets state and device together, notifies the video session, posts a state-changed
 * broadcast and falls back to the phone when a screen connection is lost. selectDevice,
 * startLaunchAndConnect and the controller callbacks move a screen through SCREEN_SELECTED, the
 * started states and SCREEN_CONNECTED, while disconnect and onDisconnect tear it down. An empty
 * device cache forces DISCONNECTED.
 */
package tv.belsario.storage.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.smartplay.checker.SmartPlayChecker;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class DeviceStateManager {

    // region Member Variables

    public final String logTag = this.getClass().getSimpleName();
    private ClientRequest pendingDevice;
    /**
     * Device tied to the current state; changeState sets it to null on every move to DISCONNECTED,
     * whatever device is passed.
     */
    private ClientRequest connectedDevice;
    private ConnectionState state;
    /**
     * True for a smart-play launch from its first progress callback until the state leaves
     * SCREEN_CONNECTED; changeState clears it on any move to another state.
     */
    private boolean pendingLaunch = false;
    /**
     * Set on first reaching SCREEN_CONNECTED and never cleared in this class; it gates the
     * fallback to the phone in changeState.
     */
    private boolean wasScreenConnected = false;

    //endregion

    // region Constructor

    public DeviceStateManager() {
        this.pendingDevice = null;
        this.connectedDevice = null;
        this.state = ConnectionState.DISCONNECTED;

        // The receiver routes each cache broadcast to the overridable onDeviceCacheChanged, so
        // subclass handlers run for it too.
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDeviceCacheChanged(intent);
            }
        }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
    }

    // endregion

    // region State

    protected void onDeviceCacheChanged(Intent intent) {
        // If the cache is empty, then we aren't connected
        if (DeviceRegistry.getInstance().getDevices().isEmpty()) {
            Logger.d(logTag, "Got device cache update with 0 devices -- cleaning up");

            // From SCREEN_CONNECTED, onDisconnect falls back to the phone; the DISCONNECTED change
            // below, passed a null device, then passes the guards and still leaves the state
            // DISCONNECTED.
            if (null != connectedDevice) {
                onDisconnect(false, "WIFI_CHANGED");
            }

            // Change state
            changeState(ConnectionState.DISCONNECTED, null);
        }
    }

    /**
     * Returns false only when one of the two guards rejects the change; an identical state and
     * device (device compared by reference) is a no-op that still returns true. Example: while
     * DISCONNECTED, SCREEN_CONNECTION_STARTED (0x80008) has the flow bit and is rejected, but
     * SCREEN_SELECTED is let through so a menu pick can start the flow.
     */
    public boolean changeState(ConnectionState newState, ClientRequest device) {
        // Ignore connecting state if disconnected
        if ((newState.getValue() & ConnectionState.SCREEN_FLOW_MASK) != 0 &&
                newState != ConnectionState.SCREEN_SELECTED && //We should move in to selected state if selected from menu.
                (this.state == ConnectionState.DISCONNECTED || this.state == ConnectionState.PHONE_CONNECTED)) {
            Logger.w(logTag, "Got connecting state when disconnected (IGNORED)");
            return false;
        }

        // Ignore disconnected callback if current is different than previous
        if (null != device && null != this.connectedDevice &&
                !device.equals(this.connectedDevice) && this.state == ConnectionState.PHONE_CONNECTED &&
                newState == ConnectionState.DISCONNECTED) {
            // Example: while on the phone, a late DISCONNECTED for a screen left earlier would
            // otherwise drop the phone connection; disconnect(exitApp) relies on this after
            // onDisconnect has already fallen back to the phone.
            Logger.w(logTag, "Got disconnected from device1 when connected to device2 (IGNORED)");
            return false;
        }

        // Trigger state change if there's a difference...
        ConnectionState prevState = ConnectionState.NONE;
        if (this.state != newState || this.connectedDevice != device) {
            Logger.d(logTag, String.format("Changing state (for device) from %s (%s) => %s (%s)",
                    this.state.name(),
                    null != this.connectedDevice ? this.connectedDevice.instanceName : "NULL",
                    newState.name(),
                    null != device ? device.instanceName : "NULL"));

            prevState = this.state;

            // Set the state, and the device
            if (newState == ConnectionState.DISCONNECTED) {
                this.connectedDevice = null;
            } else {
                this.connectedDevice = device;
            }
            this.state = newState;
            if (this.state != ConnectionState.SCREEN_CONNECTED) {
                this.pendingLaunch = false;
            }

            // The broadcast carries no data, so receivers read getState and getCurrentDevice when
            // it arrives, and the fallback below may already have changed them again.
            VideoSessionManager.getInstance().handleConnectionChange();

            Logger.d(logTag, describeState());

            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
                            .sendBroadcast(new Intent("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
                }
            });

            if (this.state == ConnectionState.SCREEN_CONNECTED) {
                wasScreenConnected = true;
            }

            // If we transitioned from SCREEN_CONNECTED to DISCONNECTED, select the phone.
            if (this.state == ConnectionState.DISCONNECTED &&
                    prevState == ConnectionState.SCREEN_CONNECTED &&
                    wasScreenConnected) {

                // Losing a screen connection falls back to the phone: this nested call moves
                // DISCONNECTED to PHONE_CONNECTED with the local device and sends its own
                // notifications, so listeners see two changes. A failure before SCREEN_CONNECTED,
                // such as onError during launch, stays DISCONNECTED.
                changeState(ConnectionState.PHONE_CONNECTED, ClientRequest.getLocalDevice());

                new SmartPlayChecker().resetPlayCount();
            }

        }

        return true;
    }

    /**
     * Unlike changeState, this applies no guards, leaves the device and pendingLaunch untouched
     * and notifies nobody.
     */
    public void setState(ConnectionState state) {
        Logger.d(logTag, String.format("Changing state for device (%s) from %s => %s",
                null != this.connectedDevice ? this.connectedDevice.instanceName : "NULL",
                this.state.name(),
                state.name()));

        this.state = state;
    }

    public ConnectionState getState() {
        return this.state;
    }

    /**
     * True for SCREEN_SELECTED and the five started states; SCREEN_CONNECTED (0x40000) lacks the
     * 0x80000 bit and is excluded, which is why isScreenEngaged adds it.
     */
    public boolean isInScreenFlow() {
        return (this.state.getValue() & ConnectionState.SCREEN_FLOW_MASK) != 0;
    }

    public boolean isScreenEngaged() {
        return isInScreenFlow() || this.state == ConnectionState.SCREEN_CONNECTED;
    }

    /**
     * During screen-flow states this returns null even though connectedDevice is already set;
     * getCurrentDevice returns it in any state.
     */
    public ClientRequest getActiveDevice() {
        // Return the connected device if set -- otherwise return null
        if (this.state == ConnectionState.SCREEN_CONNECTED ||
                this.state == ConnectionState.PHONE_CONNECTED) {
            return this.connectedDevice;
        }
        return null;
    }

    public ClientRequest getScreenDevice() {
        // Return the connected device if set -- otherwise return null
        if (this.state == ConnectionState.SCREEN_CONNECTED) {
            return this.connectedDevice;
        }
        return null;
    }

    public boolean isPhoneConnected() {
        return this.state == ConnectionState.PHONE_CONNECTED;
    }

    /**
     * This indicates that the user has selected the device from the menu,
     * but it's not fully acquired yet.
     */
    public void setPendingDevice(ClientRequest device) {
        this.pendingDevice = device;
    }

    public ClientRequest getPendingDevice() {
        return this.pendingDevice;
    }

    public void clearPendingDevice() {
        this.pendingDevice = null;
    }

    public ClientRequest getCurrentDevice() {
        return this.connectedDevice;
    }

    public void disconnect() {
        disconnect(true);
    }

    /**
     * Drops the selected device: no pending device, and DISCONNECTED like any other state change.
     * Unlike disconnect, no controller is told.
     */
    public void reset() {
        this.pendingDevice = null;
        changeState(ConnectionState.DISCONNECTED, null);
    }

    public boolean isLaunchPending() {
        return this.pendingLaunch;
    }

    /**
     * The device is captured first because onDisconnect's state change nulls connectedDevice.
     * Example, connected to a TV: onDisconnect moves to DISCONNECTED, then PHONE_CONNECTED with
     * the local device, and the final call naming the TV is rejected by changeState's second
     * guard, so the phone stays selected. From a screen-flow state onDisconnect does nothing and
     * the final call leaves DISCONNECTED.
     */
    public void disconnect(boolean exitApp) {
        this.pendingDevice = null;
        ClientRequest disconnectedDevice = this.connectedDevice;

        if (null != this.connectedDevice) {
            this.onDisconnect(exitApp, "USER_INVOKED_DISCONNECT");
        }

        // Change state
        changeState(ConnectionState.DISCONNECTED, disconnectedDevice);
    }

    //endregion

    // region Screen Preparation

    public void selectDevice(ClientRequest newDevice) {
        // Clear any pending request
        this.pendingDevice = null;

        // Check if switching from current device -- disconnect if so
        if (null != this.connectedDevice && newDevice != this.connectedDevice) {
            disconnect();
        }

        // Set the new current device and selected state
        if (newDevice == ClientRequest.getLocalDevice()) {
            // The local device, matched by reference, becomes PHONE_CONNECTED directly; any other
            // goes to SCREEN_SELECTED, the one flow state changeState accepts from DISCONNECTED or
            // PHONE_CONNECTED.
            changeState(ConnectionState.PHONE_CONNECTED, newDevice);
        } else {
            changeState(ConnectionState.SCREEN_SELECTED, newDevice);
        }
    }

    public void launchAndConnect(ClientRequest device) {
        startLaunchAndConnect(device, false);
    }

    /**
     * Callers must already have left DISCONNECTED and PHONE_CONNECTED, normally through
     * selectDevice; otherwise the launch state is rejected, connectedDevice is not this device and
     * every callback below is only logged.
     */
    public void startLaunchAndConnect(final ClientRequest device, final boolean smartPlay) {

        if (!smartPlay && null != this.connectedDevice && !device.equals(this.connectedDevice)) {
            disconnect();
        }

        // A repeat call for the same device while its launch or connection has started is dropped,
        // so the controller is asked only once.
        if (null != this.connectedDevice && device.equals(this.connectedDevice) &&
                (this.state == ConnectionState.SCREEN_APP_LAUNCH_STARTED ||
                        this.state == ConnectionState.SCREEN_CONNECTION_STARTED)) {
            Logger.w(logTag, "Duplicate launchAndConnect detected. Ignoring ...");
            return;
        }

        changeState(ConnectionState.SCREEN_APP_LAUNCH_STARTED, device);

        if (null != device && null != device.deviceController) {
            device.deviceController.launchAndConnect(null,
                    smartPlay,
                    new LaunchListener.ConnectionCallback() {
                        @Override
                        public void onProgress(int step, String message, int steps) {
                            Logger.d(logTag, "In connection progressUpdate " + device.instanceName);

                            // Every callback acts only while this device is still the connected
                            // one, so callbacks from an attempt abandoned by switching or
                            // disconnecting are only logged.
                            if (device.equals(DeviceStateManager.this.connectedDevice)) {
                                changeState(ConnectionState.SCREEN_CONNECTION_STARTED,
                                        DeviceStateManager.this.connectedDevice);
                                if (smartPlay) {
                                    // Set after the state change, which clears it; it lasts
                                    // until the state moves on from SCREEN_CONNECTED.
                                    pendingLaunch = true;
                                }
                            } else {
                                Logger.d(logTag, "Ignored connection progress update callback");
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Logger.d(logTag, "In connectionSuccess " + device.instanceName);

                            if (device.equals(DeviceStateManager.this.connectedDevice)) {
                                changeState(ConnectionState.SCREEN_CONNECTED, device);
                            } else {
                                Logger.d(logTag, "Ignored connection success callback");
                            }
                        }

                        @Override
                        public void onError(BelsarioError error) {
                            Logger.d(logTag, "In connectionFailure " + device.instanceName);

                            if (device.equals(DeviceStateManager.this.connectedDevice)) {
                                // A failure during launch leaves the state DISCONNECTED, since the
                                // phone fallback in changeState needs the previous state to be
                                // SCREEN_CONNECTED.
                                changeState(ConnectionState.DISCONNECTED, null);
                            } else {
                                Logger.d(logTag, "Ignored connection failure callback");
                            }
                        }

                        @Override
                        public void onFailure(BelsarioError error) {
                            Logger.d(logTag, "In disconnection " + device.instanceName);

                            if (device.equals(DeviceStateManager.this.connectedDevice)) {
                                // If the connection drops after SCREEN_CONNECTED was reached, this
                                // DISCONNECTED change triggers the fallback to the phone.
                                changeState(ConnectionState.DISCONNECTED, null);
                            } else {
                                Logger.d(logTag, "Ignored disconnection callback");
                            }
                        }
                    });
        } else {
            Logger.w(logTag, "Trying to launch and connect with an invalid device!");
        }
    }

    // endregion

    // region Disconnect

    protected void onDisconnect(boolean exitApp, String reason) {
        // Acts only from SCREEN_CONNECTED: the state is updated first, which also falls back to
        // the phone, and only then is the controller told to disconnect with the given reason.
        if (this.state == ConnectionState.SCREEN_CONNECTED) {
            Logger.v(logTag, String.format("Disconnecting from current device %s", this.connectedDevice));

            // Save active device
            ClientRequest currentDevice = this.connectedDevice;

            // Clear active device
            changeState(ConnectionState.DISCONNECTED, this.connectedDevice);

            if (null != currentDevice.deviceController) {
                // Disconnect
                currentDevice.deviceController.disconnect(exitApp, reason);
            }
        }
    }

    // endregion

    // region Logging

    private String describeState() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n-------------------------------\n");
        sb.append("Current Device Model\n");
        sb.append("Device Instance = ");
        sb.append(null != this.connectedDevice ? this.connectedDevice.instanceName : "NULL");
        sb.append("\n");
        sb.append("Device State = ");
        sb.append(this.state);
        sb.append("\n");
        sb.append("-------------------------------\n");
        return sb.toString();
    }

    // endregion

    public enum ConnectionState {
        /**
         * Each state is one bit, except that the started states add 1, 2, 4, 8 or 16 to
         * SCREEN_SELECTED's 0x80000, so all of them carry the bit tested by SCREEN_FLOW_MASK; for
         * example SCREEN_PAIRING_STARTED is 0x80002.
         */
        NONE(0),
        DISCONNECTED(0x10000),
        PHONE_CONNECTED(0x20000),
        SCREEN_CONNECTED(0x40000),
        SCREEN_SELECTED(0x80000),

        SCREEN_POWER_ON_STARTED(SCREEN_SELECTED.value + 1),
        SCREEN_PAIRING_STARTED(SCREEN_SELECTED.value + 2),
        SCREEN_INSTALL_STARTED(SCREEN_SELECTED.value + 4),
        SCREEN_CONNECTION_STARTED(SCREEN_SELECTED.value + 8),
        SCREEN_APP_LAUNCH_STARTED(SCREEN_SELECTED.value + 16);

        private static final int SCREEN_FLOW_MASK = 0x80000;

        private int value;

        ConnectionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
