package com.amazon.whisperplay.install.impl;

import android.content.Context;

import com.amazon.whisperlink.platform.WhisperPlayImpl;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperplay.RegistrarDiscovery;
import com.amazon.whisperplay.service.install.InstallException;
import com.amazon.whisperplay.service.install.InstallService;

import org.apache.thrift.TException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controller side of the install service: finds the devices of the network that serve an
 * install service id (through a registrar listener, InstallServiceRegistrarListener) and asks
 * them for the installed version of a package or to install an app by its product id.
 */
public final class WhisperPlayInstallServiceAdaptor {
    private static final String TAG = "InstallServiceAdaptor";

    /** Told of the devices whose install service is found and lost. */
    public interface InstallServiceListener {
        void installServiceDiscovered(Device device);

        void installServiceLost(Device device);
    }

    /**
     * Found devices by UUID. A second report for the same UUID replaces the entry but does not
     * tell the listener again.
     */
    private static final Map<String, Device> sDevices = new ConcurrentHashMap<String, Device>();
    private static volatile String sServiceId;
    private static volatile InstallServiceListener sListener;
    /**
     * Read and written only inside the synchronized start and stop.
     */
    private static RegistrarDiscovery sDiscovery;

    private WhisperPlayInstallServiceAdaptor() {
    }

    /**
     * Starts WhisperPlay if needed and looks for the devices serving serviceId: those already
     * known and those found from now on are reported to the listener.
     */
    public static synchronized void start(Context context, String serviceId, InstallServiceListener listener)
            throws Exception {
        // Stopping first drops the earlier discovery, devices and listener, so a restart reports
        // every device afresh to the new listener.
        stop();
        WhisperPlayImpl.getInstance().initialize(context);
        // Set before discovery starts, because getServiceDescription reads it for the start call
        // below.
        sServiceId = serviceId;
        sListener = listener;
        sDiscovery = new RegistrarDiscovery(TAG, new InstallServiceRegistrarListener(serviceId));
        // Devices found by the discovery are added through deviceAdded, which reports each new
        // UUID once.
        sDiscovery.start(getServiceDescription(), WhisperPlayInstallServiceAdaptor::deviceAdded);
    }

    /** Stops looking for install services and forgets those found. */
    public static synchronized void stop() {
        if (sDiscovery != null) {
            sDiscovery.stop();
            sDiscovery = null;
        }
        // sServiceId is kept after stop, so connections made later still use the last id.
        sDevices.clear();
        sListener = null;
    }

    static void deviceAdded(Device device) {
        // The listener is read once into a local so a concurrent stop cannot null it between the
        // check and the call.
        InstallServiceListener listener = sListener;
        // Only a UUID new to the map is reported. With no listener the device is still recorded.
        if (sDevices.put(device.getUuid(), device) == null && listener != null) {
            listener.installServiceDiscovered(device);
        }
    }

    static void deviceRemoved(Device device) {
        InstallServiceListener listener = sListener;
        // Only a device that was in the map is reported lost, so a repeated removal is silent.
        if (sDevices.remove(device.getUuid()) != null && listener != null) {
            listener.installServiceLost(device);
        }
    }

    /**
     * @return the version of the package installed on the device
     * @throws InstallException when the package is not installed there
     */
    public static String getInstalledPackageVersion(Device device, String packageId)
            throws InstallException, TException {
        Connection<InstallService.Iface, InstallService.Client> connection = getConnection(device);
        // Each call builds its own Connection, and finally closes it whether the remote call
        // returns or throws.
        try {
            return connection.connect().getInstalledPackageVersion(packageId);
        } finally {
            connection.close();
        }
    }

    /**
     * Has the device install the app with this product id.
     *
     * @throws InstallException when the device cannot install it
     */
    public static void installByProductId(Device device, String productId)
            throws InstallException, TException {
        Connection<InstallService.Iface, InstallService.Client> connection = getConnection(device);
        try {
            connection.connect().installByProductId(productId);
        } finally {
            connection.close();
        }
    }

    private static Connection<InstallService.Iface, InstallService.Client> getConnection(Device device) {
        return new Connection<InstallService.Iface, InstallService.Client>(device, getServiceDescription(),
                new InstallService.Client.Factory());
    }

    private static Description getServiceDescription() {
        Description description = new Description();
        // Uses whatever id the last start set; before any start it is null.
        description.setSid(sServiceId);
        return description;
    }
}
