package tv.belsario.device.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Interface for actions related to App Install care
 */
public interface AppInstallActions {

    /**
     * Whether launchAppStore can open the app store on the device for installing the app
     */
    boolean canLaunchAppStore();

    /**
     * Launches app store for installing app on device
     */
    void launchAppStore(ICommandCallback<Boolean> cb);

    /**
     * Polls if app is installed on device
     */
    void pollAppInstalled(ICommandCallback<Boolean> cb);

    /**
     * Whether confirmAppInstall can confirm on the device the install that launchAppStore opened.
     */
    boolean canConfirmAppInstall();

    /**
     * Confirm and cancel finish or abandon an install flow started with launchAppStore.
     */
    void confirmAppInstall(ICommandCallback<Boolean> cb);

    void cancelAppInstall(ICommandCallback<Boolean> cb);
}
