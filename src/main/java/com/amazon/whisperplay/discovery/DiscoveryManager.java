package com.amazon.whisperplay.discovery;

import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.WPNotReadyException;

import java.util.List;

/**
 * Finds services on the devices around: a listener added with a filter receives the current
 * snapshot of matching endpoints each time it changes.
 */
public interface DiscoveryManager {
    /**
     * Receives the endpoints matching a listener's filter.
     */
    interface DiscoveryListener {
        /** The full current snapshot of matching endpoints (empty when none match). */
        void servicesAvailable(List<ServiceEndpoint> endpoints);

        /** A timed search or refresh has ended. */
        void refreshComplete();
    }

    List<DeviceInfo> getDeviceInfos();

    void addListener(DiscoveryListener listener, Filter filter) throws WPNotReadyException;

    void removeListener(DiscoveryListener listener);

    void refresh(DiscoveryListener listener) throws WPNotReadyException;

    List<ServiceEndpoint> addedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot);

    List<ServiceEndpoint> removedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot);

    List<ServiceEndpoint> changedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot,
            String... extendedInfoKeys);
}
