package tv.belsario.device.controller;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.devices.control.client.base.ChannelConnectionHandler;
import tv.belsario.devices.control.client.base.DeviceClient;
import tv.belsario.devices.control.launcher.vizio.VizioCastLauncher;
import tv.belsario.devices.discovery.instance.DeviceInstance;
import tv.belsario.devices.discovery.service.ServiceConfig;
import tv.belsario.devices.discovery.service.ServiceType;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Controller for VIZIO cast devices; launching and pairing go through a VizioCastLauncher built
 * once from the device's screen config and its VIZIOCAST channel config.
 */
public class VizioCastController extends DeviceClient {

    private static final String TAG = VizioCastController.class.getSimpleName();

    private ScreenDeviceConfig deviceConfig;
    private VizioCastLauncher launcher;

    public VizioCastController(DeviceInstance device) {
        super(device);

        // Keep a reference to the config
        this.deviceConfig = device.getDeviceType().getScreenDeviceConfig();
        // May be null when the device has no VIZIOCAST channel; the launcher receives it as is.
        ServiceConfig channelConfig = device.channels.get(ServiceType.VIZIOCAST);
        this.launcher = new VizioCastLauncher(deviceConfig, channelConfig);
    }

    @Override
    public int getClientType() {
        return 0;
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        // Always reports not running, whatever the device state.
        callback.onSuccess(false);
    }

    @Override
    public void isAppActive(ICommandCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public boolean requiresPairing() {
        // With no screen config, pairing is assumed to be needed.
        if (null == deviceConfig)
            return true;

        // Defaults to true when the key is absent from the config JSON.
        return JSONReader.getBoolean(deviceConfig.mJson, "controllerInfo.requiresPairing", true);
    }

    @Override
    public int getPairingMode() {
        return 4;
    }

    @Override
    public void startPairing(ICommandCallback<Boolean> callback) {

        launcher.requestPairing(callback);
    }

    @Override
    public void submitPairingCode(String parameterName, ICommandCallback<Boolean> callback) {
        launcher.sendPairingPin(parameterName, callback);
    }

    @Override
    public void isAppInstalled(ICommandCallback<Boolean> callback) {
        // Always reports installed, so no install check reaches the device.
        callback.onSuccess(true);
    }

    @Override
    public void updateAndCheckAppInstalled(String parameterName, String parameterValue, ICommandCallback<Boolean> callback) {
        // Ignores the parameter update and always reports installed.
        callback.onSuccess(true);
    }

    @Override
    public boolean performLaunchAndConnect(HashMap<String, String> launchOptions, final boolean connectChannelOnly, final ChannelConnectionHandler.ConnectionListener listener) {

        // Only connect the channel; nothing to launch
        if (true == connectChannelOnly) {
            // Listener is optional here; a null listener makes this a no-op that still returns
            // true.
            if (null != listener)
                listener.onConnectionSuccess();

            return true;
        }

        // Launch app
        launcher.launchApp(launchOptions, requiresPairing(), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appLaunched) {
                // A false result is turned into a COMMAND_FAILED error so the listener only ever
                // sees success or failure.
                if (appLaunched) {
                    Logger.i(TAG, "App launched, waiting for hello rsp");
                    if (null != listener)
                        listener.onConnectionSuccess();
                } else {
                    Logger.e(TAG, "App launch failed");
                    if (null != listener)
                        listener.onConnectionFailure(BelsarioError.newError("COMMAND_FAILED", "App launch failed"));
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.e(TAG, "Could not launch app!");
                if (null != listener)
                    listener.onConnectionFailure(error);
            }

        });

        // Returns true at once; the outcome arrives later through the listener.
        return true;
    }

}
