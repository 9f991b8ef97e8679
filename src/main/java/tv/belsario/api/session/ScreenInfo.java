/*
 * Copies a screen's name, manufacturer, model, IP address and device id out of a ClientRequest
 * once, at construction, into final fields. The package-private constructor means only code in
 * this package creates it. toString prints the five values as aligned label-value lines.
 */
package tv.belsario.api.session;

import java.util.Locale;

import tv.belsario.device.type.ClientRequest;

/**
 * What the session's screen tells about itself.
 *
 * This is obtained from BelsarioScreen#getScreenInfo()
 */
public class ScreenInfo {

    private final String name;
    private final String manufacturer;
    private final String modelName;
    private final String ipAddress;
    private final String deviceId;

    ScreenInfo(ClientRequest clientRequest) {
        name = clientRequest.friendlyName;
        manufacturer = clientRequest.manufacturer;
        modelName = clientRequest.modelName;
        ipAddress = clientRequest.ipAddress;
        deviceId = clientRequest.deviceId;
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // %-20s pads each label on the right to 20 characters, so the values line up in one
        // column.
        return String.format(Locale.US, "%-20s: %s\n%-20s: %s\n%-20s: %s\n%-20s: %s\n%-20s: %s",
                "Name", name,
                "Manufacturer", manufacturer,
                "Model", modelName,
                "IP address", ipAddress,
                "Device id", deviceId);
    }
}
