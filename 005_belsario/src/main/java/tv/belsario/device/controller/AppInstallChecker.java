package tv.belsario.device.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Is app install checking methods
 */
public interface AppInstallChecker {

    /**
     * Checks if the device supports direct launch
     */
    boolean isDirectLaunchSupported();

    /**
     * Checks if app is installed on device
     */
    void checkAppInstalled(ICommandCallback<Boolean> cb);
}
