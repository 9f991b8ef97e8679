package tv.belsario.device.controller;

import androidx.annotation.VisibleForTesting;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.devices.control.launcher.dial.DialLauncher;
import tv.belsario.devices.discovery.instance.DeviceInstance;
import tv.belsario.utils.ICommandCallback;

/**
 * Variant that tolerates a missing DIAL launcher by reporting the app as neither running nor
 * installed instead of calling through to a null launcher.
 */
public class XboxOneDialController extends XboxOneController {

    public XboxOneDialController(DeviceInstance device) {
        super(device);
    }

    @VisibleForTesting
    XboxOneDialController(DeviceInstance device, ConfigManager configManager, DialLauncher dialLauncher) {
        super(device, configManager, dialLauncher);
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> callback) {

        if (null == getDialLauncher()) {
            callback.onSuccess(false);
            return;
        }

        super.isAppRunning(callback);
    }

    @Override
    public void isAppInstalled(ICommandCallback<Boolean> callback) {
        if (null == getDialLauncher()) {
            callback.onSuccess(false);
            return;
        }

        super.isAppInstalled(callback);
    }

    @Override
    public void updateAndCheckAppInstalled(String parameterName, final String parameterValue, ICommandCallback<Boolean> callback) {
        // The parameter value is ignored, so the launch URL is never replaced, unlike the base
        // class.
        isAppInstalled(callback);
    }
}
