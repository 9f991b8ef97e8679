/*
 * Fetches the cloud config for an app id and URL mode from a local ConfigServer and checks what
 * ConfigManager answers from it. startServer gives ConfigManager the server's URL through a system
 * property before any fetch, and stopServer clears it again. CloudConfig.request returns either
 * the SDK mode or a BelsarioError, which fetch stores in result for the assertions.
 */
package tv.belsario.config.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.testing.CloudConfig;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private ConfigServer server;
    /**
     * Holds either an SDKMode or a BelsarioError, which is why it is typed Object.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
        // The property carries this server's URL to ConfigManager; it is set before each test's
        // first fetch.
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        server.close();
        System.clearProperty(ConfigManager.CONFIG_URL_PROPERTY);
    }

    private void fetch(String appId, URLMode mode) throws Exception {
        result.set(CloudConfig.request(appId, mode));
    }

    @Test
    public void fetchesTheConfigOfTheAppAndModeAndAnswersFromIt() throws Exception {
        // The singleton is taken before the fetch and still answers afterwards, so the fetch
        // updates this same instance.
        ConfigManager config = ConfigManager.getInstance();
        fetch("example-app", URLMode.PRODUCTION);

        // The request returns the mode, and the manager keeps the same mode.
        assertEquals(SDKMode.ACTIVE, result.get());
        assertEquals(SDKMode.ACTIVE, config.getSdkMode());
        ScreenDeviceConfig roku = config.getScreenDeviceConfig("roku");
        assertEquals("151908", roku.mAppStoreId);
        assertEquals("BelsarioExample", roku.mDialName);
        assertEquals(TargetAppType.RECEIVER, roku.mTargetAppType);
        // The sync channel's id keys come back as one colon-separated string.
        assertEquals("ext_ip:int_ip", roku.getSyncChannelConfig().getIdKeys());
        assertTrue(config.getScreenDeviceConfig("vizio_smartcast").mJson
                .getJSONObject("controllerInfo").getBoolean("requiresPairing"));
        assertEquals("googlecast_custom_channel", config.getScreenDeviceConfig("chromecast").getSyncMethod());
        // A device type the config leaves out gives null, unlike the no-config case below, which
        // throws.
        assertNull(config.getScreenDeviceConfig("android"));
        assertTrue(config.getAllowedDeviceSet().contains("xbox_one"));
        assertTrue(config.getFeatureBooleanConfig("discoveryModule.scanners.googleCast.shouldFilterGooglecastOfVizioSmartcast"));
        assertEquals("4.0", config.getSystemConfig().getLGWebOSVersionFor8DigitPinCode());
        assertEquals(3, config.getUIConfig().getSmartPlayCardFrequency());
        assertEquals("127.0.0.1", config.getExternalIPV4Address());
        assertFalse(config.isInTestMode());

        // Staging is another config: in test mode, with fewer devices
        fetch("example-app", URLMode.STAGING);
        assertTrue(config.isInTestMode());
        assertNull(config.getScreenDeviceConfig("xbox_one"));
    }

    @Test
    public void aFailedFetchReportsItsErrorAndLeavesNoConfig() throws Exception {
        fetch("no-such-app", URLMode.PRODUCTION);

        assertTrue(result.get() instanceof BelsarioError);
        // The error message carries the server's 404 for an unknown app id.
        assertTrue(((BelsarioError) result.get()).getMessage().contains("404"));
        // After a failed fetch the mode reads INACTIVE.
        assertEquals(SDKMode.INACTIVE, ConfigManager.getInstance().getSdkMode());
        // With no config loaded, a device lookup throws ConfigDBException instead of returning
        // null.
        try {
            ConfigManager.getInstance().getScreenDeviceConfig("roku");
            throw new AssertionError("a config was there");
        } catch (ConfigDBException expected) {
            // no config to read
        }

        // A config that keeps the SDK off is not a success either
        fetch("disabled-app", URLMode.PRODUCTION);
        assertTrue(result.get() instanceof BelsarioError);
    }
}
