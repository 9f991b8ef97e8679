/*
 * Controls an LG webOS TV through one WebOsClient built from the LG_WEBOS SSDP device, for an app
 * that has to be installed from the store before it can be launched. The constructor sends a hello
 * request. Its reply fills webOsVersion, which getPinLength later compares with a configured
 * minimum to choose 8 digit pairing codes. Pairing, install checks, the store launch and install
 * confirmation are each passed to the client, and pollAppInstalled calls its startPairing.
 * launchAppIfNeeded sends a wake-up key and then launches the app whatever the wake-up returned.
 * Volume and mute are held locally and change, and reach listeners, only after the TV accepts a
 * change.
 */
package tv.belsario.launcher;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.webos.session.WebOsClient;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.ProgressListener;
import tv.belsario.device.controller.ProgressListenerRegistry;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.helpers.VersionUtils;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/*
 * Launcher for LG WebOS based devices. Supports pairing, app store installation and
 * launching of the installed app.
 */

public class LgWebOsInstalledAppLauncher extends SyncDeviceController {

    private static final String logTag4 = LgWebOsInstalledAppLauncher.class.getSimpleName();
    /**
     * Key under which the device id is added to the launch parameters.
     */
    private static final String deviceIdKey = "deviceid";
    /**
     * The TV's sound as last set through this controller, told to the volume listeners.
     */
    private final ProgressListenerRegistry volumeListeners = new ProgressListenerRegistry();
    /**
     * Last volume the TV accepted, as a fraction: setVolume sends Math.round(volume * 100), so
     * 0.35 reaches the TV as 35. It stays 0 until the first change succeeds.
     */
    private float volume;
    /**
     * Starts false and changes only when a setMute or setVolume call succeeds.
     */
    private boolean muted;

    /**
     * Minimum version used when reading the configured one throws.
     */
    private static final String defaultVersion = "4.1.0"; //$NON-NLS-$
    /**
     * Wake-up key used when reading the configured one throws.
     */
    private static final String defaultWakeUpKey = "0"; //$NON-NLS-$

    private ScreenDeviceConfig deviceConfig;
    private WebOsClient webOsClient;
    /**
     * Null until the hello reply arrives, and "" when the reply has no payload object.
     */
    private String webOsVersion;

    public LgWebOsInstalledAppLauncher(ClientRequest clientRequest) {
        super(clientRequest);

        deviceConfig = clientRequest.getDeviceType().getConfig();
        webOsClient = new WebOsClient(deviceConfig, (SsdpDevice) clientRequest.devices.get(ServiceType.LG_WEBOS));
        // Asynchronous: the constructor returns before the version is known, so an early
        // getPinLength sees null.
        requestWebOsVersion();
    }

