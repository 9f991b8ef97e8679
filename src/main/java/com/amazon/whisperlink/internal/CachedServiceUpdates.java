package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local service changes waiting to be announced. The add methods return true when they turn an
 * empty cache into a pending one, which is when the caller has to schedule an announcement;
 * later changes join that announcement. Clearing the cache ends the pending announcement.
 */
public class CachedServiceUpdates implements ServiceUpdate {
    private final Map<String, Description> added = new LinkedHashMap<String, Description>();
    private final Set<String> removed = new LinkedHashSet<String>();

    public synchronized void clear() {
        added.clear();
        removed.clear();
    }

    public synchronized boolean addAddedService(Description description) {
        boolean wasEmpty = isEmpty();
        removed.remove(description.getSid());
        added.put(description.getSid(), description);
        return wasEmpty;
    }

    public synchronized boolean addAddedServices(List<Description> descriptions) {
        boolean wasEmpty = isEmpty();
        for (Description description : descriptions) {
            removed.remove(description.getSid());
            added.put(description.getSid(), description);
        }
        return wasEmpty && !isEmpty();
    }

    public synchronized boolean addRemovedServices(List<String> sids) {
        boolean wasEmpty = isEmpty();
        for (String sid : sids) {
            added.remove(sid);
            removed.add(sid);
        }
        return wasEmpty && !isEmpty();
    }

    private boolean isEmpty() {
        return added.isEmpty() && removed.isEmpty();
    }
}
