package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;

import java.util.Map;

/**
 * Builds one platform: its features, the platform object, its channels and the platform manager
 * that runs them, plus the settings the manager reads.
 *
 * @param <P> the platform type it creates
 */
public interface PlatformInitializer<P extends WPPlatform<?>> {
    /**
     * Runs before createPlatform.
     */
    void createFeatures();

    P createPlatform();

    boolean canSleep();

    boolean canSearchHousehold();

    /**
     * Called after createPlatform, with the platform object it returned.
     */
    Map<String, TInternalCommunicationChannelFactory> createInternalChannels(P platform);

    Map<String, TExternalCommunicationChannelFactory> createExternalChannels(P platform);

    /**
     * The returned manager is not initialized yet; PlatformManager publishes it as the singleton
     * and then runs its initialization.
     */
    PlatformManager getNonInitializedPlatformManager();

    <F extends PlatformFeature> boolean supportsFeature(Class<F> featureClazz);

    <F extends PlatformFeature> F getFeature(Class<F> featureClazz);

    PlugInStore getPlugInStore();

    boolean tcommWakeupEnabled();

    boolean isTCommEnabled();

    boolean cloudLocalExplorerEnabled();

    String gatewayConnectionConfiguration();

    boolean isCloudTransportEnabled();

    boolean mdnsExplorerEnabled();

    String getDefaultInternalChannel();

    RemoteSettingsMonitor getRemoteSettingsMonitor();
}
