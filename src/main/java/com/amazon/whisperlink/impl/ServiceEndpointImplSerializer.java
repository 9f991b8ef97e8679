/*
 * Converts a ServiceEndpointImpl to and from JSON text. serialize writes seven fixed fields, plus
 * a nested object holding the listed extended-info keys that have values. deserialize reads the
 * same names back through the endpoint builder. Both directions handle only the keys in
 * EXTENDED_INFO_KEYS, so any other extended info is lost in a round trip. Both turn a
 * JSONException into an IOException.
 */
package com.amazon.whisperlink.impl;

import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperplay.ServiceEndpoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends a {@link ServiceEndpoint} passed to or returned from a service call as JSON text: its
 * identity, access rules and the extended info the platform fills in.
 */
public class ServiceEndpointImplSerializer implements EndpointSerializer {
    /**
     * These are the only extended-info keys written or read. A key added here is carried in both
     * directions.
     */
    private static final String[] EXTENDED_INFO_KEYS = {
            ServiceEndpoint.ExtendedInfo.DEVICE_FRIENDLY_NAME, ServiceEndpoint.ExtendedInfo.DEVICE_AMAZON_TYPE,
            ServiceEndpoint.ExtendedInfo.DEVICE_IPv4_ADDRESS, ServiceEndpoint.ExtendedInfo.SERVICE_APPLICATION_DATA,
            ServiceEndpoint.ExtendedInfo.TCOMM_DEVICE_SERIAL, ExtendedInfoImpl.DISCOVERED_CHANNEL_IDS,
            ExtendedInfoImpl.ACCOUNT_INFO};

    @Override
    public String serialize(ServiceEndpoint endpoint) throws IOException {
        // Any other ServiceEndpoint implementation is rejected, and so is null, because instanceof
        // is false for null.
        if (!(endpoint instanceof ServiceEndpointImpl)) {
            throw new IOException("Unsupported endpoint " + endpoint);
        }
        ServiceEndpointImpl impl = (ServiceEndpointImpl) endpoint;
        try {
            JSONObject json = new JSONObject();
            json.put("serviceId", impl.getServiceId());
            json.put("serviceName", impl.getServiceName());
            json.put("uuid", impl.getUuid());
            json.put("accessLevel", impl.getAccessLevel());
            json.put("security", impl.getSecurity());
            json.put("flags", impl.getFlags());
            json.put("version", impl.getVersion());
            JSONObject extendedInfo = new JSONObject();
            for (String key : EXTENDED_INFO_KEYS) {
                String value = impl.getExtendedInfo().getValue(key);
                // Keys without a value are left out rather than written as null. On reading, such
                // a key is simply absent and the builder never gets it.
                if (value != null) {
                    extendedInfo.put(key, value);
                }
            }
            json.put("extendedInfo", extendedInfo);
            return json.toString();
        } catch (JSONException e) {
            throw new IOException("Cannot serialize " + endpoint, e);
        }
    }

    @Override
    public ServiceEndpoint deserialize(String data) throws IOException {
        try {
            JSONObject json = new JSONObject(data);
            // Missing strings become null and missing numbers become 0. The version is cast to
            // short, so 40000 would come back as -25536.
            ServiceEndpointImpl.Builder builder = new ServiceEndpointImpl.Builder()
                    .serviceId(json.optString("serviceId", null))
                    .serviceName(json.optString("serviceName", null))
                    .uuid(json.optString("uuid", null))
                    .accessLevel(json.optInt("accessLevel"))
                    .security(json.optInt("security"))
                    .flags(json.optInt("flags"))
                    .version((short) json.optInt("version"));
            // If extendedInfo is missing or is not an object, the endpoint is built with no
            // extended info.
            JSONObject extendedInfo = json.optJSONObject("extendedInfo");
            if (extendedInfo != null) {
                for (String key : EXTENDED_INFO_KEYS) {
                    // Only keys from the list are read, and other members of the object are
                    // ignored.
                    if (extendedInfo.has(key)) {
                        builder.extendedInfo(key, extendedInfo.getString(key));
                    }
                }
            }
            return builder.build();
        } catch (JSONException e) {
            throw new IOException("Cannot read endpoint from " + data, e);
        }
    }
}
