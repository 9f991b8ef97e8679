package com.amazon.whisperplay;

import org.apache.thrift.TException;

import java.util.Map;

/**
 * A remote service as discovered. It gives its identity and extended info and creates clients for
 * it. Clients it creates should be returned through releaseClientResources.
 */
public interface ServiceEndpoint {
    /**
     * Tag keys for getValue. Tags a service did not publish are not guaranteed to have a value.
     */
    interface ExtendedInfo {
        public static final String DEVICE_FRIENDLY_NAME  = "deviceFriendlyName";
        public static final String DEVICE_AMAZON_TYPE    = "deviceAmazonType";
        public static final String DEVICE_IPv4_ADDRESS   = "IPv4Address";
        public static final String SERVICE_APPLICATION_DATA = "appData";
        public static final String TCOMM_DEVICE_SERIAL   = "tcommDeviceSerial";
        /**
         * Return the value of the tag in the extended info portion of service information.
         * @param tag the tag to look for.
         * @return the value for the tag.
         */
        String getValue(String tag);
    }

    /**
     * Returns the uuid for the server.
     *
     * @return server uuid.
     */
    String  getUuid();

    /**
     * Returns the service ID for this service endpoint.
     * @return the service ID
     */
    String getServiceId();

    /**
     * Returns the version number.
     * @return the version number.
     */
    short getVersion();

    /**
     * Returns a boolean value indicating whether the service is advertised or not.
     * @return a boolean value indicating if the service is advertised.
     */
    boolean isAdvertised();

    /**
     * Returns the Extended info for this service endpoint.
     * @return Extended info for this service
     */
    ExtendedInfo getExtendedInfo();

    /**
     * Create a client for this service.
     *
     * @param clientClass The client class to use to create a client.
     * @return client for this service
     * @throws TException if client creation fails.
     */
    <T> T createClient(Class<T> clientClass) throws TException;

    /**
     * Create a client for this service and initialize it with the specified options.
     *
     * @param clientClass The client class to use to create a client.
     * @param options The options for the client.
     * @return client for this service
     * @throws TException if client creation fails.
     */
    <T> T createClient(Class<T> clientClass, Map<String, String> options) throws TException;

    /**
     * Update client options.
     *
     * @param client This should be a client created for this server.
     * @param options The options for the client.
     */
    <T> void updateClientOptions(T client, Map<String, String> options);

    /**
     * Release resources used by a client.
     * @param client must have been created by createClient on this service endpoint.
     * @param <T> The client type
     */
    <T> void releaseClientResources(T client);
}
