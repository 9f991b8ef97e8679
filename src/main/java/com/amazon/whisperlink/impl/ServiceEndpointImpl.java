/*
 * Describes one service on one device and tracks the clients opened to it. Endpoints are made only
 * through Builder, and the descriptive fields are final after construction. createClient opens an
 * EndpointConnection and stores it in connectionMap under the returned client. updateClientOptions
 * later looks the client up there, and releaseClientResources removes it and closes the client if
 * it is Closeable. Equality and hashing use the service id, name, uuid, access level, security,
 * flags and version, but not the extended info. listAsString and stringAsList convert channel-id
 * lists to and from the comma-separated strings kept in extended info.
 */
package com.amazon.whisperlink.impl;

import android.text.TextUtils;

import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import org.apache.thrift.TException;

import java.io.Closeable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Version of the ServiceEndpoint which is exposed to 3PD developers. An object that can be
 * interacted with by 3PD developers to communicate with a published service.
 * 
 */
public class ServiceEndpointImpl implements ServiceEndpoint {
    private static final String TAG = "ServiceEndpointImpl";
    /**
     * Returned by getConnectionTimeout for every channel except cloud.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    /**
     * Returned by getConnectionTimeout for the cloud channel.
     */
    private static final int TCOMM_CONNECTION_TIMEOUT = 20000;

    private final String serviceId;
    private final String serviceName;
    private final String uuid;
    private final ExtendedInfo extendedInfo;

    private final int accessLevel;
    private final int security;
    private final int flags;
    private final short version;
    
    /**
     * Maps each client returned by createClient to the connection that produced it; lookups depend
     * on the client's own equals and hashCode.
     */
    private Map<Object, EndpointConnection> connectionMap = new HashMap<Object, EndpointConnection>();

    private ServiceEndpointImpl(Builder builder) {
        serviceId = builder.serviceId;
        serviceName = builder.serviceName;
        uuid = builder.uuid;

        // The builder's map is copied into a new ExtendedInfoImpl, so later builder calls do not
        // change this endpoint.
        ExtendedInfoImpl extendedInfo = new ExtendedInfoImpl();
        extendedInfo.putAll(builder.extendedInfo);
        this.extendedInfo = extendedInfo;

        accessLevel = builder.accessLevel;
        security = builder.security;
        flags = builder.flags;
        version = builder.version;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public int getSecurity() {
        return security;
    }

    public int getFlags() {
        return flags;
    }

    public short getVersion() {
        return version;
    }

    public boolean isAdvertised() {
        // An endpoint counts as advertised only when its access level has neither the LOCAL nor
        // the HIDDEN bit.
        if (!ThriftEnumBitFieldUtil.containsAny(accessLevel, AccessLevel.LOCAL, AccessLevel.HIDDEN)) {
            return true;
        } else {
            return false;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public ExtendedInfo getExtendedInfo() {
        return extendedInfo;
    }

    private int getConnectionTimeout(String channel) {
        // Maps a channel name to a timeout: "cloud" gives 20000, and any other value, including
        // null, gives 15000.
        if ("cloud".equals(channel)) {
            return TCOMM_CONNECTION_TIMEOUT;
        }
        return DEFAULT_CONNECTION_TIMEOUT;
    }

    public <T> T createClient(Class<T> clientClass) throws TException {
        // Null options make getConnectionOptions apply all its defaults.
        return createClient(clientClass, null);
    }

    public <T> T createClient(Class<T> theClass, Map<String, String> connectionOptions)
            throws TException {
       // Each call opens a new connection; if connect throws, nothing is added to the map.
       EndpointConnection<T> connection = new EndpointConnection<T>(this, theClass);
       T client = connection.connect(connectionOptions);
       connectionMap.put(client, connection);
       return client;
    }

    @Override
    public <T> void updateClientOptions(T client, Map<String, String> connectionOptions) {
    	// A client never created here, or already released, is logged and skipped without an
    	// exception.
    	if (!connectionMap.containsKey(client)){
    		Log.error(TAG, "updateClientOption(): connectionMap doesn't contain client:" + client);
    		return;
    	}
    	EndpointConnection<T> connection = connectionMap.get(client);
    	connection.updateConnectionOptions(connectionOptions);
   }

    public <T> void releaseClientResources(T client) {
        try {
        	// The entry is removed before closing, so a client whose close throws is still
        	// forgotten; a client that is not Closeable is only removed.
        	connectionMap.remove(client);
            if (client instanceof Closeable) {
                ((Closeable) client).close();
            }
        } catch (Exception e) {
            Log.error(TAG, "Exception closing a client: ", e);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ServiceEndpointImpl)) {
            return false;
        }
        ServiceEndpointImpl oEndPoint = (ServiceEndpointImpl) other;
        // check on primitives
        if (getAccessLevel() != oEndPoint.getAccessLevel() || getFlags() != oEndPoint.getFlags()
                || getSecurity() != oEndPoint.getSecurity()) {
            return false;
        }
        // check on Strings
        if (!sameStringContent(getServiceId(), oEndPoint.getServiceId())
                || !sameStringContent(getServiceName(), oEndPoint.getServiceName())
                || !sameStringContent(getUuid(), oEndPoint.getUuid())) {
            return false;
        }
        // Version is compared last, after the cheaper int fields and the strings.
        return getVersion() == oEndPoint.getVersion();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal endpoints get equal hashes; a null
        // string adds 0.
        int result = 37;
        result = 19 * result + accessLevel;
        result = 19 * result + flags;
        result = 19 * result + security;
        result = 19 * result + (serviceId == null ? 0 : serviceId.hashCode());
        result = 19 * result + (serviceName == null ? 0 : serviceName.hashCode());
        result = 19 * result + (uuid == null ? 0 : uuid.hashCode());
        result = 19 * result + version;
        return result;
    }

    /**
     * Prints the fields that take part in equality, without extended info.
     */
    public String toString() {
        StringBuffer sbuf = new StringBuffer("ServiceEndpointImpl(");
        sbuf.append("serviceId:").append(serviceId).append(", ");
        sbuf.append("serviceName:").append(serviceName).append(", ");
        sbuf.append("accessLevel:").append(accessLevel).append(", ");
        sbuf.append("flags:").append(flags).append(", ");
        sbuf.append("security:").append(security).append(", ");
        sbuf.append("version:").append(version).append(", ");
        sbuf.append("uuid:").append(uuid);
        sbuf.append(")");
        return sbuf.toString();
    }

    /**
     * Null-safe string comparison: two nulls are equal, while one null against any string is not.
     */
    private static boolean sameStringContent(String a, String b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null && b != null) {
            return a.equals(b);
        }
        return false;
    }

    private static boolean sameList(List<String> a, List<String> b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b.isEmpty()) {
            return true;
        }
        if (b == null && a.isEmpty()) {
            return true;
        }
        return a.equals(b);
    }

