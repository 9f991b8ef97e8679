package com.amazon.whisperlink.util;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.feature.DataExporterFactory;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.DeviceManager;
import com.amazon.whisperlink.service.Dictionary;
import com.amazon.whisperlink.service.ExtendedInfo;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.service.Security;
import com.amazon.whisperlink.service.activity.BasicActivityKey;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.services.datatransfer.DataReaderFactory;
import com.amazon.whisperlink.transport.TCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkHTTPRequestHeaderProtocol;
import com.amazon.whisperlink.transport.TWhisperLinkHTTPResponseHeaderProtocol;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TSimpleJSONProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;

/**
 * Common utilities for use in WhisperLink
 */
public class WhisperLinkUtil {
    private static final String TAG = "WhisperLinkUtil";

    private static final int DEFAULT_MAX_THREADS = 10;

    private static final int APP_DATA_MAX_LENGTH = 1024;
    private static final String WPEN_ID_DELIMITER = "##amzn_wplay##";
    public static final String CALLBACK_DELIMITER = "_";
    public static final String CALLBACK_PREFIX = "wlink_cb_";
    public static final String IOS_CALLBACK_PREFIX = "cb_";
    public static final String TCOMM_DEVICE_SERIAL = "tcommDeviceSerial";

    public static final String WHISPERLINK_CORE_PACKAGE_NAME = "com.amazon.whisperlink.core.android";
    public static final String WHISPERLINK_CORE_SERVICE_CLASS_NAME = WHISPERLINK_CORE_PACKAGE_NAME + ".WhisperLinkCoreService";

    public static final String INTENT_EXTRA_SENDER = "WP_SENDER";
    public static final String VERIFIED_SID = "sid";
    public static final String USE_AMAZON_APP_KEY = "aa";
    public static final String USE_SERVICE_SIGNING_KEY = "ss";

    public static final String REQIRED_DATA_PREFIX = "req-";

    public static final String CAN_SLEEP_TAG = "wp.property.can_sleep";
    public static final String DIAL_SERVER_ENABLED_TAG = "wp.property.dial.server_enabled";
    public static final String DIAL_SERVER_DETAILS_TAG = "wp.property.dial.server";
    public static final String DIAL_SERVER_DETAILS_ENABLED_TAG = "enabled";

    public final static String INTERNAL_CHANNELS_TAG = "wp.property.channels.internal";
    public final static String EXTERNAL_CHANNELS_TAG = "wp.property.channels.external";



    public final static String CONFIG_TAG = "config";
    // Tags
    public final static String SERVICES_TAG = "wp.property.core.services";
    public final static String EXPLORERS_TAG = "wp.property.core.explorers";
    public final static String EXPLORER_TAG = "explorer";
    public final static String SERVICE_TAG = "service";
    public final static String CHANNEL_TAG = "channel";
    public final static String DEVICE_TAG = "device";

    // DeviceName Tags
    public final static String DEVICE_NAME_TAG = "name";
    // ActivityView Tags
    public final static String ACTIVITYVIEW_UUID_TAG = "uuid";
    public final static String ACTIVITYVIEW_ACTKEY_TAG = "activityKey";
    //Intent Actions
    public final static String ACTIVITYVIEW_INTENT_ACTION = "com.amazon.whisperlink.intent.action.CONTROL";
    //protocol types
    public final static String DEFAULT_PROTOCOL = "bp";
    public final static String DEFAULT_HEADER_INPUT_PROTOCOL = "hqp";
    public final static String DEFAULT_HEADER_OUTPUT_PROTOCOL = "hrp";
    public final static String MOBILE_PREFERENCE_CHANGED_INTENT = "com.amazon.whisperplay.intent.mobile";
    public final static String MOBILE_PREFERENCE_CHANGED_INTENT_EXTRA = "com.amazon.whisperplay.intent.mobile.extra";

    private static final String STATE_PROVIDER_IDENTIFIER = "amzn.state";
    private static final String STATE_PROVIDER_SHORT_IDENTIFIER = "StateProvider";
    private static final short STATE_PROVIDER_VERSION = 1;
    private static final short STATE_PROVIDER_MIN_SUPPORTED_VERSION = 1;

    /**
     * Connects the Synchronous Registrar for registrar services
     *
     * @throws TException
     */
    public static Connection<Registrar.Iface, Registrar.Client> getRegistrarConnection() throws TException {
        return getRegistrarConnection(true);
    }

    /**
     * Returns a Connection to the remote device's DeviceManagerService
     *
     * @param device remote device to create the connection
     * @return Returns a Connection to the remote device's DeviceManagerService
     */
    public static Connection<DeviceManager.Iface, DeviceManager.Client> getDeviceManagerServiceConnection(Device device) {
        return new Connection<>(device, getDeviceManagerServiceDescription(), new DeviceManager.Client.Factory());
    }

    /**
     * Connects to the Registrar.
     * <b>NOTE:: connects like this don't output an async-style connect callback</b>
     *
     * @param connect sets connect vs just a new Connection object in the TC. When
     *                true, method calls can be made on the connection, when false
     *                the object needs to be connected before method calls can
     *                be made.
     * @throws TException
     */
    public static Connection<Registrar.Iface, Registrar.Client> getRegistrarConnection(boolean connect) throws TException {

        Connection<Registrar.Iface, Registrar.Client> registrarConnection = new Connection<>(getRegistrarServiceDescription(), new Registrar.Client.Factory());
        // connect if necessary
        if (connect) {
            registrarConnection.connect();
        }
        return registrarConnection;

    }

