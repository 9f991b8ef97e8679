package tv.belsario.testing;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * Fetches an app's config from the stand-in config service into ConfigManager, as the SDK's
 * start does, for tests of what reads the config.
 */
public final class CloudConfig {

    /**
     * Only static helpers.
     */
    private CloudConfig() {
    }

    public static void fetch(String appId, URLMode mode) throws Exception {
        Object result;
        try (ConfigServer server = new ConfigServer(ConfigServer.DEFAULT_CONFIG)) {
            System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.getUrl());
            result = request(appId, mode);
        } finally {
            System.clearProperty(ConfigManager.CONFIG_URL_PROPERTY);
        }
        // Anything but an SDKMode, usually a BelsarioError, fails the test with what was told.
        if (!(result instanceof SDKMode)) {
            throw new AssertionError("Config fetch failed: " + result);
        }
    }

    /**
     * Fetches the app's config from the config service the config URL setting names; what the
     * fetch told: the SDKMode, or the BelsarioError.
     */
    public static Object request(String appId, URLMode mode) throws InterruptedException {
        // Null means the callback has not been called yet. The wait below relies on that.
        final AtomicReference<Object> result = new AtomicReference<>();
        // The config manager is set up for this app and mode without fetching, so the explicit
        // fetch below is the only one.
        ConfigManager.getInstance().initWithoutFetch(RuntimeEnvironment.getApplication(), appId, false, false, mode);
        ConfigManager.getInstance().fetchConfigInfo(new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode sdkMode) {
                result.set(sdkMode);
            }

            @Override
            public void onFailure(BelsarioError error) {
                result.set(error);
            }
        });
        // Runs the main looper until either callback has been called.
        MainLooper.runUntil(() -> null != result.get());
        return result.get();
    }
}