    public static final String SEPARATOR = ",";

    /**
     * A null or empty list gives null, so an empty channel list is stored as a null value;
     * ["a","b"] gives "a,b".
     */
    public static String listAsString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return TextUtils.join(SEPARATOR, list);
    }

    /**
     * Reverses listAsString: null gives an empty list and "a,b" gives ["a","b"], as a fixed-size
     * list.
     */
    public static List<String> stringAsList(String listAsString) {
        if (listAsString == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(TextUtils.split(listAsString, SEPARATOR));
    }

    /**
     * Builds a ServiceEndpoint object from its component parts
     */
    public static class Builder {
        /**
         * Unset fields stay null or zero in the built endpoint.
         */
        private String serviceId = null;
        private String serviceName = null;
        private String uuid = null;
        private final Map<String, String> extendedInfo = new HashMap<String, String>();
        private int accessLevel = 0;
        private int security = 0;
        private int flags = 0;
        private short version = 0;
        private List<String> channelIds = null;

        public Builder serviceId(final String id) {
            serviceId = id;
            return this;
        }

        public Builder serviceName(final String name) {
            serviceName = name;
            return this;
        }

        public Builder uuid(final String id) {
            uuid = id;
            return this;
        }

        public Builder accessLevel(final int newAccessLevel) {
            accessLevel = newAccessLevel;
            return this;
        }

        public Builder security(final int newSecurity) {
            security = newSecurity;
            return this;
        }

        public Builder flags(final int newFlags) {
            flags = newFlags;
            return this;
        }

        public Builder version(final short newVersion) {
            version = newVersion;
            return this;
        }

        /**
         * A later put with the same key replaces the earlier value.
         */
        public Builder extendedInfo(final String key, final String value) {
            extendedInfo.put(key, value);
            return this;
        }

        public Builder extendedInfo(final String key, final List<String> list) {
            // The list is joined with commas, and an empty or null list stores a null value.
            extendedInfo.put(key, ServiceEndpointImpl.listAsString(list));
            return this;
        }

        /**
         * Copies the description's fields and stores its app data under "appData".
         */
        public Builder fromDescription(final Description inputDescription) {
            serviceId(inputDescription.getSid());
            serviceName(inputDescription.getFriendlyName());
            accessLevel(inputDescription.getAccessLevel());
            security(inputDescription.getSecurity());
            flags(inputDescription.getFlags());
            version(inputDescription.getVersion());
            extendedInfo.put("appData",
                    inputDescription.getAppData());
            return this;
        }

        /**
         * The friendly name and device type are stored even when null, but tcommDeviceSerial is
         * added only when it is non-null.
         */
        public Builder fromDevice(final Device inputDevice) {
            uuid(inputDevice.getUuid());
            extendedInfo.put("deviceFriendlyName",
                    inputDevice.getFriendlyName());
            extendedInfo.put("deviceAmazonType",
                    WhisperLinkUtil.getAmazonDeviceType(inputDevice));

            String tcommDSN = WhisperLinkUtil.getTcommDeviceSerial(inputDevice);
            if (tcommDSN != null) {
                extendedInfo.put("tcommDeviceSerial", tcommDSN);
            }

            int authLevel = WhisperLinkUtil.getHintedAuthLevel(inputDevice);
            String accountInfo = null;
            // Only these four hinted auth levels map to an account category; any other value
            // leaves ACCOUNT_INFO unset.
            switch (authLevel) {
                case 1337:
                    accountInfo = ExtendedInfoImpl.Account.SAME_ACCOUNT;
                    break;
                case 1000:
                    accountInfo = ExtendedInfoImpl.Account.HOUSEHOLD;
                    break;
                case 100:
                    accountInfo = ExtendedInfoImpl.Account.GUEST;
                    break;
                case 0:
                    accountInfo = ExtendedInfoImpl.Account.OTHER_ACCOUNT;
                    break;
            }
            if (accountInfo != null) {
                extendedInfo.put(ExtendedInfoImpl.ACCOUNT_INFO, accountInfo);
            }

            return this;
        }

        /**
         * Create a ServiceEndpoint instance using the information from the builder.
         */
        public ServiceEndpoint build() {
            // Each call makes a new endpoint from the builder's current state, so one builder can
            // produce several endpoints.
            return new ServiceEndpointImpl(this);
        }
    }
}
