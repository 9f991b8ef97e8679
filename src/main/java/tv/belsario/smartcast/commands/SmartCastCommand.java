package tv.belsario.smartcast.commands;

import android.text.TextUtils;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.utils.Command;

/**
 * A request to a Vizio SmartCast TV, whose REST API is served over HTTPS (a self-signed
 * certificate) on port 7345 of the TV (or the port the setting tv.belsario.smartcast.port names); requests after pairing carry the pairing's auth token in
 * an AUTH header.
 */
public abstract class SmartCastCommand<T> extends Command<T> {

    /**
     * Used only when the system property tv.belsario.smartcast.port is unset.
     */
    static final int SMARTCAST_PORT = 7345;

    protected ScreenDeviceConfig deviceConfig;
    protected DeviceContext deviceContext;
    protected String packageName;

    public SmartCastCommand(ScreenDeviceConfig deviceConfig, DeviceContext deviceContext, String packageName) {
        this.deviceConfig = deviceConfig;
        this.deviceContext = deviceContext;
        this.packageName = packageName;
    }

    /**
     * True when there is no config or no device address to send to.
     */
    protected boolean hasInvalidArgs() {
        // An empty address counts as missing, so callers should check this before getBaseUrl,
        // which reads deviceContext.ipAddress directly.
        return null == deviceConfig || null == deviceContext || TextUtils.isEmpty(deviceContext.ipAddress);
    }

    protected String getBaseUrl() {
        return "https://" + deviceContext.ipAddress + ":"
                + System.getProperty("tv.belsario.smartcast.port", String.valueOf(SMARTCAST_PORT));
    }
}
