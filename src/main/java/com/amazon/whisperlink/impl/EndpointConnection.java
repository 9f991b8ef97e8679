/*
 * Wraps a ConnectionV2 for one ServiceEndpointImpl and turns a map of string options into
 * ConnectionOptions. The constructor builds the device, the description and the channel ids that
 * ConnectionV2 needs from the endpoint's fields. connect checks the options and opens the
 * connection. It then swaps in the data-channel client when one was requested, and gives the
 * connection to clients that implement Connectable. connect and close are synchronized on the
 * instance, so they never run at the same time on one wrapper.
 */
package com.amazon.whisperlink.impl;

import androidx.annotation.Nullable;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.thrift.ClientFactory;
import com.amazon.whisperlink.thrift.ConnectionV2;
import com.amazon.whisperlink.util.ConnectionOptions;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import org.apache.thrift.TException;

import java.util.List;
import java.util.Map;

/**
 * Converts a ServiceEndpoint to a Connection, which is used as a wrapper around a Thrift client.
 * 
 */
public class EndpointConnection<T> {
	private static final String TAG = "EndpointConnection";
    private ConnectionV2<T> connection;

    /**
     * The default read timeout, measured in milliseconds.
     */
    static final int DEFAULT_READ_TIMEOUT = 15000;

    /**
     * Idle timeout used when IDLE_TIMEOUT is absent or empty.
     */
    static final int DEFAULT_IDLE_TIMEOUT = 60000;

    /**
     * The default connection timeout in milliseconds. Default is 0, which indicates an infinite
     * timeout.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 0;

    /**
     * Only ServiceEndpointImpl has the getters the helpers below read, so any other
     * ServiceEndpoint is rejected with IllegalArgumentException.
     */
    public EndpointConnection(ServiceEndpoint se, Class<T> clazz) {
        if (se instanceof ServiceEndpointImpl == false) {
            throw new IllegalArgumentException("Invalid endpoint object");
        }
        ServiceEndpointImpl endpoint = (ServiceEndpointImpl) se;
        connection = new ConnectionV2<T>(getDevice(endpoint), getDescription(endpoint), clazz,
                getChannelIds(endpoint), new ServiceEndpointImplSerializer());
    }

    /**
     * The whole map is parsed again with the same checks as connect: a null map gives the
     * defaults, and a bad value throws IllegalArgumentException before the connection is touched.
     */
    public void updateConnectionOptions(Map<String, String> options) {
        ConnectionOptions connectionOptions = getConnectionOptions(options);
        connection.updateConnectionOptions(connectionOptions);
    }

    /**
     * Generates a client from the endpoint information.
     * 
     * @param options
     *            to be used to connect to the endpoint
     * @return A Thrift proxy for the service on the endpoint.
     * @throws TException
     */
    public synchronized T connect(Map<String, String> options) throws TException {
        //get the connect timeout value and connect
        int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        // CONNECT_TIMEOUT is parsed here only to choose which connect overload to call;
        // getConnectionOptions parses it again into the options object.
        String connectTimeoutStr = options == null ? null : options.get("CONNECT_TIMEOUT");
        if (!StringUtil.isEmpty(connectTimeoutStr)) {
            try {
               connectTimeout = Integer.valueOf(connectTimeoutStr);
               if (connectTimeout <0 && connectTimeout!=0) {
            	   throw new IllegalArgumentException(
     					String.format("Invalid connect timeout value: %s", connectTimeoutStr));
               }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(
      					String.format("Invalid connect timeout value: %s", connectTimeoutStr));
            }
        }
        
        ConnectionOptions connectionOptions = getConnectionOptions(options);
        T client;
       // A timeout of zero, whether defaulted or given as "0", uses the one-argument connect; a
       // value such as "5000" is passed as connect(options, 5000).
       if (connectTimeout == DEFAULT_CONNECT_TIMEOUT) {
           client = connection.connect(connectionOptions);
        } else {
            client = connection.connect(connectionOptions, connectTimeout);
        }
        // When FAST_UNRELIABLE is true, the client returned by connect is replaced by the
        // data-channel client.
        if (connectionOptions != null && connectionOptions.isDataChannelRequested()) {
            client = connection.getDataChannelClient();
        }
        // Clients that implement Connectable are handed this ConnectionV2.
        if (client instanceof ClientFactory.Connectable) {
            ((ClientFactory.Connectable) client).setConnection(connection);
        }
        return client;
    }

    public synchronized void close() {
        connection.close();
    }

    /**
     * Only the uuid is set; ConnectionV2 gets no friendly name and zero for the third field.
     */
    private static Device getDevice(ServiceEndpointImpl endpoint) {
        return new Device(null, endpoint.getUuid(), 0);
    }

