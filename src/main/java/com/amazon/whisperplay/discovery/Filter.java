package com.amazon.whisperplay.discovery;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a discovery listener wants to hear about: a service id plus optional criteria.
 */
public class Filter {
    /**
     * LinkedHashMap keeps insertion order, so the service id stays the first key.
     */
    private final Map<FilterKey, List<String>> filterMap = new LinkedHashMap<FilterKey, List<String>>();

    public Filter(String serviceIdentifier) {
        put(FilterKey.SERVICE_IDENTIFIER, serviceIdentifier);
    }

    /**
     * Sets a criterion, replacing any earlier values of the key.
     *
     * @return this filter
     */
    public Filter put(FilterKey key, String... values) {
        // Arrays.asList gives a fixed-size list; a call with no values stores an empty list.
        filterMap.put(key, Arrays.asList(values));
        return this;
    }

    /**
     * This is the live map, not a copy: later put calls show through.
     */
    public Map<FilterKey, ? extends Iterable<String>> getFilterMap() {
        return filterMap;
    }
}