    /** Remove DeviceCallback from Registry.
     * @param deviceCallback The DeviceCallback to be removed.
     * @throws TException
     */
    public static void removeRegistrarCallback(DeviceCallback deviceCallback) throws TException {
        Log.debug(TAG, "removing registrar callback");

        Connection<Registrar.Iface, Registrar.Client> registrarConnection =
                new Connection<>(getRegistrarServiceDescription(),
                        new Registrar.Client.Factory());
        Registrar.Iface registrarService;

        try {
            registrarService = registrarConnection.connect();
            Log.debug(TAG, "connected to registrar");
            registrarService.removeRegistrarListener(deviceCallback);
        } finally {
            // registrarConnection is assigned before the try, so the null check always passes; the
            // connection is closed even when connect or the removal throws.
            if (registrarConnection != null) {
                registrarConnection.close();
            }
        }
    }

    /**
     * Registers the @deviceCb for discovery callbacks with the registrar
     *
     * @param deviceCb Callback structure that will be used by the registrar to call you back.
     * @throws TException
     */
    public static void addRegistrarCallback(DeviceCallback deviceCb) throws TException {
        addRegistrarCallback(deviceCb, null);
    }

    /**
     * Registers the @deviceCb for discovery callbacks with the registrar
     *
     * @param deviceCb       Callback structure that will be used by the registrar to call
     *                       you back.
     * @param connectHandler A connect handler that the client can use to tell
     *                       WhisperLink what to do once this registration call is complete.
     * @throws TException
     */
    public static void addRegistrarCallback(DeviceCallback deviceCb, Connection.ConnectCompleteHandler<Registrar.Iface> connectHandler) throws TException {
        // This overload connects immediately, so getClient is usable here; the connection is
        // closed after the handler runs, so the handler must not keep using the client.
        Connection<Registrar.Iface, Registrar.Client> registrarConnection = getRegistrarConnection();
        try {
            registrarConnection.getClient().addRegistrarListener(deviceCb);
            if (connectHandler != null) {
                connectHandler.connectSuccess(registrarConnection.getClient());
            }
        } finally {
            registrarConnection.close();
        }
    }

    public static TCommunicationChannelFactory getInternalCommChannelFactory() throws TTransportException {
        String internalChannelId = PlatformManager.getPlatformManager().getDefaultInternalChannel();
        TInternalCommunicationChannelFactory tcomm = TTransportManager.getTransportManager().getInternalChannel(internalChannelId);
        // When the platform's default internal channel is not registered, the first channel in the
        // transport manager's list is used instead.
        if (tcomm == null) {
            // Fall back to the first available internal channel
            TInternalCommunicationChannelFactory[] otherChannels = TTransportManager.getTransportManager().getInternalChannels();
            // Throws only when no internal channel exists at all.
            if (otherChannels == null || otherChannels.length == 0) {
                throw new TTransportException("No transport found");
            }
            return otherChannels[0];

        }
        return tcomm;
    }

