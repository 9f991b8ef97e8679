package com.amazon.whisperlink.platform;

import java.util.Map;

/**
 * A plug-in's factory of platform features; it adds its features to the map, keyed by the
 * feature interface.
 */
public interface PluginFeatureFactory {
    /**
     * Implementations add to the given map instead of returning a new one.
     */
    void createFeatures(Map<Class<? extends PlatformFeature>, PlatformFeature> features);
}
