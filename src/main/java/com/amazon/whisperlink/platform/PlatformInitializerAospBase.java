/*
 * Supplies the generic AOSP defaults for building a WhisperLink platform. init stores the platform
 * context and the Android context and activates plug-ins. The create methods then build the
 * platform, the internal and external channel factories, the explorers and the plug-in features,
 * all reading the contexts init stored, so init must come first. Built-in channels are added
 * before plug-in channels into the same map, and the feature flags return fixed values.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.core.android.explorers.JmdnsExplorer;
import com.amazon.whisperlink.core.platform.DefaultSystemService;
import com.amazon.whisperlink.core.platform.PlatformCoreInitializer;
import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.internal.IncomingConnectionExplorer;
import com.amazon.whisperlink.port.android.transport.TExternalSocketFactory;
import com.amazon.whisperlink.port.platform.PlatformInitializerAndroidBase;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TWpObjectCacheChannelFactory;
import com.amazon.whisperlink.transport.memory.TWpMemoryChannelFactory;
import com.amazon.whisperlink.transport.udp.TUDPTransportFactory;
import com.amazon.whisperlink.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PlatformInitializerAospBase extends PlatformInitializerAndroidBase implements PlatformCoreInitializer<GenericAndroidPlatform> {
    private static final String TAG = "PlatformOptionsImpl";

    private AndroidPlatformContext wpContext;
    protected Context androidContext;

    /**
     * Both contexts are stored before plug-ins are activated, and the plug-ins receive the Android
     * context.
     */
    protected void init(AndroidPlatformContext wpContext) {
        this.wpContext = wpContext;
        this.androidContext = this.wpContext.androidContext;

        this.activatePlugIns(this.androidContext);
    }

    public GenericAndroidPlatform createPlatform() {
        GenericAndroidPlatform platform = new GenericAndroidPlatform();
        // The platform is initialized with the context stored by init; before init this is null.
        platform.initialize(this.wpContext);
        return platform;
    }

    public void createFeatures() {
        this.loadPluginFeatures();
    }

    public boolean canSleep() {
        return true;
    }

    public boolean canSearchHousehold() {
        return true;
    }

    public boolean isTCommEnabled() {
        return true;
    }

    public boolean tcommWakeupEnabled() {
        return true;
    }

    public String gatewayConnectionConfiguration() {
        return "connectionFollowsAccount";
    }

    public boolean cloudLocalExplorerEnabled() {
        return true;
    }

    public boolean isCloudTransportEnabled() {
        return true;
    }

    public boolean mdnsExplorerEnabled() {
        return true;
    }

    public Map<String, TInternalCommunicationChannelFactory> createInternalChannels(GenericAndroidPlatform platform) {
        // Channel maps are concurrent. The object-cache channel is added first, then the memory
        // channel, then any plug-in channels.
        Map internalChannels = new ConcurrentHashMap();
        this.addInternalChannel(internalChannels, new TWpObjectCacheChannelFactory());
        Log.info("PlatformOptionsImpl", "Added memory channel as internal channel");
        this.addInternalChannel(internalChannels, new TWpMemoryChannelFactory());
        this.createInternalPluginChannels(internalChannels);
        return internalChannels;
    }

    public Map<String, TExternalCommunicationChannelFactory> createExternalChannels(GenericAndroidPlatform platform) {
        Map externalChannels = new ConcurrentHashMap();
        GenericAndroidPlatform androidPlatform = platform;
        // The socket factory needs the Android context and this platform's inet connection
        // settings, so it can only be built from an already created platform.
        this.addExternalChannel(externalChannels, new TExternalSocketFactory(this.androidContext, ((GenericAndroidPlatform)androidPlatform).getInetConnectionSettings()));
        this.addExternalChannel(externalChannels, new TUDPTransportFactory());
        this.createExternalPluginChannels(externalChannels);
        return externalChannels;
    }

    public PlatformManager getNonInitializedPlatformManager() {
        return new PlatformCoreManager();
    }

    /**
     * Only registers the explorer under its identifier; nothing is initialized
     * here. An explorer with the same identifier replaces the earlier one.
     */
    protected void addExplorer(Map<String, Explorer> map, Explorer explorer) {
        map.put(explorer.getExplorerIdentifier(), explorer);
    }

    public Map<String, Explorer> createExplorers() {
        // The mDNS explorer is always registered; then each external channel known to the global
        // platform manager may add an incoming-connection explorer. Channels not yet registered
        // with the platform manager get no explorer.
        Map explorers = new HashMap();
        this.addExplorer(explorers, new JmdnsExplorer(this.androidContext, false));

        for (TExternalCommunicationChannelFactory factory : PlatformManager.getPlatformManager().getAllExternalChannels()) {
            IncomingConnectionExplorer explorer = IncomingConnectionExplorer.create(factory.getCommunicationChannelId());
            // create returns null for channel ids without an incoming explorer, and those are
            // skipped.
            if(explorer != null) {
                this.addExplorer(explorers, explorer);
            }
        }

        return explorers;
    }

    /**
     * Keyed by service id and initialized with the Android context as it is added. A second
     * service with the same id replaces the first in the map but is still initialized.
     */
    private void addAndInitializeService(Map<String, DefaultSystemService> map, DefaultSystemService explorer) {
        map.put(explorer.getDescription().getSid(), explorer);
        explorer.initialize(this.androidContext);
    }

    public String getDefaultInternalChannel() {
        return "memory";
    }

    public String getBuildDevice() {
        return "AOSP";
    }
}
