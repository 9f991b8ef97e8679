package com.amazon.whisperlink.core.android.explorers;

import com.amazon.whisperlink.core.android.explorers.util.AndroidMdnsUtil;
import com.amazon.whisperlink.internal.DescriptionProvider;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.net.Inet4Address;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Turns the WhisperLink mDNS records of other devices into found and lost devices. A record
 * that appears is resolved; its name (see {@link AndroidMdnsUtil}) and TXT record give the
 * device, its address and port give the device's inet route, and the device is then reported
 * with its services. A device's newer record replaces the older one; when its current record
 * goes away the device is lost. Reports run one after another, in the order records arrived.
 */
public class JmdnsServiceListener implements ServiceListener {
    private static final String TAG = "JmdnsServiceListener";

    private final Explorer explorer;
    private final ThreadSafeJmdnsManager jmdnsManager;
    private final DescriptionProvider descriptionProvider;
    /**
     * A single thread, so found and lost reports reach the discovery manager in the order they
     * were queued here, and they run outside this object's lock.
     */
    private final ExecutorService reporter = ThreadUtils.newSingleThreadExecutor(TAG);

    /** Current record name and device of each device found, by uuid. */
    private final Map<String, String> currentNames = new HashMap<String, String>();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    /** Records already reported (name and friendly name), so repeated resolutions are skipped. */
    private final Set<String> reported = new HashSet<String>();

    public JmdnsServiceListener(Explorer explorer, ThreadSafeJmdnsManager jmdnsManager, DescriptionProvider descriptionProvider) {
        this.explorer = explorer;
        this.jmdnsManager = jmdnsManager;
        this.descriptionProvider = descriptionProvider;
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        AndroidMdnsUtil.ServiceName name = AndroidMdnsUtil.parseAvahiServiceName(event.getName());
        // Records whose names do not parse, and this device's own records, are ignored.
        if (name == null || WhisperLinkUtil.isLocalDevice(name.uuid)) {
            return;
        }
        Log.debug(TAG, "Record added: " + event.getName());
        // Only asks for resolution. The result arrives later through serviceResolved, and the
        // request is dropped if the manager has not started.
        jmdnsManager.resolve(event.getType(), event.getName(), null);
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        AndroidMdnsUtil.ServiceName name = AndroidMdnsUtil.parseAvahiServiceName(event.getName());
        ServiceInfo info = event.getInfo();
        if (name == null || info == null || WhisperLinkUtil.isLocalDevice(name.uuid)) {
            return;
        }
        Inet4Address[] addresses = info.getInet4Addresses();
        // a resolution before the TXT record came (no uuid in it) is resolved again when it comes
        if (addresses.length == 0 || info.getPort() <= 0 || info.getPropertyString(AndroidMdnsUtil.TXT_UUID) == null) {
            return;
        }
        // The device type falls back to 0 when the TXT value is missing or not a number.
        final Device device = new Device(info.getPropertyString(AndroidMdnsUtil.TXT_FRIENDLY_NAME), name.uuid,
                parseInt(info.getPropertyString(AndroidMdnsUtil.TXT_DEVICE_TYPE), 0));
        device.setAccountHint(info.getPropertyString(AndroidMdnsUtil.TXT_ACCOUNT_HINT));
        String extVersion = info.getPropertyString(AndroidMdnsUtil.TXT_EXT_PROTOCOL_VERSION);
        if (!StringUtil.isEmpty(extVersion)) {
            device.setExtProtocolVersion(parseInt(extVersion, 0));
        }
        Route route = new Route();
        // Only the first IPv4 address is used for the route.
        route.setIpv4(addresses[0].getHostAddress());
        route.setUnsecurePort(info.getPort());
        // -1 marks a missing or non-numeric secure port.
        route.setSecurePort(parseInt(info.getPropertyString(AndroidMdnsUtil.TXT_SECURE_PORT), -1));
        Map<String, Route> routes = new HashMap<String, Route>();
        routes.put(explorer.getTransportIdentifier(), route);
        device.setRoutes(routes);

        final String hash = name.hash;
        synchronized (this) {
            // The key holds the friendly name too, so the same record with a new friendly name is
            // reported again.
            if (!reported.add(event.getName() + "|" + device.getFriendlyName())) {
                return;
            }
            currentNames.put(name.uuid, event.getName());
            devices.put(name.uuid, device);
        }
        Log.info(TAG, "Device found: " + event.getName() + " at " + route.getIpv4() + ":" + route.getUnsecurePort());
        reporter.execute(new Runnable() {
            @Override
            public void run() {
                descriptionProvider.getDiscoveryManager().reportDevice(explorer, device, hash);
            }
        });
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        AndroidMdnsUtil.ServiceName name = AndroidMdnsUtil.parseAvahiServiceName(event.getName());
        if (name == null) {
            return;
        }
        final Device device;
        synchronized (this) {
            // Only the removal of a uuid's current record counts. Removal of an older record that
            // a newer one already replaced is ignored.
            if (!event.getName().equals(currentNames.get(name.uuid))) {
                return;
            }
            currentNames.remove(name.uuid);
            device = devices.remove(name.uuid);
            // Lets the same record be reported again if it comes back.
            forgetReports(event.getName());
        }
        Log.info(TAG, "Device lost: " + event.getName());
        reporter.execute(new Runnable() {
            @Override
            public void run() {
                descriptionProvider.getDiscoveryManager().deviceLost(explorer, device);
            }
        });
    }

    /** Forgets the devices found, so that their records are reported again when seen. */
    public synchronized void clearDiscoveredCache() {
        currentNames.clear();
        devices.clear();
        reported.clear();
    }

    /** Forgets which records were reported, so that the next resolution reports them again. */
    public synchronized void clearCacheForDiscoveryManager2() {
        reported.clear();
    }

    /**
     * Drops every key for the record, whatever friendly name it was reported with. Called only
     * with this object's lock held.
     */
    private void forgetReports(String recordName) {
        for (java.util.Iterator<String> it = reported.iterator(); it.hasNext();) {
            if (it.next().startsWith(recordName + "|")) {
                it.remove();
            }
        }
    }

    /**
     * Returns the fallback for null, empty or non-numeric text. For example, "8443" gives 8443 and
     * "x" gives the fallback.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return StringUtil.isEmpty(text) ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
