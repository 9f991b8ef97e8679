package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

/**
 * One way of finding devices (mDNS, incoming connections ...): it searches for devices and
 * reports them to the discovery manager, and advertises the local device over its transport.
 */
public interface Explorer {
    /**
     * start, stop and the search and discoverable calls are no-ops for IncomingConnectionExplorer,
     * which finds devices only when they connect in.
     */
    void start(DescriptionProvider provider, Registrar.Iface registrar, ServiceUpdate update);

    void stop(boolean keepDiscoverable);

    void onNetworkEvent(NetworkStateSnapshot snapshot);

    void search(boolean accountOnly);

    void stopSearch();

    void makeDiscoverable();

    void stopDiscoverable();

    void announceDiscoveryRecords(ServiceUpdate update);

    void reAnnounceDiscoveryRecords(ServiceUpdate update, boolean force);

    void addDiscoveryRecord(Description description);

    void removeDiscoveryRecord(Description description);

    boolean isDiscoverable();

    /**
     * RegistrarService passes this identifier to RegistrarCb listeners in searchComplete,
     * discoverableComplete, serviceAdded and serviceRemoved, and to the endpoint discovery service
     * when a search completes.
     */
    String getExplorerIdentifier();

    /** @return the external channel its devices are reached on */
    String getTransportIdentifier();

    void uuidLost(String uuid);

    void clearDiscoveredCache();

    void clearCacheForDiscoveryManager2();

    boolean isEnabled();
}
