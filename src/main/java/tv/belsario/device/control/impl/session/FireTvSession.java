package tv.belsario.device.control.impl.session;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperplay.install.impl.WhisperPlayInstallServiceAdaptor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.controller.XboxOneController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * The controller of Fire TVs, their DeviceType session class: it checks for, launches and stops
 * the app over DIAL, and installs it through the Fire TV's install service on the WhisperLink
 * platform (started in this process at the first install), by the device config's app store id.
 */
public class FireTvSession extends XboxOneController {

    /**
     * The service id of the Fire TV's install service.
     */
    public static final String INSTALL_SERVICE = "com.amazon.whisperplay.install";
    /**
     * How long findInstallService waits for the install service at the Fire TV's address. With
     * none after 30 seconds, the install fails through the callback.
     */
    private static final long FIND_TIMEOUT_S = 30;

    public FireTvSession(ClientRequest device) {
        super(device);
    }

    /**
     * Has the Fire TV install the app; the callback gets true once it is installed.
     */
    @Override
    public void launchAppStore(final ICommandCallback<Boolean> cb) {
        // Read on the calling thread, before the background task starts.
        final String productId = deviceInfo.getDeviceType().getConfig().mAppStoreId;
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    WhisperPlayInstallServiceAdaptor.installByProductId(findInstallService(), productId);
                    // Both outcomes reach the callback on the UI thread, never on the background
                    // one.
                    AsyncManager.runOnUI(() -> cb.onSuccess(true));
                } catch (Exception e) {
                    // Any exception lands here as COMMAND_FAILED with the product id in the
                    // message, a missing install service included.
                    AsyncManager.runOnUI(() -> cb.onFailure(BelsarioError.newError("COMMAND_FAILED",
                            "Fire TV install of " + productId + " failed: " + e)));
                }
            }
        });
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> cb) {
        if (null == getDialLauncher()) {
            cb.onSuccess(false);
            return;
        }
        getDialLauncher().pollAppInstalled(cb);
    }

    /**
     * The WhisperLink device at the Fire TV's address that serves the install service.
     */
    private Device findInstallService() throws Exception {
        // Hands the matching device from the discovery listener to this thread. A device with
        // several matching routes is added once per route, and only the first entry is taken.
        final LinkedBlockingQueue<Device> found = new LinkedBlockingQueue<>();
        WhisperPlayInstallServiceAdaptor.start(BelsarioContext.getInstance().getContext(), INSTALL_SERVICE,
                new WhisperPlayInstallServiceAdaptor.InstallServiceListener() {
                    @Override
                    public void installServiceDiscovered(Device device) {
                        for (Route route : device.getRoutes().values()) {
                            // deviceInfo.ipAddress must be non-null, as equals is called on it.
                            if (deviceInfo.ipAddress.equals(route.getIpv4())) {
                                found.add(device);
                            }
                        }
                    }

                    @Override
                    public void installServiceLost(Device device) {
                    }
                });
        try {
            Device device = found.poll(FIND_TIMEOUT_S, TimeUnit.SECONDS);
            if (null == device) {
                throw new IllegalStateException("no install service at " + deviceInfo.ipAddress);
            }
            return device;
        } finally {
            // Discovery stops whether or not a device was found, so every install starts it again.
            WhisperPlayInstallServiceAdaptor.stop();
        }
    }
}
