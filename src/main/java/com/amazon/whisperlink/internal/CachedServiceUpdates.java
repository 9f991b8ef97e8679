package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;

import java.util.List;

/**
 * Local service changes waiting for the explorers to announce them (explorers announce the
 * current local services, so what is pending is whether an announcement is due, not the
 * changes). An announcement clears the cache. The add methods return true when no announcement
 * is pending yet, which is when the caller has to schedule one; changes made before it join it.
 * The first announcement is the explorers' start, so changes made before discovery starts
 * schedule nothing.
 */
public class CachedServiceUpdates implements ServiceUpdate {
    /**
     * Starts true, so no change schedules an announcement until the first clear().
     */
    private boolean announcementPending = true;

    /** The changes were announced. */
    public synchronized void clear() {
        announcementPending = false;
    }

    /**
     * The description itself is unused; any single add counts as a change.
     */
    public synchronized boolean addAddedService(Description description) {
        return schedule();
    }

    public synchronized boolean addAddedServices(List<Description> descriptions) {
        // An empty list returns false and leaves the pending flag as it is.
        return !descriptions.isEmpty() && schedule();
    }

    public synchronized boolean addRemovedServices(List<String> sids) {
        return !sids.isEmpty() && schedule();
    }

    /**
     * Called only from synchronized methods, so the check and the set happen under one monitor.
     */
    private boolean schedule() {
        if (announcementPending) {
            return false;
        }
        announcementPending = true;
        return true;
    }
}
