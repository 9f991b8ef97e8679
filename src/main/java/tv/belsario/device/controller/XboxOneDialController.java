/*
 * A variant of XboxOneController that answers false instead of failing when no DIAL client can be
 * built, and that leaves the DIAL launch URL unchanged when asked to check a new app name. All
 * other behaviour comes from the base class.
 */
package tv.belsario.device.controller;

import androidx.annotation.VisibleForTesting;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.control.clients.dial.DialClient;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.utils.ICommandCallback;

public class XboxOneDialController extends XboxOneController {

    public XboxOneDialController(ClientRequest device) {
        super(device);
    }

    @VisibleForTesting
    XboxOneDialController(ClientRequest device, ConfigManager configManager, DialClient dialLauncher) {
        super(device, configManager, dialLauncher);
    }

    @Override
    public void launchApp(final ICommandCallback<Boolean> callback) {

        // getDialLauncher also tries the lazy creation, so a DIAL entry that appears later is
        // picked up before the base class runs.
        if (null == getDialLauncher()) {
            callback.onSuccess(false);
            return;
        }

        super.launchApp(callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        if (null == getDialLauncher()) {
            callback.onSuccess(false);
            return;
        }

        super.checkAppInstalled(callback);
    }

    @Override
    public void updateAndCheckAppInstalled(String appId, final String dialName, ICommandCallback<Boolean> callback) {
        // The DIAL name is ignored, so the launch URL is never replaced, unlike the base
        // class.
        checkAppInstalled(callback);
    }
}
