package com.amazon.whisperlink.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * The factories that plug-ins registered, looked up by the factory interface they implement.
 */
public class PlugInStore {
    private final List<Object> factories = new ArrayList<Object>();

    public synchronized void addFactories(List<?> newFactories) {
        // A null list is ignored, and duplicate factories are kept.
        if (newFactories != null) {
            factories.addAll(newFactories);
        }
    }

    /**
     * @return the factories implementing the type, in the order they were added; null if none
     */
    public synchronized <T> List<T> getFactories(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object factory : factories) {
            if (type.isInstance(factory)) {
                result.add(type.cast(factory));
            }
        }
        // No match returns null rather than an empty list, so callers must check for null before
        // iterating.
        return result.isEmpty() ? null : result;
    }
}
