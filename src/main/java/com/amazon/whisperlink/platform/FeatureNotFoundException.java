package com.amazon.whisperlink.platform;

/**
 * Thrown by {@link PlatformManager#getFeature(Class)} when neither the platform nor its
 * initializer supports the feature.
 */
public class FeatureNotFoundException extends RuntimeException {
    public FeatureNotFoundException() {
        // The message is fixed and never names the missing feature class.
        super("Platform feature not supported");
    }
}
