/*
 * Controls a Roku device with two clients: AppCommands on the ECP SSDP device for store, keypress
 * and install steps, and a DialClient on the DIAL device for running checks and launching.
 * launchApp and connect only ask DIAL whether the app is running. launchAppIfNeeded stores the
 * caller's callback in pendingCallback and checks whether the app runs. It then reports success,
 * reports an error when requireRunning is set, or launches over DIAL, and the step that answers
 * clears the field. A second constructor takes clients that are already built, for tests.
 */
package tv.belsario.launcher;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.control.clients.dial.DialClient;
import tv.belsario.ecp.apps.AppCommands;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/*
 * Launcher for Roku based devices. Supports app installation via the app store and launching via DIAL.
 */

public class RokuLauncher extends SyncDeviceController {

    private static final String logTag5 = RokuLauncher.class.getSimpleName();

    private AppCommands appStoreClient;

    private DialClient dialClient;

    /**
     * Holds the launchAppIfNeeded callback between the running check and the DIAL launch; each
     * call replaces it.
     */
    private LaunchListener.ConnectionCallback pendingCallback;

    public RokuLauncher(ClientRequest clientRequest) {
        super(clientRequest);

        // The config supplies the app store id for the ECP client and the DIAL app name for the
        // DIAL client; both device entries must be SsdpDevice, or the casts throw.
        ScreenDeviceConfig deviceConfig = clientRequest.getDeviceType().getConfig();
        appStoreClient = new AppCommands(deviceConfig.mAppStoreId,
                (SsdpDevice) clientRequest.devices.get(ServiceType.ECP));
        dialClient = new DialClient(deviceConfig.mDialName,
                (SsdpDevice) clientRequest.devices.get(ServiceType.DIAL));
    }

    /**
     * Reads no config and no devices; the given clients are used as they are.
     */
    @VisibleForTesting
    public RokuLauncher(ClientRequest clientRequest, AppCommands appStoreClient, DialClient dialClient) {
        super(clientRequest);

        this.appStoreClient = appStoreClient;
        this.dialClient = dialClient;
    }

    @Override
    public int getAppCheckLevel() {
        return 1;
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> callback) {

        Logger.v(logTag5, "isAppRunning invoked");

        dialClient.isAppRunning(callback);
    }

    @Override
    public void connect(ICommandCallback<Boolean> callback) {

        launchApp(callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {

        Logger.v(logTag5, "isAppInstalled invoked");

        appStoreClient.isAppAvailable(callback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> callback) {

        Logger.v(logTag5, "launchAppStore invoked");

        // The keypress route runs first and launchAppStore follows on both success and failure, so
        // only the second call's result reaches the caller.
        appStoreClient.launchAppStoreViaKeypress(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {

                appStoreClient.launchAppStore(callback);
            }

            @Override
            public void onFailure(BelsarioError error) {

                appStoreClient.launchAppStore(callback);
            }
        });
    }

    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> callback) {

        // The same callback goes to two sendKeypress calls, this chain and the delayed one below,
        // so the caller can be answered twice.
        appStoreClient.launchAppStoreViaKeypress(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {

                Logger.v(logTag5, "Sending select key");
                appStoreClient.sendKeypress("select", callback);
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.v(logTag5, "Sending select key");
                appStoreClient.sendKeypress("select", callback);

            }
        });

        // Send the select key once more after a delay
        AsyncManager.runOnUIDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2000 ms after the call on the UI thread, whether or not the first
                        // select has been sent.
                        appStoreClient.sendKeypress("select", callback);
                    }
                },
                2000);
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> callback) {

        Logger.v(logTag5, "Polling for app install success");
        // Install polling uses launchWithDelegate.
        appStoreClient.launchWithDelegate(callback);
    }

    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> callback) {

        // Cancelling sends the home key.
        appStoreClient.sendKeypress("home", callback);
    }

    @Override
    public boolean launchAppIfNeeded(final HashMap<String, String> launchParams, final boolean requireRunning, final LaunchListener.ConnectionCallback callback) {

        Logger.v(logTag5, "launchApp invoked");

        // Stored before the running check, because the DIAL launch step answers through this
        // field.
        pendingCallback = callback;

        launchApp(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isRunning) {

                if (isRunning) {

                    // Sent with no callback, so its result is not reported.
                    appStoreClient.launchAppStoreViaKeypress(null);

                    Logger.v(logTag5, "Roku app is already running");
                    if (null != pendingCallback) {
                        pendingCallback.onSuccess();
                        pendingCallback = null;
                    }
                } else {
                    // With requireRunning true, a stopped app gets GENERIC_ERROR through callback
                    // and no DIAL launch follows.
                    if (requireRunning) {
                        if (null != callback) {
                            callback.onError(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
                        }
                        return;
                    }

                    Logger.v(logTag5, "Roku app is not running; launching it");
                    launchDialApp(launchParams);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.v(logTag5, "Roku app - failed to launch!");
                if (null != pendingCallback) {
                    pendingCallback.onError(error);
                    pendingCallback = null;
                }
            }
        });

        // Always true; the outcome arrives through the callback.
        return true;
    }

    private void launchDialApp(HashMap<String, String> launchParams) {

        Logger.i(logTag5, "Launching Roku app using DIAL");

        // A null map is replaced by an empty one; unlike the webOS launchers, no device id is
        // added.
        HashMap<String, String> params = launchParams;
        if (null == params) {
            params = new HashMap<>();
        }

        dialClient.launchApp(params, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {

                // Any onSuccess counts as launched; the Boolean from DIAL is not read.
                Logger.v(logTag5, "Roku app launched successfully");
                if (null != pendingCallback) {
                    pendingCallback.onSuccess();
                    pendingCallback = null;
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.v(logTag5, "Roku app launch failed, calling connection failure");

                if (null != pendingCallback) {
                    pendingCallback.onError(error);
                    pendingCallback = null;
                }
            }
        });
    }
}
