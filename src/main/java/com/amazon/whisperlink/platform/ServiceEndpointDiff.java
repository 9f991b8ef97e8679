/*
 * Compares two lists of endpoints using equals. Added are those only in the new list, removed
 * those only in the old list, and changed those in both whose extended info differs for a chosen
 * key. A null list counts as empty for added and removed, and makes changed return an empty list.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperplay.ServiceEndpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Differences between two discovery snapshots; endpoints are the same when they are equal (same
 * device, service and access rules).
 */
public class ServiceEndpointDiff {
    private ServiceEndpointDiff() {
    }

    /**
     * Example: old [A, B] and new [B, C] give [C]; removedEndpoints on the same lists gives [A].
     */
    public static List<ServiceEndpoint> addedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot) {
        return missingFrom(oldSnapshot, newSnapshot);
    }

    public static List<ServiceEndpoint> removedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot) {
        return missingFrom(newSnapshot, oldSnapshot);
    }

    /**
     * @return the endpoints of the new snapshot that are in the old one with a different value
     *         for one of the keys
     */
    public static List<ServiceEndpoint> changedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot,
            String... extendedInfoKeys) {
        List<ServiceEndpoint> changed = new ArrayList<ServiceEndpoint>();
        if (oldSnapshot == null || newSnapshot == null) {
            return changed;
        }
        for (ServiceEndpoint current : newSnapshot) {
            // Finds the first old endpoint equal to this one, whose extended info may still
            // differ.
            int index = oldSnapshot.indexOf(current);
            if (index < 0) {
                continue;
            }
            ServiceEndpoint previous = oldSnapshot.get(index);
            for (String key : extendedInfoKeys) {
                if (!StringUtil.sameString(previous.getExtendedInfo().getValue(key), current.getExtendedInfo().getValue(key))) {
                    changed.add(current);
                    // One differing key is enough; the break keeps the endpoint from being added
                    // once per key.
                    break;
                }
            }
        }
        return changed;
    }

    private static List<ServiceEndpoint> missingFrom(List<ServiceEndpoint> base, List<ServiceEndpoint> other) {
        List<ServiceEndpoint> result = new ArrayList<ServiceEndpoint>();
        if (other == null) {
            return result;
        }
        for (ServiceEndpoint endpoint : other) {
            // A duplicate in other that base lacks is added once for each time it occurs.
            if (base == null || !base.contains(endpoint)) {
                result.add(endpoint);
            }
        }
        return result;
    }
}
