package com.amazon.whisperlink.platform;

/**
 * What the application hands to {@link PlatformManager#initialize(PlatformContext)}: the
 * platform-specific objects the platform needs.
 */
public interface PlatformContext {
}
