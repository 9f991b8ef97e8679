package tv.belsario.device.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Is app install checking methods
 */
public interface AppInstallChecker {

    /**
     * Whether the app must be installed on the device before it can be launched
     */
    boolean isAppInstallRequired();

    /**
     * Checks if app is installed on device
     */
    void checkAppInstalled(ICommandCallback<Boolean> cb);
}
