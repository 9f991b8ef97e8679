package com.amazon.whisperlink.platform;

/**
 * Marks an optional capability of a platform, looked up by its interface through
 * {@link PlatformManager#getFeature(Class)}.
 */
public interface PlatformFeature {
}