    private static Description getDescription(ServiceEndpointImpl endpoint) {
        return new Description(endpoint.getServiceId(), endpoint.getServiceName(),
                endpoint.getAccessLevel(), endpoint.getSecurity(), endpoint.getFlags(),
                endpoint.getVersion());
    }

    /**
     * Splits the comma-separated DISCOVERED_CHANNEL_IDS value; a missing key gives an empty list.
     */
    private static List<String> getChannelIds(ServiceEndpointImpl endpoint) {
        return ServiceEndpointImpl.stringAsList(endpoint.getExtendedInfo().getValue(
                ExtendedInfoImpl.DISCOVERED_CHANNEL_IDS));
    }

    /**
     * A null or empty map gives every default: no data channel, no direct app connection,
     * FILTERED_CHANNELS, a read timeout of 15000, a connect timeout of 0 and an idle timeout of
     * 60000.
     */
    static ConnectionOptions getConnectionOptions(@Nullable Map<String, String> options) {
        String fastUnreliable = null;
        String highBandwidth = null;
        String communicationChannels = null;
        String readTimeoutStr = null;
        String connectTimeoutStr = null;
        String idleTimeoutStr = null;
        if (options != null && !options.isEmpty()) {
            fastUnreliable = options
                    .get("FAST_UNRELIABLE");
            highBandwidth = options.get("HIGH_BANDWIDTH");
            communicationChannels = options
                    .get("COMMUNICATION_CHANNELS");
            readTimeoutStr = options.get("READ_TIMEOUT");
            connectTimeoutStr = options.get("CONNECT_TIMEOUT");
            idleTimeoutStr = options.get("IDLE_TIMEOUT");
        }

        ConnectionOptions.Builder builder = new ConnectionOptions.Builder();

        if (!StringUtil.isEmpty(fastUnreliable)) {
            // Boolean.valueOf is true only for "true" in any case, so text such as "yes" is
            // treated as false rather than rejected.
            if (Boolean.valueOf(fastUnreliable)) {
                builder.dataChannel(true);
                builder.dataChannelReliability(false);
            }
        }

        // Like FAST_UNRELIABLE, this turns on the direct app connection only for "true" in any
        // case.
        if (!StringUtil.isEmpty(highBandwidth)) {
            if (Boolean.valueOf(highBandwidth)) {
                builder.directAppConnection(true);
            }
        }
        // Only four exact, case-sensitive values pass, so "CLOUD" or "any_channel" throws
        // IllegalArgumentException.
        if (StringUtil.isEmpty(communicationChannels)) {
            communicationChannels = "FILTERED_CHANNELS";
        }
        if ("ANY_CHANNEL".equals(communicationChannels) ||
            "FILTERED_CHANNELS".equals(communicationChannels) ||
            "LOCAL_NETWORK".equals(communicationChannels) ||
                "cloud".equals(communicationChannels)) {
            builder.communicationChannels(communicationChannels);
        } else {
            throw new IllegalArgumentException("Invalid communication channels: "
                    + communicationChannels);
        }

        // Zero is allowed; a negative or non-integer value throws IllegalArgumentException.
        if (!StringUtil.isEmpty(readTimeoutStr)) {
            try {
                int readTimeout = Integer.parseInt(readTimeoutStr);
                if (readTimeout < 0) {
                    throw new IllegalArgumentException("Read timeout cannot be negative: "
                            + readTimeoutStr);
                }
                builder.readTimeout(readTimeout);

            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid read timeout: " + readTimeoutStr);
            }
        } else {
            builder.readTimeout(DEFAULT_READ_TIMEOUT);
        }

        // The connect timeout uses the same checks as the read timeout and defaults to 0.
        if (!StringUtil.isEmpty(connectTimeoutStr)) {
            try {
                int connectTimeout = Integer.parseInt(connectTimeoutStr);
                if (connectTimeout < 0) {
                	throw new IllegalArgumentException("Connect timeout cannot be negative: "
                			+ connectTimeoutStr);
                }
                builder.connectTimeout(connectTimeout);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid connect timeout: " + connectTimeoutStr);
            }
        } else {
            builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT);
        }

        if (!StringUtil.isEmpty(idleTimeoutStr)) {
            try {
                int idleTimeout = Integer.parseInt(idleTimeoutStr);
                // -1 is the only negative idle timeout accepted; "-2" or non-numeric text throws.
                if (idleTimeout < 0 && idleTimeout != Integer.parseInt("-1")) {
                    throw new IllegalArgumentException("Invalid idle timeout: " + idleTimeoutStr);
                }
                builder.idleTimeout(idleTimeout);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid idle timeout: " + idleTimeoutStr);
            }
        } else {
            builder.idleTimeout(DEFAULT_IDLE_TIMEOUT);
        }
        return builder.build();
    }
}
