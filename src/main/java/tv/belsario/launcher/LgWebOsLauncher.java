/*
 * Drives an LG webOS TV whose client is a web app or a redirect package, through a WebOsClient
 * built from the LG_WEBOS SSDP device. An asynchronous hello in the constructor fills
 * webOsVersion, which getPinLength uses to choose 8 digit codes. launchAppIfNeeded is a chain of
 * callbacks that share pendingCallback: wake the TV, ask whether the app runs, then either launch
 * the web app or let SyncPollTask check the sync channel once a second and launch again if no
 * connection appears. App installation always counts as done, and launchApp and connect both start
 * the configured package.
 */
package tv.belsario.launcher;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.BaseSyncClient.ConnectionState;
import tv.belsario.webos.session.WebOsClient;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.helpers.VersionUtils;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/*
 * Launcher for LG WebOS TVs. Supports pairing and launching the web app.
 */
public class LgWebOsLauncher extends SyncDeviceController {

    private static final String logTag3 = LgWebOsLauncher.class.getSimpleName();

    /**
     * Built once in the constructor and used by every TV call in this class.
     */
    private WebOsClient webOsClient;
    private String packageName;
    private String webOsVersion;
    private ScreenDeviceConfig deviceConfig;
    /**
     * Holds the launchAppIfNeeded callback across the wake-up, running-check and timer steps; most paths
     * clear it once it has been answered.
     */
    private LaunchListener.ConnectionCallback pendingCallback;

    private static final String defaultWebOsVersion = "4.1.0"; //$NON-NLS-$
    private static final String defaultWakeUpKey = "0"; //$NON-NLS-$

    public LgWebOsLauncher(ClientRequest clientRequest) {
        super(clientRequest);
        // The package name is read through deviceInfo's device type, before deviceConfig is taken
        // from clientRequest on the next line.
        setPackageName(deviceInfo.getDeviceType().getConfig().mPackageName);
        deviceConfig = clientRequest.getDeviceType().getConfig();
        webOsClient = new WebOsClient(deviceConfig, (SsdpDevice) clientRequest.devices.get(ServiceType.LG_WEBOS));
        // The version request is asynchronous, so webOsVersion stays null until the reply arrives
        // and getPinLength may run before then.
        requestWebOsVersion();
    }

    /**
     * Falls back to the fixed redirect package when the configured name is empty or starts with
     * "tv.belsario" in any letter case.
     */
    private void setPackageName(String packageName) {

        // The redirect package is set first and replaced only by a configured name that passes
        // both checks below.
        this.packageName = "com.lgsmartplatform.redirect.clasptvlg";

        if (!TextUtils.isEmpty(packageName)) {
            // Example: "Tv.Belsario.Player" lowercases to a match and keeps the redirect package,
            // while "org.sample.player" is used as is.
            if (!packageName.toLowerCase().startsWith("tv.belsario")) { //$NON-NLS-$
                this.packageName = packageName;
            }
        }
    }

