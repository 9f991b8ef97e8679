/*
 * Runs mDNS discovery and advertising for the inet transport by delegating each operation to a
 * ThreadSafeJmdnsManager, which is created on first use and given this explorer. start stores the
 * description provider and registrar in volatile fields and then starts the manager, but only when
 * the enabled flag is true; that flag is read once from the platform manager in the constructor,
 * and stop obeys it too. Network events and lost UUIDs cause restarts through the same start and
 * stop paths. Search and discovery-record calls reach the manager without checking the flag.
 */
package com.amazon.whisperlink.core.android.explorers;

import android.content.Context;

import com.amazon.whisperlink.internal.DescriptionProvider;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.internal.ServiceUpdate;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.WhisperLinkUtil;

public class JmdnsExplorer implements Explorer {
    private static final String EXPLORER_ID = "mdns";
    private static final String TAG = "JmdnsExplorer";
    private final Context context;
    private volatile DescriptionProvider descriptionProvider;
    private volatile boolean enabled = true;
    private final boolean initialSearchAccountOnly;
    private ThreadSafeJmdnsManager jmdnsMgr;
    private volatile Registrar.Iface registrar;

    public JmdnsExplorer(Context context, boolean initialSearchAccountOnly) {
        this.context = context;
        this.initialSearchAccountOnly = initialSearchAccountOnly;
        // Replaces the field's default of true, so the platform setting alone decides whether
        // start and stop act.
        this.enabled = PlatformManager.getPlatformManager().isMdnsExplorerEnabled();
    }

    /**
     * Synchronized so that concurrent first callers share a single manager instead of each
     * creating one.
     */
    private synchronized ThreadSafeJmdnsManager getJmdnsManager() {
        if (this.jmdnsMgr == null) {
            this.jmdnsMgr = new ThreadSafeJmdnsManager(this.context, this);
        }
        return this.jmdnsMgr;
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void start(DescriptionProvider provider, Registrar.Iface registrar, ServiceUpdate update) {
        // Both fields are set before doStart, because doStart reads them to pass to the manager.
        this.descriptionProvider = provider;
        this.registrar = registrar;
        doStart();
    }

    /**
     * Synchronized with stop, so a start and a stop on this explorer never run at the same time.
     */
    private synchronized void doStart() {
        if (isEnabled()) {
            getJmdnsManager().start(this.descriptionProvider, this.registrar, this.initialSearchAccountOnly);
        } else {
            Log.debug(TAG, "JmdnsExplorer is not enabled. Skipping start");
        }
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public synchronized void stop(boolean keepDiscoverable) {
        if (isEnabled()) {
            getJmdnsManager().stop();
        } else {
            Log.debug(TAG, "JmdnsExplorer is not enabled - stop ignored.");
        }
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void onNetworkEvent(NetworkStateSnapshot networkState) {
        Log.debug(TAG, "onNetworkEvent " + networkState.toString());
        // A Wi-Fi or Ethernet connection restarts discovery; any other state stops it.
        if (networkState.isWifiOrEthernetConnected()) {
            doStart();
        } else {
            stop(false);
        }
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void search(boolean accountOnly) {
        getJmdnsManager().search(accountOnly);
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void stopSearch() {
        getJmdnsManager().stopSearch();
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void makeDiscoverable() {
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void stopDiscoverable() {
        // Completion is reported at once; descriptionProvider is only set by start, so this relies
        // on start having run.
        this.descriptionProvider.discoverableComplete(this);
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void announceDiscoveryRecords(ServiceUpdate update) {
        // Only the device manager's own service description is published; the update argument is
        // not used.
        getJmdnsManager().addDiscoveryRecord(WhisperLinkUtil.getDeviceManagerServiceDescription());
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void reAnnounceDiscoveryRecords(ServiceUpdate update, boolean force) {
        // Search state is reset with the current local device before the record is re-added; force
        // is not consulted.
        getJmdnsManager().resetSearch(WhisperLinkUtil.getLocalDevice(true));
        getJmdnsManager().addDiscoveryRecord(WhisperLinkUtil.getDeviceManagerServiceDescription());
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void addDiscoveryRecord(Description desc) {
        getJmdnsManager().addDiscoveryRecord(desc);
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void removeDiscoveryRecord(Description desc) {
        getJmdnsManager().removeDiscoveryRecord(desc);
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public boolean isDiscoverable() {
        return true;
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public String getExplorerIdentifier() {
        // Same value as EXPLORER_ID.
        return "mdns";
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public String getTransportIdentifier() {
        return "inet";
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void uuidLost(String uuid) {
        // Handles a lost UUID by restarting the whole explorer, stop then start; the uuid itself
        // is not examined.
        stop(false);
        doStart();
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public synchronized void clearDiscoveredCache() {
        getJmdnsManager().clearDiscoveredCache();
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public void clearCacheForDiscoveryManager2() {
        getJmdnsManager().clearCacheForDiscoveryManager2();
    }

    @Override // com.amazon.whisperlink.internal.Explorer
    public boolean isEnabled() {
        return this.enabled;
    }
}
