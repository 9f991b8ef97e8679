package com.amazon.whisperlink.util;

import androidx.annotation.Nullable;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceManager;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.Registrar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Misc util for opening a {@link Connection}
 *
 */
public class ConnectionUtil {
    /**
     * Ten seconds, in milliseconds; narrowed to int for connect, which holds easily.
     */
    private static final long SERVICE_EXCHANGE_TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    /**
     * Tries to exchange the local device's set of services to remote device
     * through given channel.
     *
     * @param remoteDevice the device to exchange with
     * @param channelId the channel to exchange data through
     * @return true if the services has been exchanged successfully.
     */
    public static boolean exchangeServices(@Nullable Device remoteDevice, @Nullable String channelId) {
        // A missing device or channel fails fast without opening any connection.
        if (remoteDevice == null || StringUtil.isEmpty(channelId)) {
            return false;
        }

        // The remote side is told the explorer id, not the raw transport id, so a transport with
        // no explorer cannot be exchanged over.
        String channelExplorerId = TransportUtil.getExplorerIdByTransportId(channelId);
        if (StringUtil.isEmpty(channelExplorerId)) {
            return false;
        }
        // Looked up before connecting to the remote device, so nothing remote is opened when there
        // is nothing local to send.
        DeviceServices localDeviceServices = getLocalDeviceServices();
        if (localDeviceServices == null) {
            return false;
        }
        Description managerDesc = WhisperLinkUtil.getDeviceManagerServiceDescription();
        Connection connection = new Connection<>(remoteDevice, managerDesc,
                new DeviceManager.Client.Factory());
        try {
            // Only a TException from connect or the remote call becomes false; other runtime exceptions
            // propagate after the connection is closed.
            DeviceManager.Iface deviceManagerService = (DeviceManager.Iface) connection
                    .connect((int) SERVICE_EXCHANGE_TIMEOUT);
            deviceManagerService.exchangeDeviceServices(localDeviceServices, channelExplorerId);
            return true;
        } catch (TException exc) {
            return false;
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Returns null when the registrar has no local services, cannot resolve the local device, or
     * throws TException.
     */
    @Nullable
    private static DeviceServices getLocalDeviceServices() {
        DeviceServices deviceServices = null;
        Connection connection = null;
        try {
            connection = WhisperLinkUtil.getRegistrarConnection();
            Registrar.Iface registrarService = (Registrar.Iface) connection.getClient();
            List<Description> services = registrarService.getLocalRegisteredServices();
            // An empty service list counts as failure, so callers never send an empty exchange.
            if (services == null || services.isEmpty()) {
                return null;
            }
            Device localDevice = registrarService.getDevice(WhisperLinkUtil.getLocalDeviceUUID());
            if (localDevice == null) {
                return null;
            }
            deviceServices = new DeviceServices(localDevice, services);
        } catch (TException exc) {
            return null;
        } finally {
            // Closed on every path, including the early null returns inside the try.
            if (connection != null) {
                connection.close();
            }
        }
        return deviceServices;
    }
}
