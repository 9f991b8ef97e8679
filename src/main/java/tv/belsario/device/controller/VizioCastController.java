/*
 * Controls the device through a VizioCastLauncher built from the device type's config and the
 * device's VIZIOCAST service context. App state queries answer without contacting the device: not
 * active, not launched by launchApp, always installed. Pairing goes to the launcher as a pairing
 * request followed by a PIN confirmation. launchAppIfNeeded either reports success at once for a
 * channel-only request or launches through the launcher, turning a false result into a
 * COMMAND_FAILED error.
 */
package tv.belsario.device.controller;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.control.launcher.vizio.VizioCastLauncher;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class VizioCastController extends SyncDeviceController {

    private static final String TAG = VizioCastController.class.getSimpleName();

    private ScreenDeviceConfig deviceConfig;
    private VizioCastLauncher launcher;

    public VizioCastController(ClientRequest device) {
        super(device);

        // Keep a reference to the config
        this.deviceConfig = device.getDeviceType().getConfig();
        DeviceContext channelConfig = device.devices.get(ServiceType.VIZIOCAST);
        this.launcher = new VizioCastLauncher(deviceConfig, channelConfig);
    }

    @Override
    public int getAppCheckLevel() {
        // Level 0, a constant that does not depend on device state.
        return 0;
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> callback) {
        // Reports false without any device call; isAppActive below does the same.
        callback.onSuccess(false);
    }

    @Override
    public void isAppActive(ICommandCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public boolean isPairingRequired() {
        // A missing config means pairing is treated as required, and a config without the key also
        // yields true through the default argument.
        if (null == deviceConfig)
            return true;

        return JSONReader.getBoolean(deviceConfig.mJson, "controllerInfo.requiresPairing", true);
    }

    @Override
    public int getDefaultPinLength() {
        // Default PIN length is 4 digits.
        return 4;
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {

        launcher.requestPairing(callback);
    }

    @Override
    public void confirmPairing(String pairingCode, ICommandCallback<Boolean> callback) {
        launcher.sendPairingPin(pairingCode, callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        // Always reports installed; updateAndCheckAppInstalled below ignores its arguments and
        // does the same.
        callback.onSuccess(true);
    }

    @Override
    public void updateAndCheckAppInstalled(String appId, String dialName, ICommandCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> launchOptions, final boolean connectChannelOnly, final LaunchListener.ConnectionCallback listener) {

        // Only connect the channel; nothing to launch
        if (true == connectChannelOnly) {
            if (null != listener)
                listener.onSuccess();

            return true;
        }

        // Launch app
        launcher.launchApp(launchOptions, isPairingRequired(), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appLaunched) {
                if (appLaunched) {
                    Logger.i(TAG, "App launched, waiting for hello rsp");
                    if (null != listener)
                        listener.onSuccess();
                } else {
                    Logger.e(TAG, "App launch failed");
                    if (null != listener)
                        listener.onError(BelsarioError.newError("COMMAND_FAILED", "App launch failed"));
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.e(TAG, "Could not launch app!");
                if (null != listener)
                    listener.onError(error);
            }

        });

        return true;
    }

}
