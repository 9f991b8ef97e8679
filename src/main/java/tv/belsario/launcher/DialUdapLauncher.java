/*
 * Controls a TV reached through two protocols that both start from the media-renderer SSDP device:
 * a DIAL client for running, installed and launch checks, and a UDAP app-store client for pairing,
 * opening the store and confirming installs. The constructor builds one device for each protocol
 * from the media-renderer record and sets its service type, and for DIAL also a control URL made
 * from the device IP and a port taken from a system property. Most overrides pass the caller's
 * callback straight to one of the two clients. launchAppStore holds back its success for 7
 * seconds. launchAppIfNeeded asks DIAL whether the app runs and starts it only when requireRunning
 * is false.
 */
package tv.belsario.launcher;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.control.clients.dial.DialClient;
import tv.belsario.device.control.clients.udap.UdapAppStoreClient;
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
 * Launcher for UDAP based devices. Performs appropriate pairing with UDAP AppStore and
 * launches apps via DIAL.
 */

public class DialUdapLauncher extends SyncDeviceController {

    private static final String logTag2 = DialUdapLauncher.class.getSimpleName();

    // DIAL
    private final String dialUrlFormat = "http://%s:%s/apps/";
    /**
     * Set only in the constructor, like udapClient.
     */
    private DialClient dialClient;

    // UDAP
    private UdapAppStoreClient udapClient;

    /**
     * Precondition: clientRequest.devices must hold an SsdpDevice under MEDIA_RENDERER, or the
     * cast throws ClassCastException.
     */
    public DialUdapLauncher(ClientRequest clientRequest) {
        super(clientRequest);

        // DIAL
        SsdpDevice mrDevice = (SsdpDevice) clientRequest.devices.get(ServiceType.MEDIA_RENDERER);
        // The DIAL fields are set on a new SsdpDevice built from mrDevice, so no field of mrDevice
        // itself is assigned here.
        SsdpDevice dialDevice = new SsdpDevice(mrDevice);
        dialDevice.serviceType = ServiceType.DIAL;
        dialDevice.controlUrl = String.format(dialUrlFormat, dialDevice.ipAddress,
                System.getProperty("tv.belsario.netcast.dialPort", "56789"));

        // UDAP
        SsdpDevice udapDevice = new SsdpDevice(mrDevice);
        // The UDAP device gets only its service type; no control URL is set for it here.
        udapDevice.serviceType = ServiceType.UDAP;

        // The device-type config supplies the DIAL app name for dialClient and the app store id
        // for udapClient.
        ScreenDeviceConfig deviceConfig = clientRequest.getDeviceType().getConfig();
        dialClient = new DialClient(deviceConfig.mDialName, dialDevice);
        udapClient = new UdapAppStoreClient(deviceConfig.mAppStoreId, udapDevice);
    }

    @Override
    public int getAppCheckLevel() {
        // A check level of 1 here, compared with 0 in the WebOS launchers.
        return 1;
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> callback) {

        // The step called launchApp only asks DIAL whether the app is running; it does not start
        // the app.
        dialClient.isAppRunning(callback);
    }

    @Override
    public void connect(ICommandCallback<Boolean> callback) {

        // connect therefore also only asks DIAL whether the app is running and hands that Boolean
        // to the callback.
        launchApp(callback);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {

        // Pairing runs entirely on the UDAP side; DIAL is not involved.
        udapClient.checkPairing(callback);
    }

    @Override
    public void confirmPairing(String pairingCode, ICommandCallback<Boolean> callback) {

        udapClient.confirmPairing(pairingCode, callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {

        // Installation is checked through DIAL, not through the UDAP store client.
        dialClient.isAppInstalled(callback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> callback) {
        // 7000 ms, i.e. a 7 second pause between UDAP reporting the store launched and the caller
        // hearing of it.
        final long UDAP_BUFFER_TIME = 7000;

        // The Boolean from UDAP is not read: any onSuccess, even with false, turns into
        // onSuccess(true) 7 seconds later on the UI thread.
        udapClient.launchAppStore(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {

                // Report success after a fixed delay
                AsyncManager.runOnUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(true);
                    }
                }, UDAP_BUFFER_TIME);
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.d(logTag2,"Launch app store failed!");
                // Failures are passed on at once, without the delay used on success.
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {

        udapClient.confirmAppInstall(callback);
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> callback) {

        // Install polling goes through DIAL, while the confirm step before it goes through UDAP.
        dialClient.pollAppInstalled(callback);
    }

    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> launchParams, final boolean requireRunning, final LaunchListener.ConnectionCallback callback) {

        final HashMap<String, String> params = launchParams;

        dialClient.isAppRunning(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isAppRunning) {

                if (isAppRunning) {
                    // callback may be null; each path checks it before calling it.
                    if (null != callback) {
                        callback.onSuccess();
                    }
                } else {
                    if (!requireRunning) {
                        dialLaunch(params, callback);
                    } else {
                        if (null != callback) {
                            callback.onError(BelsarioError.newError("APP_NOT_RUNNING", "App is not running"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                if (null != callback) {
                    callback.onError(error);
                }
            }
        });

        // Returns true at once on every call; the real result only arrives later through the
        // callback.
        return true;
    }

    /**
     * DIAL's Boolean decides the outcome: true gives onSuccess, false becomes an APP_NOT_RUNNING
     * error, and a transport failure passes on the original error.
     */
    private void dialLaunch(HashMap<String, String> launchParams, final LaunchListener.ConnectionCallback callback) {
        dialClient.launchApp(launchParams, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (response) {

                    Logger.v(logTag2, "App launched, waiting for hello rsp");

                    if (null != callback) {
                        callback.onSuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.onError(BelsarioError.newError("APP_NOT_RUNNING", "DIAL error launching app"));
                    }

                }
            }

            @Override
            public void onFailure(BelsarioError error) {

                Logger.w(logTag2, "Could not launch app!");

                if (null != callback) {
                    callback.onError(error);
                }
            }
        });
    }
}