    public static boolean containsService(List<Description> descriptions, String sid) {
        if (descriptions == null) {
            return false;
        }
        for (Description description : descriptions) {
            // Uses a substring match, not equality, so "amzn.dmgr" also matches any sid that
            // contains it.
            if (description.sid.contains(sid)) {
                Log.debug(TAG, "service id=" + description.sid);
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true if the provided device is same as the local (this) device.
     */
    public static boolean isLocalDevice(Device device) {
        // Uses getPlatform here, while the other lookups use getPlatformManager; with no platform
        // the device is reported as remote.
        PlatformManager platformManager = PlatformManager.getPlatform();
        if (platformManager != null) {
            return platformManager.isLocalDevice(device);
        }

        return false;

    }

    /**
     * Returns true if the DeviceUUID given matches this device's UUID
     * (i.e., that this is a local device request)
     */
    public static boolean isLocalDevice(String deviceUUID) {

        if (StringUtil.isEmpty(deviceUUID)){
            return false;
        } else {
            // Returns false when no platform manager exists, because the local UUID is then null.
            return deviceUUID.equals(getLocalDeviceUUID());
        }
    }

    /**
     * Returns the local device.
     */
    public static Device getLocalDevice(boolean isPublic) {
        PlatformManager platformManager = PlatformManager.getPlatformManager();
        if (platformManager != null) {
            return platformManager.getLocalDevice(isPublic);
        }
        return null;
    }

    /** Returns the local device's UUID */
    public static String getLocalDeviceUUID() {

        PlatformManager platformManager = PlatformManager.getPlatformManager();
        if (platformManager != null) {
            return platformManager.getLocalDeviceUUID();
        }

        return null;

    }

    /**
     * Returns the {@link Device} matching the given UUID, or null if none match.
     *
     * @param uuid
     * @return
     */
    public static Device getDevice(String uuid) {
        if (StringUtil.isEmpty(uuid))
            return null;
        Device device = null;
        Connection<Registrar.Iface, Registrar.Client> connection = null;
        try {
            connection = WhisperLinkUtil.getRegistrarConnection();
            device = WhisperLinkUtil.getDevice(uuid, connection.getClient());
        } catch (TException t) {
            Log.warning(TAG, "Cannot obtain device object from Registrar, uuid=" + uuid);
        } finally {
            if (connection != null)
                connection.close();
        }
        return device;
    }

    /*
     * Module visible lookup through the given Registrar client
     */
    static Device getDevice(String uuid, Registrar.Iface registrar) throws TException {
        return registrar.getDevice(uuid);
    }

    public static void whisperlinkConsumerInit(String amazonId) {

        if (StringUtil.isEmpty(amazonId)) {
            return;
        }
        Connection<Registrar.Iface, Registrar.Client> connection = null;
        try {
            connection = WhisperLinkUtil.getRegistrarConnection();
            connection.getClient().whisperlinkConsumerInit(amazonId);
        } catch (TException e) {
            Log.error(TAG, "Exception when initializing whisperlink consumer :" + amazonId, e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Returns the common description for the Registrar.
     *
     * @return
     */
    public static Description getRegistrarServiceDescription() {
        Description registrarServiceDesc = new Description();
        registrarServiceDesc.sid = "amzn.reg";
        registrarServiceDesc.accessLevel = 3;
        registrarServiceDesc.version = 1;
        return registrarServiceDesc;
    }

    /**
     * Returns the DeviceManager service id.
     */
    public static String getDeviceManagerServiceId() {
        return "amzn.dmgr";
    }

    /**
     * Returns the DeviceManager service description.
     */
    public static Description getDeviceManagerServiceDescription() {
        Description deviceManagerSD = new Description();
        deviceManagerSD.sid = "amzn.dmgr";
        deviceManagerSD.accessLevel = AccessLevel.ALL.getValue();
        deviceManagerSD.setVersion((short) 2);
        deviceManagerSD.setMinSupportedVersion((short) 2);

        return deviceManagerSD;
    }

    public static Description getStateProviderServiceDescription() {
        Description serviceDescription = new Description();
        serviceDescription.sid = STATE_PROVIDER_IDENTIFIER;
        serviceDescription.friendlyName = STATE_PROVIDER_SHORT_IDENTIFIER;
        serviceDescription.accessLevel = AccessLevel.LOCAL.getValue();
        serviceDescription.setVersion(STATE_PROVIDER_VERSION);
        serviceDescription.setMinSupportedVersion(STATE_PROVIDER_MIN_SUPPORTED_VERSION);
        return serviceDescription;

    }

    /**
     * Constructs a new UTF8 string. Should not really happen as the system should always support this Charset.
     *
     * @param arr byte array to create the string from.
     * @return string created from the byte array
     */
    public static String newUTF8String(byte[] arr) {
        try {
            // UTF8 is always available on Java platforms, so the checked exception is wrapped
            // rather than declared.
            return new String(arr, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns bytes representing a UTF8 string. Should not really happen as the system should always support this Charset.
     *
     * @param str string to get the bytes from.
     * @return bytes representing the string
     */
    public static byte[] getBytes(String str) {
        try {
            return str.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Only a WhisperLink transport carries the peer's name and UUID; any other transport, or null,
     * gives null.
     */
    public static Device getRequestingDevice(TTransport transport) {
        if (transport == null || !(transport instanceof TWhisperLinkTransport)) {
            return null;
        } else {
            TWhisperLinkTransport whisperlinkTransport = (TWhisperLinkTransport) transport;
            Device device = new Device();
            device.friendlyName = whisperlinkTransport.getFriendlyName();
            device.uuid = whisperlinkTransport.getUUID();

            return device;
        }
    }

    public static boolean serviceRequiresConnInfo(int serviceFlags) {
        return ThriftEnumBitFieldUtil.contains(serviceFlags, Flags.REQUIRE_DEVICE_CONN_INFO);
    }

    /**
     * Creates a default WPServer using the provided WPProcessors.
     *
     * @param name        the name for the server
     * @param processors  processors associated with the server.
     * @param maxThreads  maximum worker threads allowed. 0 implies no threads created.
     * @param readerFactory reader factory for the data exporter service.
     * @return the WPServer initialized with the defaults and provided processors.
     */
    public static WPServer createDefaultServer(String name, WPProcessor[] processors, int maxThreads, DataReaderFactory readerFactory) {
        return new WPServer(buildDefaultServerArgs(name, processors, maxThreads, readerFactory));
    }

    public static WPServer createDefaultServer(String name, WPProcessor[] processors) {
        return createDefaultServer(name, processors, DEFAULT_MAX_THREADS, null);
    }

    public static WPServer createDefaultServer(WPProcessor[] processors) {
        return createDefaultServer((String) null, processors);
    }

    public static WPServer createDefaultServer(WPProcessor[] processors, int maxThreads) {
        return createDefaultServer(null, processors, maxThreads, null);
    }

    public static WPServer createDefaultServer(String name, WPProcessor[] processors, int maxThreads) {
        return createDefaultServer(name, processors, maxThreads, null);
    }

    public static WPServer.Args buildDefaultServerArgs(String name, WPProcessor[] processors) {
        return buildDefaultServerArgs(name, processors, DEFAULT_MAX_THREADS, null);
    }

    public static WPServer.Args buildDefaultServerArgs(String name, WPProcessor[] processors, int maxThreads, DataReaderFactory readerFactory) {
        List<WPProcessor> wpProcessors = new ArrayList<>();
        // Adding processors specified by the user.
        for(WPProcessor processor : processors) {
            // Null processors are skipped; an empty array yields a server with only the exporter,
            // if the platform supports one.
            if(processor != null) {
                wpProcessors.add(processor);
                Log.info(TAG, "Adding processor to WPServer :" + processor + ": is data provider :" + processor.isDataProvider());
            }
        }
        // Adding the data provider service if the platform supports data provider feature.
        if(PlatformManager.getPlatformManager().isFeatureSupported(DataExporterFactory.class)) {
            WPProcessor dataExporterProcessor = PlatformManager.getPlatformManager().getFeature(DataExporterFactory.class)
                    .buildExporterService(processors, readerFactory);
            if(dataExporterProcessor != null){
                wpProcessors.add(dataExporterProcessor);
            }
        }
        return new WPServer.Args(wpProcessors).
                maxWorkerThreads(maxThreads).name(name);
    }

    /**
     * Returns a WPEN ID for a given service and activity ids.
     * This ID can be used in the the {@link ActivityKey} object to refer to a particular service.
     * This used within WhisperLink as well.
     * @param serviceId
     * @param activityId
     * @return
     */
    public static String getWPENId(String serviceId, String activityId) {
        if (serviceId == null) {
            return null;
        }

        // With no activity the WPEN id is just the service id, which parses back with a null
        // activity.
        if (activityId == null) {
            return serviceId;
        }

        // The id is the service id, the delimiter, then the activity id; getActivityKeyFromWPENId
        // reverses this split.
        StringBuilder wpEnId = new StringBuilder(serviceId);
        wpEnId.append(WPEN_ID_DELIMITER).append(activityId);
        return wpEnId.toString();
    }

    public static String getWPENId(String serviceId) {
        return getWPENId(serviceId, null);
    }

    public static BasicActivityKey getActivityKeyFromWPENId(String wpenId) {
        if (wpenId == null || wpenId.length() == 0) {
            return null;
        }
        // Only the first delimiter splits the id; any later delimiter stays inside the activity
        // id.
        int index = wpenId.indexOf(WPEN_ID_DELIMITER);
        String service = wpenId;
        String activity = null;
        if (index != -1) {
            // Example: "svc##amzn_wplay##act" gives service "svc" and activity "act";
            // "svc##amzn_wplay##" gives an empty activity, which is stored as null.
            int wpIdStart = index + WPEN_ID_DELIMITER.length();
            service = wpenId.substring(0, index);
            activity = wpenId.substring(wpIdStart);
            if (activity == null || activity.length() == 0) {
                activity = null;
            }
        }
        Log.info(TAG, "Publisher Id :" + service + ": Activity Id :" + activity);
        BasicActivityKey activityKey = new BasicActivityKey(service);
        activityKey.activityId = activity;
        return activityKey;
    }

    /**
     * Returns the lowest authentication level associated with the service.
     *
     * Guest is checked first, then Family, then Account.
     * Amazon + Local + Hidden = 0
     */
    public static Integer getLowestAuthenticationLevel(Description description) {
        int accessLevelBitfield = description.getAccessLevel();
        // Checked from lowest to highest, so a bitfield holding several levels reports the most
        // permissive one; GUEST plus ACCOUNT gives 100.
        if (ThriftEnumBitFieldUtil.contains(accessLevelBitfield, AccessLevel.GUEST)) {
            return 100;
        } else if (ThriftEnumBitFieldUtil.contains(accessLevelBitfield, AccessLevel.FAMILY)) {
            return 1000;
        } else if (ThriftEnumBitFieldUtil.contains(accessLevelBitfield, AccessLevel.ACCOUNT)) {
            return 1337;
        }
        // Services with none of guest, family or account bits, such as local, hidden or
        // Amazon-only ones, get 0.
        return 0;
    }

    /**
     * Returns true if the service is broadcastable. Local and Hidden types of services
     * are not broadcastable.
     * @param accessLevelBitfield
     * @return
     */
    public static boolean isServicePublic(int accessLevelBitfield) {
        return !ThriftEnumBitFieldUtil.containsAny(accessLevelBitfield,
                new AccessLevel[]{AccessLevel.LOCAL, AccessLevel.HIDDEN});
    }

    /**
     * Returns true if the service is broadcastable. Local and Hidden types of services
     * are not broadcastable.
     */
    public static boolean isServicePublic(Description description) {
        // A null description counts as not public.
        return description != null ? isServicePublic(description.getAccessLevel()) : false;
    }

    public static boolean isDeviceManagerService(Description description)
    {
        if(description != null)
            return isDeviceManagerService(description.sid);
        return false;
    }
    public static boolean isDeviceManagerService(String sid)
    {
        // Compares against the fixed "amzn.dmgr" sid; a null sid returns false.
        if(WhisperLinkUtil.getDeviceManagerServiceDescription().getSid().equals(sid))
            return true;
        return false;
    }

    /**
     * Returns the authentication level on which hints were observed that
     * would be helpful in authenticating the {@link Device}.
     *
     * The local device's FamilyHint and AccountHint settings are compared against the
     * corresponding hints received as part of the {@link Device} object.
     *
     * @param remote
     * @return
     */
    public static int getHintedAuthLevel(Device remote) {
        return getHintedAuthLevel(remote, getLocalDevice(true));
    }

    /**
     * Returns the authentication level on which hints were observed that
     * would be helpful in authenticating the {@link Device}.
     *
     * The local device's FamilyHint and AccountHint settings are compared against the
     * corresponding hints received as part of the {@link Device} object.
     *
     * @param remote
     * @param local
     * @return
     */
    public static int getHintedAuthLevel(Device remote, Device local) {

        // The local device is always treated as account level regardless of its hints.
        if(isLocalDevice(remote))
            return 1337;

        int authLevel = 0;

        // local must be non-null; getLocalDevice can return null when there is no platform
        // manager, which would throw here.
        final String myAccountHint = local.getAccountHint();
        final String myFamilyHint = local.getFamilyHint();

        // An account hint match wins over a family match; a null local hint never matches even if
        // the remote hint is also null.
        if(myAccountHint != null && myAccountHint.equals(remote.getAccountHint())) {
            authLevel = 1337;
        } else if(myFamilyHint != null && myFamilyHint.equals(remote.getFamilyHint())) {
            authLevel = 1000;
        }


        return authLevel;
    }

    /**
     * Returns true if the authenticationLevel is enough to access the service.
     *
     * <b>Remember: </b> <i>authenticationLevel = Integer.max(associatedEndpointAuthLevel,
     *                      {@link #getHintedAuthLevel(Device)} for the context})</i>
     *
     * 0 is public access right and is given to any service that is hidden, local and
     * does not require account credential verification.
     *
     * 1337 is account access level.
     *
     * Access levels between 0 and 1337 are below account level.
     */
    public static boolean isServiceWithinAccessLevel(Description description, int authenticationLevel) {

        int serviceAuthLevel = getLowestAuthenticationLevel(description);

        // A caller with level 0 may still reach services whose lowest level is 100 (guest), so
        // guest services are open to unauthenticated callers; any other case needs the caller's
        // level to be at least the service level.
        if (authenticationLevel == 0 &&
                (serviceAuthLevel == 0 || serviceAuthLevel == 100)) {
            // the service has no credential requirement. its in PUBLIC range and is clearly available.
            return true;
        } else {
            // otherwise the authentication level must reach the service's level
            return serviceAuthLevel <= authenticationLevel;
        }
    }

    /**
     * Returns true if the ConnectionRequest requires encryption for the
     * connection. Otherwise, returns false.
     */
    public static boolean connectionRequiresEncryption(int conRequestBitfield) {
        return ThriftEnumBitFieldUtil.contains(conRequestBitfield, Security.EXTERNAL_ENCRYPTION);
    }

    /**
     * Returns true if the security bitfield requires internal encryption.
     */
    public static boolean serviceRequiresInternalEncryption(int security) {
        return ThriftEnumBitFieldUtil.contains(security, Security.INTERNAL_ENCRYPTION);
    }

    /**
     * Returns true if the ConnectionRequest requires authentication of the
     * connection request (against a remote device).
     */
    public static boolean serviceRequiresAuthentication(int serviceBitfield) {

        return ThriftEnumBitFieldUtil.containsAny(serviceBitfield,
                new AccessLevel[] {AccessLevel.FAMILY, AccessLevel.ACCOUNT, AccessLevel.GUEST});
    }

    /**
     * Returns true if the ConnectionRequest requires a high bandwidth direct
     * connection.
     */
    public static boolean serviceAllowsDirectConnection(int serviceFlags) {
        return ThriftEnumBitFieldUtil.contains(serviceFlags, Flags.HIGH_BANDWIDTH);
    }

    /**
     * Returns true if the Description requires the service signing key to be Amazon in order for the connection to be allowed.
     */
    public static boolean serviceRequiresAmazonSigning(Description description) {
        return ThriftEnumBitFieldUtil.contains(description.getAccessLevel(), AccessLevel.AMAZON);
    }

    public static boolean serviceRequiresAuthenticatedEncryption(final Description description) {
        return ThriftEnumBitFieldUtil.contains(description.getSecurity(), Security.AUTHENTICATED_EXTERNAL_ENCRYPTION);
    }

    public static boolean serviceRequiresEncryption(final Description description) {
        return ThriftEnumBitFieldUtil.contains(description.getSecurity(), Security.SERVICE_ENCRYPTION);
    }

    /**
     * Clean out a verification value of disallowed characters
     *
     * @param value
     * @return
     */
    private static String cleanseVerficationFieldValue(String value) {
        // Commas separate the key:value pairs in verification data, so a comma inside the sid
        // would split a field; it is replaced with '?'.
        return value.replace(',', '?');
    }

    public static String buildVerificationData(Description description) {
        String result = null;
        //If signing with Amazon sign using strings here.
        if (serviceRequiresAmazonSigning(description)) {
            // Example: sid "a,b" with the AMAZON bit set gives "sid:a?b,aa:y"; without the bit the
            // result is null.
            result = VERIFIED_SID + ":" + cleanseVerficationFieldValue(description.getSid()) + "," + USE_AMAZON_APP_KEY + ":" + "y";
        }

        return result;
    }


    /**
     * Looks up the description of a connection request. This should be used by the service to look
     * up connection information in this callback. This assumes that the filter has only
     * provide a single device.
     *
     * @param fil
     * @return
     */
    public static Description quickDescriptionLookup(final DescriptionFilter fil) {
        // The filter must name a device; the lookup assumes the filter resolves to a single
        // description.
        if (fil.getDevice() == null) {
            throw new IllegalArgumentException("Filter must specify device for description lookup");
        }

        Connection<Registrar.Iface, Registrar.Client> registrarConnection = null;
        List<Description> descriptionList = null;
        try {
            registrarConnection = WhisperLinkUtil.getRegistrarConnection();
            descriptionList = registrarConnection.getClient().getFilteredServices(fil);
        } catch (TException e) {
            Log.error(TAG, "Failed to get Registrar Connection in description lookup",e);
        } finally {
            if (registrarConnection != null) {
                registrarConnection.close();
            }
        }

        // Anything other than exactly one match, including an empty list or a failed registrar
        // call, returns null.
        if (descriptionList == null || descriptionList.size() != 1) {
            return null;
        }

        return descriptionList.get(0);
    }

    /**
     * Method to check whether the given description is a callback.
     *
     * @param description
     * @return true if callback, false otherwise.
     */
    public static boolean isCallback(Description description) {
        return description != null ? isCallback(description.getSid()) : false;
    }

    /**
     * Method to check whether the given description is a callback.
     * <ul><b>Android</b>
     * <li>If there is a ConnectCallback, Description.sid = wlink_cb_ + Callback
     * ID + _ + packageName</li>
     * </ul>
     * <ul><b>iOS or C++</b>
     * <li>If there is a ConnectCallback, Description.sid = cb_ + Callback ID</li>
     * </ul>
     *
     * @param sid
     * @return true if callback, false otherwise.
     */
    public static boolean isCallback(String sid) {
        if (StringUtil.isEmpty(sid)) {
            return false;
        }

        // Both the Android "wlink_cb_" prefix and the shorter "cb_" prefix mark a callback.
        if (sid.startsWith(CALLBACK_PREFIX) || sid.startsWith(IOS_CALLBACK_PREFIX)) {
            return true;
        }

        return false;
    }

    /**
     * Method to check whether the given service description is a service.
     *
     * @param description
     * @return true if service, false otherwise.
     */
    public static boolean isService(Description description) {
        if (description == null)
            return false;

        String sid = description.getSid();
        if (StringUtil.isEmpty(sid)) {
            return false;
        }

        if (isCallback(sid)) {
            return false;
        }

        return true;
    }

    public static String convertProtocolToString(TProtocol prot) {
        if (prot instanceof TBinaryProtocol) {
            return DEFAULT_PROTOCOL;
        }
        if (prot instanceof TCompactProtocol) {
            return "cp";
        }
        if (prot instanceof TJSONProtocol) {
            return "jp";
        }
        if (prot instanceof TSimpleJSONProtocol) {
            Log.error(TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
            return "sjp";
        }
        return null;
    }

    public static TProtocol convertStringToProtocol(String str, TTransport transporty) {
        // "sjp" is rejected by isProtocolSupported, so it never reaches a constructor even though
        // convertProtocolToString can produce it.
        if (StringUtil.isEmpty(str) || !isProtocolSupported(str)) {
            return null;
        }

        if (DEFAULT_PROTOCOL.equals(str)) {
            return new TBinaryProtocol(transporty);
        }
        if ("cp".equals(str)) {
            return new TCompactProtocol(transporty);
        }
        if ("jp".equals(str)) {
            return new TJSONProtocol(transporty);
        }
        return null;
    }

    public static boolean isProtocolSupported(String protocol) {
        if (DEFAULT_PROTOCOL.equals(protocol)) {
            return true;
        }
        if ("cp".equals(protocol)) {
            return true;
        }
        if ("jp".equals(protocol)) {
            return true;
        }
        if ("sjp".equals(protocol)) {
            Log.error(TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
            return false;
        }
        return false;
    }

    public static TProtocol getDefaultProtocol(TTransport transport){
        return new TBinaryProtocol(transport);
    }

    public static TProtocol getWhisperLinkHeaderInputProtocol(TTransport transport) throws TException{
        // Header protocols must wrap the raw transport; a WhisperLink transport is rejected with
        // an exception.
        if (transport instanceof TWhisperLinkTransport) {
            throw new TException("Must use base layer transport for reading and writing connection headers");
        }
        return new TWhisperLinkHTTPRequestHeaderProtocol(transport);
    }

    public static TProtocol getWhisperLinkHeaderOutputProtocol(TTransport transport) throws TException{
        if (transport instanceof TWhisperLinkTransport) {
            throw new TException("Must use base layer transport for reading and writing response headers");
        }
        return new TWhisperLinkHTTPResponseHeaderProtocol(transport);
    }

    public static String supportedProtocolsCSV(){
        return DEFAULT_PROTOCOL
                + "," + "cp"
                + "," + "jp";
    }

    /**
     * Prints the device UUID and it's type (local/remote).<br>
     * Format:<code>"[device: local={true|false}, uuid={SAMPLE_DEVICE_UUID}]"</code>
     *
     * @param device
     * @return A String representation of the device object.
     * @deprecated usages to be replaced with {@link WhisperLinkUtil#getFormattedDeviceUuid(Device)}.
     */
    @Deprecated
    public static String printDeviceUuid(Device device) {
        return getFormattedDeviceUuid(device);
    }

    /**
     * Prints the device UUID and it's type (local/remote).<br>
     * Format:<code>"[device: local={true|false}, uuid={SAMPLE_DEVICE_UUID}]"</code>
     *
     * @param device
     * @return A formatted String representation of the device object.
     */
    public static String getFormattedDeviceUuid(Device device) {
        if (device == null) {
            return "[device=null]";
        }
        boolean isLocal = WhisperLinkUtil.isLocalDevice(device);
        StringBuffer sb = new StringBuffer("[device: ");
        sb.append("local=").append(isLocal).append(", ");
        sb.append("uuid=").append(device.getUuid());
        sb.append(']');

        return sb.toString();
    }

    /**
     * Prints the device UUID, it's type (local/remote) and the routes associated with the device.<br>
     * Format:<code>"[device: local={true|false}, uuid={SAMPLE_DEVICE_UUID}, routes={DEVICE_ROUTES}]"</code>
     *
     * @param device
     * @return A String representation of the device object.
     * @deprecated usages to be replaced with {@link WhisperLinkUtil#getFormattedDeviceUuidAndRoutes(Device)}.
     */
    @Deprecated
    public static String printDeviceUuidAndRoutes(Device device) {
        return getFormattedDeviceUuidAndRoutes(device);
    }

    /**
     * Prints the device UUID, it's type (local/remote) and the routes associated with the device.<br>
     * Format:<code>"[device: local={true|false}, uuid={SAMPLE_DEVICE_UUID}, routes={DEVICE_ROUTES}]"</code>
     *
     * @param device
     * @return A formatted String representation of the device object.
     */
    public static String getFormattedDeviceUuidAndRoutes(Device device) {
        if (device == null) {
            return "[device=null]";
        }
        final StringBuffer sb = new StringBuffer(getFormattedDeviceUuid(device));
        // Drops the closing ']' written by getFormattedDeviceUuid so the routes can be appended
        // inside the same bracket.
        sb.deleteCharAt(sb.length() - 1);
        // The routes are taken from a deep copy because getLogSafeRoutes unsets the "inet" URI in
        // place; passing the live map would strip the URI from the caller's device.
        sb.append(", routes=").append(getLogSafeRoutes(device.deepCopy().getRoutes())).append(']');
        return sb.toString();
    }

    private static String getLogSafeRoutes(final Map<String, Route> routes) {
        if (routes == null) {
            return "";
        }
        if (!routes.containsKey("inet")) {
            return routes.toString();
        }
        // The inet route's URI is removed before printing so it never reaches the log; this
        // mutates the map it is given.
        final Route wlinkRoute = routes.get("inet");
        wlinkRoute.unsetUri();
        return routes.toString();
    }

    /**
     * Prints the device UUID, it's type (local/remote) and the routes associated with the device.<br>
     * Format:<code>"[devicecb: device=[device: local={true|false}, uuid={SAMPLE_DEVICE_UUID}, routes={DEVICE_ROUTES}], cb={SERVICE_NAME}, channel={CHANNEL_ID}, connInfo={CONN_INFO}]"</code>
     *
     * @param deviceCB
     * @return A String representation of the deviceCB object.
     * @deprecated usages to be replaced with {@link WhisperLinkUtil#getFormattedDeviceCallback(DeviceCallback)}.
     */
    @Deprecated
    public static String printDeviceCallback(DeviceCallback deviceCB) {
        return getFormattedDeviceCallback(deviceCB);
    }

    /**
     * Prints the device UUID, it's type (local/remote) and the routes associated with the device.<br>
     * Format:<code>"[devicecb: device=[device: local={true|false}, uuid={SAMPLE_DEVICE_UUID}, routes={DEVICE_ROUTES}], cb={SERVICE_NAME}, channel={CHANNEL_ID}, connInfo={CONN_INFO}]"</code>
     *
     * @param deviceCB
     * @return A formatted String representation of the deviceCB object.
     */
    public static String getFormattedDeviceCallback(DeviceCallback deviceCB) {
        if (deviceCB == null) {
            return "[devicecb=null]";
        }
        final StringBuffer sb = new StringBuffer("[devicecb: ");
        sb.append("device=").append(getFormattedDeviceUuid(deviceCB.getDevice())).append(", ");
        sb.append("cb=").append(deviceCB.getCallbackService()).append(", ");
        sb.append("channel=").append(deviceCB.getCommChannelId()).append(", ");
        sb.append("connInfo=").append(deviceCB.getConnInfo());
        sb.append(']');

        return sb.toString();
    }

    public static void verifyConnectivity(List<Device> devices) {
        Connection<Registrar.Iface, Registrar.Client> connection = null;
        try {
            connection = getRegistrarConnection();
            // getRegistrarConnection has already connected, so this calls connect a second time on
            // the same connection.
            Registrar.Iface registrar = connection.connect();
            registrar.verifyConnectivity(devices);
        } catch (TException e) {
            Log.error(TAG, "Could not connect to Registrar", e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    public static void refreshDeviceInCallback(DeviceCallback callback) {
        // callback and its device must be non-null; if the registrar has no device for the uuid,
        // the callback keeps its old device.
        Device device = WhisperLinkUtil.getDevice(callback.device.getUuid()); //get device from Registrar.
        if (device == null) {
            Log.debug(TAG, "Cannot refresh device " + WhisperLinkUtil.getFormattedDeviceUuid(callback.device) + " as it is not present in Registrar.");
        } else {
            callback.setDevice(device);
        }
    }

    public static boolean checkConnectivity(Device device, String commChannelId, int timeoutMillis) {
        boolean result = true;
        Description deviceManagerService = getDeviceManagerServiceDescription();
        Connection<DeviceManager.Iface, DeviceManager.Client> connection =
                new Connection<>(device, deviceManagerService, new DeviceManager.Client.Factory(), false);
        try {
            DeviceManager.Iface connect = connection.connect(commChannelId, null, timeoutMillis);
            if (connect == null) {
                result = false;
            }
        } catch (TException e) {
            Log.warning(TAG, "cannot connect to DeviceManager of device: " + WhisperLinkUtil.getFormattedDeviceUuid(device));
            result = false;
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return result;
    }

    /**
     * Method to extract package name from the Sid. It assumes that the Sid is received from amazon devices or ouput of
     * getSid() on Callback service object
     *
     * @param sid
     * @return package name if it is found inside the sid. Returns sid if sid does not look like a callback. Returns null
     * if it can not find a package name.
     */
    public static String extractPackageName(String sid) {
        if (!isCallback(sid)) {
            return sid;
        }

        // Reached only for callback sids, so sid is non-empty here; the iOS "cb_" form carries no
        // package name.
        if (!StringUtil.isEmpty(sid) && sid.startsWith(IOS_CALLBACK_PREFIX)) {
            // iOS callback does not allow specifying a package name.
            return null;
        }

        // Android callback sids end in "_" + package name, so the text after the last underscore
        // is taken; a package name containing an underscore would be cut at that underscore.
        int pos = sid.lastIndexOf(CALLBACK_DELIMITER);
        // pos > 0 rather than >= 0 so an underscore at index 0 yields null; since the sid starts
        // with "wlink_cb_", a match is always found past the prefix.
        if (pos > 0) {
            return sid.substring(pos + 1);
        }
        return null;
    }

    /**
     * Method to extract Amazon device type from the Device object.
     * This can be used to identify the kind of device: ie. Fire_tv etc.
     *
     * @param device device.
     * @return device type if present, null otherwise.
     */
    public static String getAmazonDeviceType(Device device) {
        // device must be non-null; an empty type string is reported as null.
        ExtendedInfo exInfo = device.getExInfo();
        if (exInfo == null) {
            return null;
        }
        Dictionary capabilities = exInfo.getCapabilities();
        if (capabilities == null) {
            return null;
        }
        Map<String, String> entries = capabilities.getEntries();
        if (entries == null) {
            return null;
        }
        String type = entries.get("dev.amazon.device.type");
        if (StringUtil.isEmpty(type)) {
            return null;
        }
        return type;
    }

    /**
     * Method to extract Tcomm Device Serial from the Device object.
     * This can be used to identify devices when TCOMM APIs are being used.
     *
     * @param device device.
     * @return tcomm device serial if present, null otherwise.
     */
    public static String getTcommDeviceSerial(Device device) {
        // Uses the isSet checks, so a missing device, exInfo or capabilities all give null; an
        // empty serial is returned as is.
        if (device == null || !device.isSetExInfo()) {
            return null;
        }

        ExtendedInfo exInfo = device.getExInfo();
        if (!exInfo.isSetCapabilities()) {
            return null;
        }

        Map<String, String> entries = exInfo.getCapabilities().getEntries();
        if (entries == null) {
            return null;
        }

        return entries.get(TCOMM_DEVICE_SERIAL);
    }

    public static String truncateAppData(String appData, String tag) {
        // Truncation counts UTF-16 chars, so a surrogate pair at the 1024 boundary can be split.
        if (!StringUtil.isEmpty(appData) && appData.length() > APP_DATA_MAX_LENGTH) {
            Log.warning(tag, String.format("AppData too long, truncating to supported length %d", APP_DATA_MAX_LENGTH));
            return appData.substring(0, APP_DATA_MAX_LENGTH);
        }

        return appData;
    }

    public static String hash(String data) {

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(data.getBytes("UTF-8"));

            // Signum 1 makes the digest a non-negative magnitude, and "%064x" left-pads with zeros
            // so the result is always 64 hex characters; a digest with leading zero bytes would
            // otherwise print shorter.
            return String.format("%064x", new BigInteger(1, hash));

        } catch (Exception e) {
            Log.error(TAG, "hash", e);
            return "";
        }
    }

}
