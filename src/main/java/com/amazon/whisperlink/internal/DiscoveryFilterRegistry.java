/*
 * Tracks which device callbacks asked for each discovery filter, and keeps a per-filter snapshot
 * of matching service endpoint data. A filter's callback list is created on its first add, and the
 * map entry is dropped once its last callback is removed; at that point removeFilter also discards
 * that filter's snapshot. Changes to the callback map synchronize on the map itself, so the
 * get-create-put and remove-if-empty steps run as one unit. Reads go straight to the concurrent
 * maps and copy-on-write lists without that lock.
 */
package com.amazon.whisperlink.internal;

import androidx.annotation.NonNull;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.ServiceEndpointData;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.impl.FilterMatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry for filters that a caller wants to receive notifications about,
 * including:
 *  (1) All of the filters requested by all of the DeviceCallbacks
 *  (2) A snapshot of the ServiceEndpointData for all devices that match a given filter
 */
public class DiscoveryFilterRegistry {
    private static final String TAG = "DiscoveryFilterRegistry";

    // The key is the filter requested by DeviceCallbacks
    private ConcurrentMap<FilterMatcher, List<DeviceCallback>> filterToCallbacksMap = new ConcurrentHashMap<>();
    /**
     * Entries are replaced whole by updateSnapshot and removed only by removeFilter or
     * clearSnapshot.
     */
    private ConcurrentMap<FilterMatcher, List<ServiceEndpointData>> filterToServiceEndpointSnapshot = new ConcurrentHashMap<>();

    /**
     * @return the filters that currently have callbacks registered
     */
    Set<FilterMatcher> getFilters() {
        // This is the map's live key set view, so later adds and removes show through to the
        // caller.
        return filterToCallbacksMap.keySet();
    }

    void addFilter(@NonNull FilterMatcher filter, @NonNull DeviceCallback callback) {
        Log.debug(TAG, String.format("addFilter: %s, %s",
                filter, WhisperLinkUtil.getFormattedDeviceCallback(callback)));
        // Holding the map lock keeps this lookup-then-create from interleaving with removeCallback
        // deleting an emptied list, which would leave this add in a list that is no longer in the
        // map.
        synchronized (filterToCallbacksMap) {
            List<DeviceCallback> callbackList = filterToCallbacksMap.get(filter);
            if (callbackList == null) {
                Log.debug(TAG, String.format("addFilter: creating new list for %s", filter));
                // Copy-on-write lets callers of getCallbacks iterate the returned list while
                // callbacks are added or removed.
                callbackList = new CopyOnWriteArrayList<>();
                filterToCallbacksMap.put(filter, callbackList);
            }
            // An equal callback is added only once, so a single removeFilter call clears it.
            if (!callbackList.contains(callback)) {
                callbackList.add(callback);
            }
            Log.debug(TAG, String.format("addFilter: %s, adding %s, has %d",
                    filter, WhisperLinkUtil.getFormattedDeviceCallback(callback), callbackList.size()));
        }
    }
    
    void removeFilter(@NonNull FilterMatcher filter, @NonNull DeviceCallback callback) {
        Log.debug(TAG, String.format("removeFilter: %s, %s",
                filter, WhisperLinkUtil.getFormattedDeviceCallback(callback)));
        synchronized (filterToCallbacksMap) {
            // removeCallback takes the same monitor again; Java monitors are reentrant, so this
            // does not block.
            boolean removedAll = removeCallback(filter, callback);
            if (removedAll) {
                // The snapshot is dropped only once no callback still wants this filter, including
                // when the filter had no list at all.
                filterToServiceEndpointSnapshot.remove(filter);
            }
        }
    }

    /**
     * @return true if any DeviceFilter requests that we search even if we are not on the same account
     */
    public synchronized boolean isSearchAllRequiredByAnyFilter() {
        // The concurrent key set iterator tolerates adds and removes during the scan; the first
        // filter that does not require the same account ends it with true.
        Iterator<FilterMatcher> iter = filterToCallbacksMap.keySet().iterator();
        while (iter.hasNext()) {
            FilterMatcher filter = iter.next();
            if (!filter.requiresSameAccount()) {
                return true;
            }
        }
        return false;
    }

    List<DeviceCallback> getCallbacks(@NonNull FilterMatcher filter) {
        List<DeviceCallback> result =  filterToCallbacksMap.get(filter);
        // An unknown filter yields an empty list instead of null; a known filter returns its live
        // list.
        if (result == null) {
            return Collections.emptyList();
        } else {
            return result;
        }
    }

    List<ServiceEndpointData> getSnapshot(@NonNull FilterMatcher filter) {
        // Null when no snapshot has been stored for this filter or it was cleared.
        return filterToServiceEndpointSnapshot.get(filter);
    }
    
    void updateSnapshot(@NonNull FilterMatcher filter, @NonNull List<ServiceEndpointData> snapshot) {
        filterToServiceEndpointSnapshot.put(filter, snapshot);
    }

    /**
     * Remove a single filter's snapshot
     */
    void clearSnapshot(@NonNull FilterMatcher filter) {
        filterToServiceEndpointSnapshot.remove(filter);
    }

    /**
     *
     * @param filter
     * @param callback
     * @return True if the list for the filter is removed
     */
    private boolean removeCallback(@NonNull FilterMatcher filter, @NonNull DeviceCallback callback) {
            synchronized (filterToCallbacksMap) {
            List<DeviceCallback> callbackList = filterToCallbacksMap.get(filter);
            // A missing list counts as fully removed, so removeFilter still drops any snapshot.
            if (callbackList == null) {
                // The list has already been removed
                return true;
            }
            callbackList.remove(callback);
            Log.debug(TAG, String.format("removeCallback: %s, removing %s, has %d",
                    filter, WhisperLinkUtil.getFormattedDeviceCallback(callback), callbackList.size()));
            // Example: with two callbacks on a filter, removing one leaves size 1 and returns
            // false; removing the second empties the list, deletes the entry and returns true.
            if (callbackList.isEmpty()) {
                filterToCallbacksMap.remove(filter);
                Log.debug(TAG, String.format("removeCallback, removed entry: %s", filter));
                return true;
            } else {
                return false;
            }
        }
    }

    boolean containsCallback(@NonNull DeviceCallback callback) {
        // Scans every filter's list, returning true if the callback is registered under any
        // filter.
        for (List<DeviceCallback> callbacks : filterToCallbacksMap.values()) {
            if (callbacks.contains(callback)) {
                return true;
            }
        }
        return false;
    }
}
