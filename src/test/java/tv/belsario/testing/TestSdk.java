package tv.belsario.testing;

import org.robolectric.RuntimeEnvironment;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.cloud.ConfigServer;

/**
 * The SDK as an app starts it: its context, fresh preferences and the example app's config
 * fetched from the config service stand-in.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /**
     * @return the config service, to close after the test
     */
    public static ConfigServer start() throws Exception {
        BelsarioContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        PreferenceStorage.reset();
        ConfigServer server = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.getUrl());
        ConfigManager.getInstance().initWithoutFetch(RuntimeEnvironment.getApplication(), "example-app", false, false,
                URLMode.PRODUCTION);
        Answer<SDKMode> fetched = new Answer<>();
        ConfigManager.getInstance().fetchConfigInfo(fetched);
        if (SDKMode.ACTIVE != fetched.get()) {
            throw new AssertionError("Config not fetched: " + fetched.get());
        }
        return server;
    }

    public static void stop(ConfigServer server) {
        server.close();
        System.clearProperty(ConfigManager.CONFIG_URL_PROPERTY);
    }
}
