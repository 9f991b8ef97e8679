package tv.belsario.testing;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.URLMode;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.stubs.cloud.ConfigServer;

/**
 * The SDK with the example app's config fetched from the config stand-in, and TVs put into the
 * device registry as the SSDP scanner puts them (records whose controlUrl points at a stand-in);
 * the registry gives each allowed TV its controller.
 */
public final class Screens {

    public static final String DIAL = "urn:dial-multiscreen-org:service:dial:1";
    public static final String ECP = "roku:ecp";
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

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
     * Puts the records of one TV (host ip) into the registry: pairs of search target and
     * controlUrl.
     */
    public static ClientRequest add(String ip, String manufacturer, String model, String... targetsAndUrls) {
        for (int i = 0; i < targetsAndUrls.length; i += 2) {
            SsdpDevice record = new SsdpDevice(targetsAndUrls[i], ip, "Linux UPnP/1.0",
                    "uuid:" + ip + "::" + targetsAndUrls[i], targetsAndUrls[i + 1] + "dd.xml");
            record.manufacturer = manufacturer;
            record.modelName = model;
            record.friendlyName = model + " " + ip;
            record.controlUrl = targetsAndUrls[i + 1];
            DeviceRegistry.updateDevice(record);
        }
        return find(ip);
    }

    /**
     * The type of each listed device, by its host.
     */
    public static Map<String, DeviceType> typesByHost() {
        Map<String, DeviceType> types = new HashMap<>();
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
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
        throw new AssertionError("no device at " + ip);
    }
}
