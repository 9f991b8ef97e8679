package tv.belsario.testing;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.URLMode;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.stubs.cloud.ConfigServer;

/**
 * The SDK with the example app's config fetched from the config stand-in, and the TVs the device
 * registry lists (it gives each allowed TV its controller).
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Fetches the config of "example-app" (production) and empties the registry; close the server
     * after the test.
     */
    public static ConfigServer start() throws Exception {
        ConfigServer server = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.getUrl());
        BelsarioContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        CloudConfig.request("example-app", URLMode.PRODUCTION);
        DeviceRegistry.uninit();
        return server;
    }

    /**
     * The type of each listed device, by its host.
     */
    public static Map<String, DeviceType> typesByHost() {
        Map<String, DeviceType> types = new HashMap<>();
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            // A later device with the same host replaces an earlier one in the map.
            types.put(device.host, device.deviceType);
        }
        return types;
    }

    /**
     * The listed device of the host ip.
     */
    public static ClientRequest find(String ip) {
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            if (ip.equals(device.ipAddress)) {
                return device;
            }
        }
        // Throws rather than returning null, so a missing device fails the test here.
        throw new AssertionError("no device at " + ip);
    }
}
