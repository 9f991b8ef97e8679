/*
 * Drives a screen app over DIAL, using a DialClient created lazily from the device's DIAL service
 * entry once it has a non-empty control URL. launchAppIfNeeded first runs launchApp(callback) as a
 * check. If the app is not running, it then either reports APP_NOT_RUNNING for a channel-only
 * request or starts the app with a deviceid added to the options. updateAndCheckAppInstalled
 * rewrites the last path segment of the client's launch URL before checking installation again.
 * The appRunning field selects the app check level and gates a test launch inside launchApp.
 */
package tv.belsario.device.controller;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.control.clients.dial.DialClient;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class XboxOneController extends SyncDeviceController {

    private static final String TAG = "XboxOneController";

    /**
     * Picks the app check level (1 when true, 3 when false) and, while false, makes launchApp
     * report the DIAL running check directly.
     */
    private boolean appRunning = false;
    /**
     * Stays null until the device has a DIAL entry with a non-empty control URL, unless it was
     * injected through the testing constructor.
     */
    private DialClient dialLauncher;

    public XboxOneController(ClientRequest device) {
        super(device);
        initDialLauncher();
    }

    /**
     * Safe to call repeatedly. It builds the client only once, and it retries on every call while
     * no client exists, so a DIAL entry found later is still picked up.
     */
    private void initDialLauncher() {
        if (null == dialLauncher) {
            SsdpDevice dialConfig = (SsdpDevice) deviceInfo.devices.get(ServiceType.DIAL);
            if (null != dialConfig && !TextUtils.isEmpty(dialConfig.controlUrl)) {
                String dialName = deviceInfo.getDeviceType().getConfig().mDialName;
                dialLauncher = new DialClient(dialName, dialConfig);
            }
        }
    }

    /**
     * Callers use this before touching the field directly, so the lazy creation is attempted
     * first.
     */
    protected DialClient getDialLauncher() {
        initDialLauncher();
        return dialLauncher;
    }

    @VisibleForTesting
    XboxOneController(ClientRequest device, ConfigManager configManager, DialClient dialLauncher) {
        // Skips initDialLauncher, so the injected client is used as given, and the supplied
        // ConfigManager provides the app ID in launchApp.
        super(device, configManager);
        this.dialLauncher = dialLauncher;
    }

    @Override
    public int getAppCheckLevel() {
        return appRunning ? 1 : 3;
    }

    @Override
    public void launchApp(final ICommandCallback<Boolean> callback) {

        initDialLauncher();
        if (null == dialLauncher) {
            // With no DIAL client this reports a failure, whereas XboxOneDialController reports
            // false instead.
            callback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "Screen app is not running"));
            return;
        }

        // Check if DIAL app is installed
        dialLauncher.isAppRunning(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appInstalled) {
                if (!appRunning || !appInstalled) {
                    callback.onSuccess(appInstalled);
                    return;
                }

                // Test by launching the app on Xbox itself
                final HashMap<String, String> launchOptions = new HashMap<String, String>() {{
                    put("appid", configManager.getAppID());
                }};

                dialLauncher.launchApp(launchOptions, new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean appLaunched) {
                        Logger.v(TAG, "App launched");
                        callback.onSuccess(appLaunched);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.w(TAG, "App is not running");
                        callback.onFailure(error);
                    }

                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                // A failed running check is logged as not installed and forwarded as a failure.
                Logger.v(TAG, "App not installed");
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {

        initDialLauncher();
        if (null == dialLauncher) {
            // Installation queries never fail: a missing client or a failed DIAL query both report
            // false.
            callback.onSuccess(false);
            return;
        }

        // Check if DIAL app is installed
        dialLauncher.isAppInstalled(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appInstalled) {
                callback.onSuccess(appInstalled);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onSuccess(false);
            }
        });
    }

    @Override
    public void updateAndCheckAppInstalled(String appId, final String dialName, ICommandCallback<Boolean> callback) {

        // Update the app launch url: the value is the app's DIAL name (BelsarioContext.isAppInstalled)
        if (null != getDialLauncher()) {
            // Keeps everything up to and including the last '/' and appends dialName, for example
            // "/apps/OldName" becomes "/apps/NewName". With no '/', lastIndexOf gives -1 and the
            // URL becomes just dialName.
            dialLauncher.launchUrl = dialLauncher.launchUrl.substring(0, dialLauncher.launchUrl.lastIndexOf('/') + 1) + dialName;
        }

        // Check again with the updated launch url
        checkAppInstalled(callback);
    }


    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> launchOptions, final boolean connectChannelOnly, final LaunchListener.ConnectionCallback listener) {

        // The callback's appRunning parameter shadows the field. A true result means success at
        // once, and a false one either fails for a channel-only request or starts the app using
        // the caller's launchOptions.
        launchApp(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appRunning) {
                if (appRunning) {
                    Logger.d(TAG, "App is already running");
                    listener.onSuccess();
                } else {
                    if (connectChannelOnly) {
                        listener.onError(BelsarioError.newError("APP_NOT_RUNNING", "Screen app is not running"));
                    } else {
                        Logger.d(TAG, "App is not running; launching it");
                        launchApp(launchOptions, listener);
                    }
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Could not check if app is running");
                listener.onError(error);
            }

        });
        // Returns before any DIAL call completes; results arrive only through the listener.
        return true;

    }

    @Override
    public void unlaunchApp(String reason) {
        // The superclass teardown runs first. The DIAL stop request follows only when a client
        // exists, and its outcome is only logged.
        super.unlaunchApp(reason);
        if (null == getDialLauncher()) {
            return;
        }
        dialLauncher.stopApp(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean stopped) {
                Logger.v(TAG, "App stopped = " + stopped + " (" + reason + ")");
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Could not stop app: " + error);
            }
        });
    }

    @VisibleForTesting
    void launchApp(HashMap<String, String> launchOptions, final LaunchListener.ConnectionCallback listener) {

        // A null map is replaced. Otherwise the caller's own map is modified, because "deviceid"
        // is put into it.
        if (null == launchOptions)
            launchOptions = new HashMap<>();

        launchOptions.put("deviceid", deviceInfo.deviceId);

        if (null == getDialLauncher()) {
            listener.onError(BelsarioError.newError("APP_NOT_RUNNING", "Screen app is not running"));
            return;
        }

        // Start app and wait for hello!
        dialLauncher.launchApp(launchOptions, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appLaunched) {
                Logger.v(TAG, "App launched, waiting for hello rsp");
                // The listener is told of success as soon as the DIAL launch call succeeds,
                // whatever Boolean it carries.
                listener.onSuccess();
                return;
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Could not launch app!");
                listener.onError(error);
            }
        });
    }
}