    private void requestWebOsVersion() {
        webOsClient.hello(new ICommandCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (null != response) {
                    webOsVersion = parseWebOsVersion(response);
                    Logger.e(logTag3, "Requested LG WebOS version: " + webOsVersion);
                } else {
                    Logger.e(logTag3, "Error requesting LG WebOS version: empty response");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                String errMessage = (null != error) ? error.getLocalizedMessage() : "Unknown error";
                Logger.e(logTag3, "Failure requesting LG WebOS version: " + errMessage);
            }
        });
    }

    /**
     * Returns payload.deviceOSVersion, or "" when there is no payload object.
     */
    private String parseWebOsVersion(JSONObject response) {

        String result = ""; //$NON-NLS-$
        JSONObject payload = response.optJSONObject("payload"); //$NON-NLS-$

        if (null != payload) {
            result = payload.optString("deviceOSVersion"); //$NON-NLS-$
        }

        return result;
    }

    @Override
    public int getAppCheckLevel() {
        return 0;
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> callback) {

        // Here launchApp actually starts the configured package and reports the client's Boolean.
        webOsClient.launchPackage(packageName, callback);
    }

    @Override
    public void connect(ICommandCallback<Boolean> callback) {

        // Launches the configured package directly
        webOsClient.launchPackage(packageName, callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {

        // Always answers true at once, without contacting the TV.
        callback.onSuccess(Boolean.TRUE);
    }

    private String getMinPinVersion() {
        // Any exception from the config lookup leaves 4.1.0 in place.
        String minVersion = defaultWebOsVersion;


        try {
            minVersion = ConfigManager.getInstance().getSystemConfig().getLGWebOSVersionFor8DigitPinCode();
        } catch (Exception ex) {
            // Ignore
        }

        Logger.v(logTag3, String.format(Locale.US, "Using version %s as minimum for 8 digit pairing", minVersion));
        return minVersion;
    }

    /**
     * WebOS at or above the configured minimum gets 8 digit codes, e.g. "5.0.0" against "4.1.0"; a
     * null or unparseable version that throws IllegalArgumentException falls back to the
     * superclass value.
     */
    @Override
    public int getPinLength() {

        try {
            if (VersionUtils.isVersionAtLeast(webOsVersion, getMinPinVersion())) {
                return 8;
            }
        } catch (IllegalArgumentException ex) {
            Logger.w(logTag3, ex.getMessage());
        }

        return super.getPinLength();
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {

        // register both checks and starts pairing on the TV.
        webOsClient.register(callback);
    }

    @Override
    public void confirmPairing(String pairingCode, ICommandCallback<Boolean> callback) {

        webOsClient.sendPin(pairingCode, callback);
    }

    @Override
    public SyncChannelConfig createDefaultChannelConfig() {

        // The default sync channel config is created by the factory with the key "device_id".
        return SyncChannelConfigFactory.createPubnubChannelConfig("device_id");
    }

    private String getWakeUpKey() {
        // Any exception from the config lookup leaves "0" in place.
        String wakeUpKey = defaultWakeUpKey;

        try {
            wakeUpKey = ConfigManager.getInstance().getSystemConfig().getLGWebOSWakeUpKey();
        } catch (Exception ex) {
            // Ignore
        }

        return wakeUpKey;
    }

    @Override
    public boolean launchAppIfNeeded(final HashMap<String, String> launchParams, final boolean requireRunning, final LaunchListener.ConnectionCallback callback) {

        // With requireRunning true the TV is never contacted: the caller gets GENERIC_ERROR "App
        // is not running" at once, even if the app is in fact running.
        if (!requireRunning) {
            // Wake up device
            pendingCallback = callback;
            Logger.v(logTag3, "Waking up TV");
            String wakeUpKey = getWakeUpKey();
            webOsClient.sendWakeUp(wakeUpKey, false, new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isAwake) {
                    Logger.v(logTag3, "Wake up onSuccess(): isAwake = " + isAwake); //$NON-NLS-$

                    // A TV that reports it is not awake ends the chain with GENERIC_ERROR, and the
                    // stored callback is cleared.
                    if (isAwake) {
                        // First, check if the app is already running ...
                        checkAppRunning(launchParams);
                    } else {
                        if (null != pendingCallback) {
                            pendingCallback.onError(BelsarioError.newError("GENERIC_ERROR", "App is not awake"));
                            pendingCallback = null;
                        }
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.v(logTag3, "Wake up onFailure()"); //$NON-NLS-$

                    if (null != pendingCallback) {
                        pendingCallback.onError(error);
                        pendingCallback = null;
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onError(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
            }
        }

        // Returns true on every call; results arrive through the callback.
        return true;
    }

    /**
     * A running app leads to waitForSync, a stopped one to launchWebApp, and a failed query
     * answers pendingCallback with the error.
     */
    private void checkAppRunning(final HashMap<String, String> launchParams) {
        Logger.v(logTag3, "Checking if app is running"); //$NON-NLS-$

        // Check if app is already running
        webOsClient.isCurrentAppRunning(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isRunning) {
                Logger.v(logTag3, "IsWebAppRunning response=" + isRunning); //$NON-NLS-$
                if (isRunning) {
                    Logger.v(logTag3, "App seems to be already running. Checking sync ..."); //$NON-NLS-$
                    waitForSync(launchParams);
                } else {
                    Logger.v(logTag3, "App is not running. Launching it ..."); //$NON-NLS-$
                    launchWebApp(launchParams);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(logTag3, "Call to check current running app failed!"); //$NON-NLS-$
                if (null != pendingCallback) {
                    pendingCallback.onError(error);
                    pendingCallback = null;
                }
            }
        });
    }

    /**
     * Also called from SyncPollTask when the sync channel does not connect in time.
     */
    private void launchWebApp(final HashMap<String, String> launchParams) {
        Logger.v(logTag3, "Invoking launchWebApp ..."); //$NON-NLS-$

        // A null map is replaced by a new one; a map from the caller gains the "deviceid" entry
        // itself.
        HashMap<String, String> params = launchParams;
        if (null == params) {
            params = new HashMap<>();
        }
        params.put("deviceid", deviceInfo.DEVICE_ID_KEY); //$NON-NLS-$

        webOsClient.launchWebApp(params, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                Logger.v(logTag3, "App launched, waiting for hello rsp"); //$NON-NLS-$

                // Any onSuccess counts as launched; the Boolean is not read.
                if (null != pendingCallback) {
                    pendingCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.w(logTag3, "Could not launch app!"); //$NON-NLS-$
                if (null != pendingCallback) {
                    pendingCallback.onError(error);
                }

            }
        });
    }

    private void waitForSync(final HashMap<String, String> params) {

        Logger.v(logTag3, "Launching timer to check sync"); //$NON-NLS-$
        // A new Timer for each call; the first check runs at once (delay 0), then one every 1000
        // ms on the Timer's own thread, so pendingCallback is answered from that thread.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new SyncPollTask(timer, params), 0, 1000);

    }

    /**
     * Worked timing: checks at 0, 1, 2 and 3 s without a connection raise waitRounds to 1, 2, 3
     * and 4. The check at 4 s sees 4 >= 4, stops the timer and launches the web app. A connection
     * seen at any check ends the task with success.
     */
    private final class SyncPollTask extends TimerTask {

        private final int maxWaitRounds = 4;
        private int waitRounds = 0;
        Timer timer;
        /**
         * Set when the task finishes, so any run that still starts afterwards returns at once.
         */
        private boolean done = false;
        private HashMap<String, String> params;

        public SyncPollTask(Timer timer, HashMap<String, String> params) {
            this.waitRounds = 0;
            this.timer = timer;
            this.done = false;
            this.params = params;
        }

        @Override
        public void run() {

            if (done) {
                return;
            }

            // Only CONNECTED counts; every other state of the inherited channel uses up a wait
            // round.
            if (channel.getConnectionState() != ConnectionState.CONNECTED) {
                if (this.waitRounds >= maxWaitRounds) {
                    Logger.v(logTag3, "Timer expired. Terminating current app ..."); //$NON-NLS-$
                    this.done = true;
                    timer.cancel();
                    // The relaunch reports to pendingCallback through launchWebApp's own callback.
                    launchWebApp(params);
                } else {
                    waitRounds++;
                    Logger.v(logTag3, "No sync hello yet, starting wait round = " + waitRounds + "(" + maxWaitRounds + ")");
                }
                return;
            }

            Logger.v(logTag3, "Declaring app launch success because we got sync hello"); //$NON-NLS-$
            // done is set and the timer stopped before the callback, so later runs do nothing.
            done = true;
            timer.cancel();
            if (null != pendingCallback) {
                pendingCallback.onSuccess();
                pendingCallback = null;
            }
        }
    }
}