    private void requestWebOsVersion() {

        webOsClient.hello(new ICommandCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null reply is only logged; webOsVersion keeps its earlier value.
                if (null != response) {
                    webOsVersion = parseWebOsVersion(response);
                    Logger.d(logTag4, "Requested LG WebOS version: " + webOsVersion);
                } else {
                    Logger.e(logTag4, "Error requesting LG WebOS version: empty response");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                String errMessage = (null != error) ? error.getLocalizedMessage() : "Unknown error";
                Logger.e(logTag4, "Failure requesting LG WebOS version: " + errMessage);
            }
        });
    }

    /**
     * Returns payload.deviceOSVersion, or "" when there is no payload; org.json's optString also
     * gives "" when the key is absent.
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

        // As in the other launchers, launchApp only asks whether the app is running.
        webOsClient.isCurrentAppRunning(callback);
    }

    private String getMinPinVersion() {
        // Any exception from the config lookup leaves the 4.1.0 default in place.
        String minVersion = defaultVersion;

        try {
            minVersion = ConfigManager.getInstance().getSystemConfig().getLGWebOSVersionFor8DigitPinCode();
        } catch (Exception ex) {
            //Ignore
        }

        Logger.v(logTag4, String.format(Locale.US, "Using version %s as minimum for 8 digit pairing", minVersion)); //$NON-NLS-$
        return minVersion;
    }

    /**
     * Same rule as LgWebOsLauncher: 8 digits from the configured minimum version on, otherwise
     * the superclass value.
     */
    @Override
    public int getPinLength() {

        try {
            // When isVersionAtLeast returns false, or throws IllegalArgumentException, the method
            // falls through to the superclass length.
            if (VersionUtils.isVersionAtLeast(webOsVersion, getMinPinVersion())) {
                return 8;
            }
        } catch (IllegalArgumentException ex) {
            Logger.w(logTag4, ex.getMessage());
        }

        return super.getPinLength();
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {

        // register both checks and starts pairing on the TV; its Boolean goes straight to the
        // caller.
        webOsClient.register(callback);
    }

    @Override
    public void confirmPairing(String pairingCode, ICommandCallback<Boolean> callback) {

        Logger.v(logTag4, "Confirming pin"); //$NON-NLS-$

        // The code is passed on as given; its length is not checked against getPinLength here.
        webOsClient.sendPin(pairingCode, callback);
    }

    @Override
    public boolean isAppInstallRequired() {
        // Always true: this launcher needs its app installed before launch.
        return true;
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {

        webOsClient.checkAppInstalled(callback);
    }

    @Override
    public boolean canLaunchAppStore() {
        return true;
    }

    @Override
    public void launchAppStore(ICommandCallback<Boolean> callback) {

        webOsClient.launchAppStore(callback);
    }

    @Override
    public boolean canConfirmAppInstall() {
        // Reads controllerInfo.canConfirmAppInstall from the device config JSON, with true given
        // as the default.
        return JSONReader.getBoolean(deviceConfig.mJson,
                "controllerInfo.canConfirmAppInstall", true);
    }

    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {

        webOsClient.confirmAppInstall(callback);
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> callback) {

        // Install polling is carried out by the client's startPairing call, not by an install
        // query.
        webOsClient.startPairing(callback);
    }

    /**
     * The callback is never invoked.
     */
    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> callback) {

        // No-op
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

        // Always returns true; the launch follows the wake-up reply on both success and failure,
        // so a TV that ignores the key still gets the launch request.
        Logger.v(logTag4, "Waking up TV");
        String wakeUpKey = getWakeUpKey();
        webOsClient.sendWakeUp(wakeUpKey, false, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isAwake) {
                launchInstalledApp(launchParams, requireRunning, callback);

            }

            @Override
            public void onFailure(BelsarioError error) {
                launchInstalledApp(launchParams, requireRunning, callback);
            }
        });

        return true;
    }

    private void launchInstalledApp(final HashMap<String, String> launchParams, final boolean requireRunning, final LaunchListener.ConnectionCallback callback) {

        Logger.v(logTag4, "Invoking launchInstalledApp ...");

        // A null map is replaced by a new one. A map from the caller is the same object, so the
        // caller's map gains the deviceid entry.
        HashMap<String, String> params = launchParams;
        if (null == params) {
            params = new HashMap<>();
        }
        // Replaces any value the caller put under "deviceid".
        params.put(deviceIdKey, deviceInfo.DEVICE_ID_KEY);

        webOsClient.launchApp(params, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // Any onSuccess counts as launched; the Boolean is not read.
                Logger.v(logTag4, "App launched, waiting for hello rsp");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.w(logTag4, "Could not launch app!");
                if (null != callback) {
                    callback.onError(error);
                }

            }
        });
    }

    @Override
    public boolean isVolumeSupported() {
        return true;
    }

    @Override
    public boolean supportsMute() {
        return true;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setVolume(float volume) {
        // Example: setVolume(0.42f) sends 42. The current muted value goes into soundSet, so a
        // volume change keeps the cached mute state.
        webOsClient.setVolume(Math.round(volume * 100), soundSet(volume, muted));
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Sends the new mute state along with the last accepted volume, so the cache keeps that
        // volume.
        webOsClient.setMute(isMuted, soundSet(volume, isMuted));
    }

    @Override
    public void addVolumeListener(ProgressListener listener) {
        volumeListeners.addListener(listener);
    }

    @Override
    public void removeVolumeListener(ProgressListener listener) {
        volumeListeners.removeListener(listener);
    }

    /**
     * Once the TV took the sound, keeps it and tells the listeners on the main thread.
     */
    private ICommandCallback<Boolean> soundSet(final float newVolume, final boolean newMuted) {
        return new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so getVolume and isMuted return the old values
                        // until this posted task has run.
                        volume = newVolume;
                        muted = newMuted;
                        volumeListeners.notifyVolumeChanged(newVolume, newMuted);
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                // On failure volume and muted stay as they were and no listener is told.
                Logger.w(logTag4, "TV did not take the sound: " + error);
            }
        };
    }
}
