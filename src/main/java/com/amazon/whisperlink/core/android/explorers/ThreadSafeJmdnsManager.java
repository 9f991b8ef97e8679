/*
 * Runs mDNS discovery and advertisement for WhisperPlay devices through a JmDNS instance that only
 * the inner JmdnsManager touches. The public methods of the outer class post tasks to the
 * WhisperPlay thread, and each task checks the shared isStarted flag before delegating. A start
 * task acquires a Wi-Fi multicast lock, creates JmDNS on the local address, begins a search and
 * registers the device manager service. Later tasks change the search, re-register the service
 * when the device or snapshot changes, resolve services or clear caches. A stop task unregisters,
 * closes and releases everything.
 */
package com.amazon.whisperlink.core.android.explorers;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperlink.core.android.explorers.util.AndroidMdnsUtil;
import com.amazon.whisperlink.internal.DescriptionProvider;
import com.amazon.whisperlink.internal.DiscoveryStore;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.internal.util.DiscoveryUtil;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

/**
 * This class and the associated inner class confine all jmDNS work to the WhisperPlay thread. The
 * jmDNS object is instantiated, accessed and destroyed only from tasks posted to that thread.
 *
 * <p>Every public call posts its work to the WhisperPlay thread before touching JmdnsManager. This
 * way thread safety is guaranteed.
 */
public class ThreadSafeJmdnsManager {
    /**
     * Single worker that holds all JmDNS state; it is only reached from the posted tasks below.
     */
    JmdnsManager jmdnsManager;
    /**
     * Read and written only inside posted tasks, after the constructor sets it. Because every task
     * runs on the one WhisperPlay thread, the check-then-act in start and stop needs no lock.
     */
    private boolean isStarted;
    private static final String TAG = "JmdnsManager";
    private static final String JMDNS_EXECUTOR_NAME = "JmdnsExecutor";

    public ThreadSafeJmdnsManager(Context context, Explorer explorer) {
        jmdnsManager = new JmdnsManager(this, context, explorer);
        isStarted = false;
    }

