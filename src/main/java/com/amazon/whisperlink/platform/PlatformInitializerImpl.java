package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.core.platform.DefaultSystemService;
import com.amazon.whisperlink.internal.feature.ActivityPrivacyManager;
import com.amazon.whisperlink.platform.feature.DataExporterFactory;
import com.amazon.whisperlink.services.datatransfer.DefaultDataExporterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The default platform of this SDK, loaded by name by {@link PlatformManager#initialize}: the
 * generic Android platform running the whole core in the application's process.
 */
public class PlatformInitializerImpl extends PlatformInitializerAospBase {
    public PlatformInitializerImpl(PlatformContext context) {
        // The context must be an AndroidPlatformContext; otherwise the cast throws
        // ClassCastException, which PlatformManager.initialize reports as
        // IllegalArgumentException.
        init((AndroidPlatformContext) context);
    }

    /** The plug-ins' features, and the data exporter of servers whose processors provide data. */
    @Override
    public void createFeatures() {
        super.createFeatures();
        // Added after the plug-in features have been loaded.
        mDynamicFeatures.put(DataExporterFactory.class, new DefaultDataExporterFactory());
    }

    /** No system services beyond the core's own. */
    @Override
    public Map<String, DefaultSystemService> createServices() {
        // A new empty map on every call.
        return new HashMap<String, DefaultSystemService>();
    }

    /** The generic platform keeps no shared activities, so there is no privacy mode to apply. */
    @Override
    public ActivityPrivacyManager getActivityPrivacyManager() {
        // Callers must handle a null manager.
        return null;
    }
}
