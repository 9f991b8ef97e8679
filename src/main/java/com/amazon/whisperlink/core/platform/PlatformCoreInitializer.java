package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.internal.feature.ActivityPrivacyManager;
import com.amazon.whisperlink.platform.PlatformInitializer;
import com.amazon.whisperlink.platform.WPPlatform;

import java.util.Map;

/**
 * An initializer for a platform that runs the core itself (registrar, discovery, routers): it
 * also supplies the platform's system services and explorers.
 */
public interface PlatformCoreInitializer<P extends WPPlatform<?>> extends PlatformInitializer<P> {
    /**
     * PlatformCoreManager compares this with a fixed value, and a match triples the external
     * connection pool. Services from createServices are merged after the core services, so one
     * with a core sid replaces it.
     */
    String getBuildDevice();

    /** @return platform-specific system services by service id */
    Map<String, DefaultSystemService> createServices();

    /** @return the explorers by explorer id */
    Map<String, Explorer> createExplorers();

    /** @return the privacy manager, or null when the platform has none */
    ActivityPrivacyManager getActivityPrivacyManager();
}