    /**
     * Returns at once, and the actual start happens later on the WhisperPlay thread. If startJmdns
     * fails it returns false, so isStarted stays false and a later start call tries again.
     */
    public void start(
            final DescriptionProvider descriptionProvider,
            final Registrar.Iface registrar,
            final boolean isForAccountHint) {
        ThreadUtils.postToWPThread(
                "JmdnsManager_start",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            isStarted =
                                    jmdnsManager.startJmdns(
                                            descriptionProvider,
                                            descriptionProvider.getDiscoveryStore(),
                                            registrar,
                                            isForAccountHint);
                        } else {
                            Log.info(TAG, "Ignoring start, already started.");
                        }
                    }
                });
    }

    /**
     * A stop that is queued before a pending start is ignored, because the tasks run in posting
     * order and isStarted is still false when the stop runs.
     */
    public void stop() {
        ThreadUtils.postToWPThread(
                "JmdnsManager_stop",
                new Runnable() {
                    @Override
                    public void run() {
                        if (isStarted) {
                            jmdnsManager.stopJmdns();
                            isStarted = false;
                        } else {
                            Log.info(TAG, "Ignoring stop, already stopped.");
                        }
                    }
                });
    }

    /**
     * Replaces whatever search is active with either a plain WhisperPlay type search or an
     * account-hint subtype search.
     */
    public void search(final boolean isForAccountHint) {
        ThreadUtils.postToWPThread(
                "JmdnsManager_srch",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(TAG, "Out of Order search call. This should not happen");
                            return;
                        }
                        jmdnsManager.doSearch(isForAccountHint);
                    }
                });
    }

    /**
     * Only redoes the search when the local device's account hint differs from the one last
     * advertised.
     */
    public void resetSearch(final Device localDevice) {
        ThreadUtils.postToWPThread(
                "JmdnsManager_rstSrch",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(TAG, "Out of Order resetSearch call. This should not happen");
                            return;
                        }
                        jmdnsManager.resetSearch(localDevice);
                    }
                });
    }

    public void stopSearch() {
        ThreadUtils.postToWPThread(
                "JmdnsManager_stopSrch",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(TAG, "Out of Order stopSearch call. This should not happen");
                            return;
                        }
                        jmdnsManager.stopSearch();
                    }
                });
    }

    /**
     * Any description that is not the device manager service is logged and dropped later on the
     * WhisperPlay thread, inside createOrResetService.
     */
    public void addDiscoveryRecord(final Description newDescription) {
        ThreadUtils.postToWPThread(
                "JmdnsManager_addDR",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(
                                    TAG,
                                    "Out of Order addDiscoveryRecord call. This should not happen");
                            return;
                        }
                        jmdnsManager.createOrResetService(newDescription);
                    }
                });
    }

    /**
     * The description is checked on the caller's thread, before anything is posted. The posted
     * task then unregisters all services JmDNS holds, not only this one.
     */
    public void removeDiscoveryRecord(final Description description) {
        if (!WhisperLinkUtil.isDeviceManagerService(description)) {
            Log.warning(
                    TAG, "Description not supported. Cannot remove service for Description: " + description);
            return;
        }

        ThreadUtils.postToWPThread(
                "JmdnsManager_remDR",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(
                                    TAG,
                                    "Out of Order removeDiscoveryRecord call. This should not happen");
                            return;
                        }
                        jmdnsManager.unregisterService();
                    }
                });
    }

    public void clearDiscoveredCache() {
        ThreadUtils.postToWPThread(
                "JmdnsManager_clrCache",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(
                                    TAG,
                                    "Out of Order clearDiscoveredCache call. This should not happen");
                            return;
                        }
                        jmdnsManager.clearDiscoveredCache();
                    }
                });
    }

    public void clearCacheForDiscoveryManager2() {
        ThreadUtils.postToWPThread(
                "JmdnsManager_clrCacheDM2",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            Log.error(
                                    TAG,
                                    "Out of Order clearCacheForDiscoveryManager2 call. This should not happen");
                            return;
                        }
                        jmdnsManager.clearCacheForDiscoveryManager2();
                    }
                });
    }

    /**
     * Unlike the other posted tasks, this one returns silently without logging when the manager is
     * not started.
     */
    public void resolve(
            final String serviceType, final String serviceName, final String instanceName) {
        ThreadUtils.postToWPThread(
                "JmdnsManager_resolve",
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isStarted) {
                            return;
                        }
                        jmdnsManager.resolve(serviceType, serviceName, instanceName);
                    }
                });
    }

    /**
     * Holds the JmDNS instance, the search listener, the multicast lock and the last advertised
     * state. Its methods assume they run on the WhisperPlay thread and that startJmdns has
     * succeeded, because they dereference jmdns without null checks.
     */
    private static final class JmdnsManager {
        private static final String WP_SERVICE_TYPE = "_amzn-wplay._tcp.local.";
        private static final String LOCAL_TYPE = ".local.";
        private final Context context;
        private final ThreadSafeJmdnsManager threadSafeJmdnsManager;
        private JmdnsServiceListener serviceListener;
        private WifiManager.MulticastLock multicastLock;
        /**
         * Sequence number that is embedded in the advertised service name. It is seeded randomly
         * in the constructor and advanced whenever the advertised device or snapshot hash changes,
         * so peers can tell that a new advertisement replaces an older one.
         */
        private int sequenceNumber;
        private DiscoveryStore discoveryStore;
        private Registrar.Iface registrar;
        private final Explorer explorer;

        private JmDNS jmdns;
        /**
         * Snapshot hash and device from the last successful registration. They are cleared by
         * unregisterService, so the next createOrResetService counts as a change.
         */
        private String lastUpdatedSnapshot;
        private Device lastUpdatedDevice;

        private DescriptionProvider descriptionProvider;

        /**
         * Service type string the listener is currently registered under, or null when no search
         * is active. removeSearchListener needs this exact string to remove the registration.
         */
        private volatile String lastPerformedSearch;

        public JmdnsManager(
                ThreadSafeJmdnsManager threadSafeJmdnsManager, Context context, Explorer explorer) {
            this.context = context;
            this.explorer = explorer;
            sequenceNumber = AndroidMdnsUtil.createRandomSequence();
            this.threadSafeJmdnsManager = threadSafeJmdnsManager;
        }

        /**
         * Creates the listener on first use and reuses the same instance afterwards. JmDNS removes
         * a listener by matching the type and the listener object, so the same instance has to be
         * passed when adding and removing.
         */
        private ServiceListener getServiceListener() {
            if (serviceListener == null) {
                serviceListener =
                        new JmdnsServiceListener(explorer, threadSafeJmdnsManager, descriptionProvider);
            }
            return serviceListener;
        }

        /**
         * Runs only through the start task. The three collaborators are stored first because
         * doSearch and createOrResetService, called below, read them.
         */
        private boolean startJmdns(
                DescriptionProvider descriptionProvider,
                DiscoveryStore discoveryStore,
                Registrar.Iface registrar,
                boolean isForAccountHint) {
            this.descriptionProvider = descriptionProvider;
            this.discoveryStore = discoveryStore;
            this.registrar = registrar;

            Log.info(TAG, "Starting JMDNS");
            try {
                // The lock is taken before JmDNS is created so that multicast packets can already
                // be received when its sockets open. Any IOException from the steps below releases
                // the lock again.
                acquireMulticastLock();

                jmdns =
                        JmDNS.create(InetAddress.getByName(DeviceUtil.getLocalWlanOrEthernetIPAddress()));

                // The search starts before the own service is registered. If the search fails,
                // doSearch logs it and swallows it, so startup still succeeds.
                doSearch(isForAccountHint);

                createOrResetService(WhisperLinkUtil.getDeviceManagerServiceDescription());
                return true;
            } catch (IOException ioe) {
                Log.error(TAG, "Failed to initialize JMDNS", ioe);
                releaseMulticastLock();
                Log.metric(null, "JMDNS_START_FAILURE", Log.LogHandler.Metrics.COUNTER, 1.0);
                return false;
            }
        }

        private void stopJmdns() {
            // Must run while jmdns is still open, because it calls unregisterAllServices on it.
            unregisterService();
            try {
                Log.info(TAG, "Stopping JMDNS");
                jmdns.close();
            } catch (IOException ioe) {
                Log.error(TAG, "Failed to stop JMDNS", ioe);
                Log.metric(null, "JMDNS_STOP_FAILURE", Log.LogHandler.Metrics.COUNTER, 1.0);
            } finally {
                // In finally, so the lock is released even when close throws.
                releaseMulticastLock();
            }
            // Runs while descriptionProvider and registrar are still set, since the nulling below
            // would remove them.
            DiscoveryUtil.disableDiscoveredDevices(explorer, descriptionProvider, registrar);

            jmdns = null;
            descriptionProvider = null;
            discoveryStore = null;
            registrar = null;

            // Only the listener's cache is cleared here. serviceListener itself is kept and reused
            // if JmDNS is started again.
            clearCacheForDiscoveryManager2();
        }

        private void resetSearch(Device localDevice) {
            // A device that has never been registered counts as having a null hint. So a first
            // non-null hint, or a hint that is removed, counts as a change.
            String lastAccountHint = lastUpdatedDevice == null ? null : lastUpdatedDevice.getAccountHint();
            if (!StringUtil.sameString(lastAccountHint, localDevice.getAccountHint())) {
                Log.debug(
                        TAG,
                        "resetSearch(): account hint was="
                                + lastAccountHint
                                + " now="
                                + localDevice.getAccountHint()
                                + " last search="
                                + lastPerformedSearch);
                // The search stays account-specific only when one was already active, meaning the
                // last search was a subtype rather than the plain type, and the device now has a
                // hint. For example, if the last search was _abc._sub._amzn-wplay._tcp.local. and
                // the new hint is xyz, this gives true, and doSearch builds the subtype again from
                // AndroidMdnsUtil.getAccountHint().
                boolean useAccountHint =
                        lastPerformedSearch != null
                                && !WP_SERVICE_TYPE.equals(lastPerformedSearch)
                                && localDevice.getAccountHint() != null;
                doSearch(useAccountHint);
            }
        }

        private void doSearch(boolean isForAccountHint) {
            // Register the search listener
            try {
                // Clears any earlier registration so that at most one search is active. This
                // happens before the hint check, so an account-only request with no hint leaves no
                // search running at all.
                removeSearchListener();
                String searchFor = null;
                if (isForAccountHint) {
                    searchFor = getTypeWithSubType();
                    if (searchFor == null) {
                        Log.info(TAG, "doSearch() account-only search, but no account hint; not searching.");
                        return;
                    }
                } else {
                    searchFor = WP_SERVICE_TYPE;
                }
                // If this throws, lastPerformedSearch is left null by removeSearchListener above,
                // which correctly records that nothing is registered.
                jmdns.addServiceListener(searchFor, getServiceListener());
                lastPerformedSearch = searchFor; // Do this after success; not before
            } catch (Exception e) {
                Log.error(TAG, "failed adding service listener", e);
            }
        }

        private void stopSearch() {
            removeSearchListener();
            // Tells the provider that this explorer's search has finished, after the listener has
            // been detached.
            descriptionProvider.searchComplete(explorer);
        }

        private void removeSearchListener() {
            ServiceListener listener = null;
            try {
                if (lastPerformedSearch != null) {
                    listener = getServiceListener();
                    jmdns.removeServiceListener(lastPerformedSearch, listener);
                    // Reset only after a successful removal. If removal throws, the old type is
                    // kept, so a later call can try again.
                    lastPerformedSearch = null;
                }
            } catch (Exception e) {
                Log.error(TAG, "failed removing service listener", e);
            }
        }

        /**
         * Builds an mDNS subtype query from the account hint. A hint of abc gives
         * _abc._sub._amzn-wplay._tcp.local., and a null or empty hint gives null.
         */
        private String getTypeWithSubType() {
            String hash = AndroidMdnsUtil.getAccountHint();
            if (!StringUtil.isEmpty(hash)) {
                return '_' + hash + "._sub." + WP_SERVICE_TYPE;
            }
            return null;
        }

        private void unregisterService() {
            // Resetting these makes the next createOrResetService see a change, which advances
            // sequenceNumber.
            lastUpdatedDevice = null;
            lastUpdatedSnapshot = null;
            try {
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                Log.error(TAG, "failed unregistering service", e);
            }
        }

        private void clearDiscoveredCache() {
            // The listener is not created when an account-only search starts with no account hint.
            if (serviceListener != null) {
                serviceListener.clearDiscoveredCache();
            }
            ((JmDNSImpl) jmdns).getCache().clear();
        }

        private void clearCacheForDiscoveryManager2() {
            if (serviceListener != null) {
                serviceListener.clearCacheForDiscoveryManager2();
            }
        }

        private void createOrResetService(Description description) {
            Log.info(
                    TAG,
                    "Creating or resetting service for Description: " + description);

            if (!WhisperLinkUtil.isDeviceManagerService(description)) {
                Log.warning(
                        TAG,
                        "Description not supported. Unable to create or reset service for Description: "
                                + description);
                return;
            }

            // Removes the old advertisement before a new one is published. If this fails, nothing
            // is registered and the self entry is not added to the store.
            try {
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                Log.error(TAG, "Failed unregistering service", e);
                return;
            }
            String hash = discoveryStore.getLocalSnapshotHash();
            Device local = WhisperLinkUtil.getLocalDevice(true);
            // The service is updated when either the local device or the local snapshot hash has
            // changed since the last successful registration. On the first call both are null, so
            // the result is true.
            boolean shouldUpdate =
                    !local.equals(lastUpdatedDevice) || !StringUtil.sameString(lastUpdatedSnapshot, hash);
            Log.debug(
                    TAG,
                    String.format(
                            "Last updated snapshot: %s Current snapshot: %s Changed: %s",
                            lastUpdatedSnapshot, hash, shouldUpdate));
            registerService(local, description, hash, shouldUpdate);
            // Runs even when registerService skipped or failed.
            discoveryStore.addSelfToHashServiceMap();
        }

        private void registerService(
                Device local, Description description, String hash, boolean shouldUpdate) {
            if (shouldUpdate) {
                // The sequence advances before the inet-route check, so a skipped registration
                // still uses up a number.
                sequenceNumber = AndroidMdnsUtil.getNextSequence(sequenceNumber);
            }
            if (!local.getRoutes().containsKey("inet")) {
                Log.warning(TAG, "skipping registerService as local device does not contain inet route");
                return;
            }
            // The advertised port is the unsecure port of the inet route. The check above ensures
            // the route exists.
            int exposedPort = ((Route) local.getRoutes().get("inet")).getUnsecurePort();
            String name =
                    AndroidMdnsUtil.compileAvahiServiceName(
                            description.getSid(), local.getUuid(), hash, sequenceNumber);
            Map<String, String> pairs =
                    AndroidMdnsUtil.compileAvahiTxtRecordPairs("tcp", null, local, description);
            // Drops null or empty TXT values, so only pairs that carry a value are advertised.
            for (Iterator<Map.Entry<String, String>> it = pairs.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> pair = it.next();
                if (StringUtil.isEmpty(pair.getValue())) {
                    it.remove();
                }
            }
            // Subtype is the account hint, weight and priority are 0, and the filtered pairs
            // become the TXT record.
            ServiceInfo info =
                    ServiceInfo.create(
                            WP_SERVICE_TYPE,
                            name,
                            AndroidMdnsUtil.getAccountHint(),
                            exposedPort,
                            0,
                            0,
                            pairs);
            try {
                jmdns.registerService(info);
                // The last state is recorded only on success, so after a failure the next call
                // still sees a change and tries again with a new sequence number.
                lastUpdatedSnapshot = hash;
                lastUpdatedDevice = local;
                Log.debug(TAG, "Successfully registered. Service Name: " + info.getName());
            } catch (IOException e) {
                Log.error(TAG, "Failed to register service", e);
            }
        }

        private void resolve(String serviceType, String serviceName, String instanceName) {
            Log.info(
                    TAG,
                    String.format(
                            "Requesting to resolve service "
                                    + "Service Type: %s Service Name: %s Subtype: %s",
                            serviceType, serviceName, instanceName));
            // With an empty instance name, the bare service type is queried. Otherwise the query
            // becomes a subtype of that type: instance abc with type _amzn-wplay._tcp.local. gives
            // _abc._sub._amzn-wplay._tcp.local.
            jmdns.requestServiceInfo(StringUtil.isEmpty(instanceName) ? serviceType : '_' + instanceName + "._sub." + serviceType, serviceName);
        }

        private void acquireMulticastLock() {
            // A new lock is created and acquired only when none is currently held, so repeated
            // starts do not stack acquisitions.
            if (!(multicastLock != null && multicastLock.isHeld())) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                multicastLock = wifiManager.createMulticastLock("WP JMDNS Explorer");
                multicastLock.acquire();
                Log.debug(TAG, "Multicast Lock acquired");
            }
        }

        private void releaseMulticastLock() {
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
                // Nulled after release so that the next acquire creates a fresh lock.
                multicastLock = null;
                Log.debug(TAG, "Multicast Lock released");
            }
        }
    }
}
