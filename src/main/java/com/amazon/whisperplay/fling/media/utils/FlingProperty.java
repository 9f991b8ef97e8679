package com.amazon.whisperplay.fling.media.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Properties of the receiver's Fling session, such as the model and the app of the device that
 * flung the media last.
 */
public class FlingProperty {
    /**
     * ConcurrentHashMap lets threads set properties without a lock, but it rejects a null name or
     * value with NullPointerException.
     */
    private static final Map<String, String> sProperties = new ConcurrentHashMap<String, String>();

    public static void setProperty(String name, String value) {
        sProperties.put(name, value);
    }
}
