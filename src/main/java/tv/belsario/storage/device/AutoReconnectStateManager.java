/*
 * Adds auto-reconnect on top of the base connection state machine. Each accepted move to
 * SCREEN_CONNECTED is remembered through LastUsedDeviceManager, and when a device-cache broadcast
 * names that same screen device while idle or on the phone, a smart-play launch to it starts. With
 * the auto-reconnect setting off, every step falls back to the parent's behaviour.
 */
package tv.belsario.storage.device;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import tv.belsario.devices.connection.reconnect.ReconnectManager;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.utils.Logger;

public class AutoReconnectStateManager extends DeviceStateManager {

    private LastUsedDeviceManager lastUsedDevices = new LastUsedDeviceManager();

    @Override
    protected void onDeviceCacheChanged(Intent intent) {
        // The base handler runs first; with an empty cache it has already forced DISCONNECTED, and
        // the registry lookup below then finds no device.
        super.onDeviceCacheChanged(intent);
        ClientRequest device = getDeviceFromIntent(intent);
        Logger.v(logTag, String.format("Received DEVICECACHE update: %s", null != device ? device.instanceName : "null"));
        if (null != device) {
            reconnectIfLastUsed(device);
        }
    }

    @Override
    public boolean changeState(DeviceStateManager.ConnectionState state, ClientRequest device) {
        // Recording depends on the parent accepting the change; the parent also returns true for a
        // repeated identical state, so a repeated SCREEN_CONNECTED refreshes the stored timestamp.
        boolean stateChanged = super.changeState(state, device);
        if (!stateChanged) {
            return false;
        }

        if (!isSettingsEnabled()) {
            return true;
        }

        if (state == ConnectionState.SCREEN_CONNECTED) {
            lastUsedDevices.recordDevice(device);
        }
        return true;
    }

    private ClientRequest getDeviceFromIntent(Intent intent) {
        Bundle extras = null != intent && null != intent.getExtras() ? intent.getExtras() : new Bundle();

        String deviceID = extras.containsKey("tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID") ?
                extras.getString("tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID") : "";

        ClientRequest foundDevice = null;
        List<ClientRequest> devices = DeviceRegistry.getInstance().getDevices();
        if (null != devices && !devices.isEmpty()) {
            // There is no break, so if several registry entries share the id, the last one wins.
            for (ClientRequest d : DeviceRegistry.getInstance().getDevices()) {
                if (d.deviceId.equals(deviceID)) {
                    foundDevice = d;
                }
            }
        }
        return foundDevice;
    }

    @Override
    protected void onDisconnect(boolean exitApp, String reason) {
        super.onDisconnect(exitApp, reason);
        if (!isSettingsEnabled()) {
            return;
        }

        // Only a user-invoked disconnect forgets the device; other reasons, such as WIFI_CHANGED
        // from the base cache handler, keep it for a later reconnect.
        if ("USER_INVOKED_DISCONNECT".equalsIgnoreCase(reason)) {
            lastUsedDevices.removeDevice();
        }
    }

    private void reconnectIfLastUsed(ClientRequest device) {
        if (!isSettingsEnabled()) {
            return;
        }

        if (!device.isScreenDevice()) {
            return;
        }

        // Only auto-reconnect when disconnected or connected to the phone
        if ((null != getCurrentDevice() && !ClientRequest.getLocalDevice().equals(getCurrentDevice())) ||
                !(getState() == ConnectionState.DISCONNECTED || getState() == ConnectionState.PHONE_CONNECTED)) {
            Logger.i(logTag, String.format("SKIPPING RECONNECTION check: not in right state - %s", null != device ? device.instanceName : "null"));
            return;
        }

        if (lastUsedDevices.isLastUsedDevice(device)) {
            Logger.i(logTag, String.format("RECONNECTING with device %s", null != device ? device.instanceName : "null"));
            // The record is dropped before connecting, so each attempt is one-shot; a successful
            // connection records the device again through changeState.
            lastUsedDevices.removeDevice();
            ReconnectManager.getInstance().isReconnecting = true;
            // Selecting first moves the state to SCREEN_SELECTED; from DISCONNECTED or
            // PHONE_CONNECTED the parent would reject the SCREEN_APP_LAUNCH_STARTED change, and
            // the launch callbacks would then be ignored.
            selectDevice(device);
            startLaunchAndConnect(device, true);
        } else {
            Logger.v(logTag, String.format("Not last used device %s", null != device ? device.instanceName : "null"));
        }
    }

    private boolean isSettingsEnabled() {
        return UiSettings.getInstance().isAutoReconnectEnabled();
    }

}
