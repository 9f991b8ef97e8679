/*
 * Runs an HTTP-style handshake over a Thrift transport before any service traffic flows through
 * it. On the client side, open() builds a "POST /whisperlink HTTP/1.0" request carrying device,
 * service, protocol, channel and connection headers and writes it to the delegate. The first read
 * then parses the server's status line and response headers, and any code other than 200 is thrown
 * as a WPTException. On the server side, open() reads and parses that request, validates it, and
 * asks the handler and the registrar whether to accept it; the status line and any queued response
 * headers go out on the first write, flush or error path through checkAndWrite. After the
 * handshake, reads pass straight to the delegate, while writes are gathered in a fixed-size
 * buffer. The firstRead, firstWrite and isConnected flags carry the handshake state, so open has
 * to run before reads and writes.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WPDeviceUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import org.apache.thrift.TException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * One instance plays either the client or the server role, chosen by isClient, and both roles
 * share the same delegate: first for the header exchange, then for the payload.
 */
public class TWhisperLinkTransport extends TLayeredTransport implements PeerAppIdProvider {
    private static final String TAG = "TWhisperLinkTransport";

    /**
     * Version given to the placeholder Description when no service is supplied, so a client that
     * never sets one sends "-1" as the service-version header.
     */
    protected static final short DEFAULT_SERVICE_VERSION = -1;

    /**
     * The server finds this prefix with indexOf rather than requiring it at offset 0, so any bytes
     * before it in the request string are ignored.
     */
    public static final String HTTP_CMD_PREFIX = "POST /whisperlink ";
    public static final String HTTP_TYPE_PREFIX = "HTTP/";
    public static final String HTTP_VERSION = "1.0";
    /**
     * Produces "HTTP/1.0", which is used both in the client's request line and in the server's
     * status line.
     */
    public static final String HTTP_CMD_VERSION = HTTP_TYPE_PREFIX + HTTP_VERSION;

    /**
     * Header names are matched exactly against keys in a HashMap, so a peer that sends the same
     * name in a different letter case is treated as if the header were missing.
     */
    public static final String HTTP_HEADER_SERVICE_UUID = "x-amzn-svc-uuid";
    public static final String HTTP_HEADER_SERVICE_VERSION = "x-amzn-svc-version";
    public static final String HTTP_HEADER_DEVICE_UUID = "x-amzn-dev-uuid";
    public static final String HTTP_HEADER_DEVICE_NAME = "x-amzn-dev-name";
    public static final String HTTP_HEADER_DEVICE_TYPE = "x-amzn-dev-type";
    public static final String HTTP_HEADER_DEVICE_VERSION = "x-amzn-dev-version";
    public static final String HTTP_HEADER_CLIENT_APP_ID = "x-amzn-cli-app-id";
    public static final String HTTP_HEADER_SERVICE_PROTOCOL = "x-amzn-protocol";
    public static final String HTTP_HEADER_SUPPORTED_PROTOCOLS = "x-amzn-avail-prots";
    public static final String HTTP_HEADER_ASSOCIATED_TRANSPORT_ID = "x-amzn-assoc-trans-id";
    /**
     * Response header through which the server returns the connection info of an associated
     * transport; the client uses it to build its own end of that transport.
     */
    public static final String HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO = "x-amzn-assoc-trans-port";
    public static final String HTTP_HEADER_LOCAL_PUBLIC_KEY = "x-amzn-loc-pub-key";
    public static final String HTTP_HEADER_REMOTE_PUBLIC_KEY = "x-amzn-rem-pub-key";
    public static final String HTTP_HEADER_CONNECTION_VERSION = "x-amzn-connection-version";
    public static final String HTTP_HEADER_SERVICES_HASH = "x-amzn-svc-hash";
    public static final String HTTP_HEADER_CONNECTION_METADATA = "x-amzn-connection-metadata";
    public static final String HTTP_HEADER_ACCOUNT_HINT = "x-amzn-account-hint";
    public static final String HTTP_HEADER_AMAZON_DEVICE_TYPE = "x-amzn-amzn-dev-type";
    public static final String HTTP_HEADER_DIRECT_APP_CONNECTION = "x-amzn-app-conn";
    public static final String HTTP_RESPONSE_DIRECT_APP_CONNECTION_INFO = "x-amzn-app-conn-info";

    public static final String HEADER_VALUE_UNKNOWNPROTOCOL = "UNKNOWN-PROTOCOL";
    /**
     * The exclusive bound for nextInt, so connection ids range from "0" to "8191" and two
     * connections can share an id.
     */
    private static final int MAX_RANDOM_NUMBER = 8192;
    protected static final String HTTP_HEADER_CONNECTION_ID = "x-amzn-connection-id";
    /**
     * Shared by every instance for generating connection ids.
     */
    private static Random randomNumberGenerator = new Random();

    public static final String HTTP_HEADER_CHANNEL_ID = "x-amzn-channel";
    /**
     * States of the parseHeaders scanner: the key start and key body are followed by the value
     * start and value body, and END waits for CRLF before the next key.
     */
    private static final int KEY_START = 0;
    private static final int KEY_BODY = 1;
    private static final int VAL_START = 2;
    private static final int VAL_BODY = 3;
    private static final int END = 4;
    /**
     * Sentinel for "no code yet". checkAndWrite turns it into 200 before sending, and doFirstRead
     * treats a parsed -1 as 400.
     */
    public static final int HTTP_RESPONSE_NOT_SET = -1;
    public static final int HTTP_OK = 200;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_URI_TOO_LONG = 414;
    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    public static final int HTTP_SERVER_BUSY = 503;
    public static final int HTTP_WP_CORE_BUSY = 504;
    /**
     * Codes above 504 are specific to this protocol; getWPTExceptionByErrorCode maps them on the
     * client side.
     */
    public static final int HTTP_NO_CALLER_DEVICE = 505;
    public static final int HTTP_DIRECT_CONNECTION_UNSUPPORTED = 506;
    public static final int HTTP_DIRECT_CONNECTION_RESPONSE_ERROR = 507;
    /**
     * Only an initial capacity for the request-header map; the map grows if more headers arrive.
     */
    protected static final int NUMBER_OF_HEADER_ITEMS = 10;

    /**
     * On the server, this is looked up by id from the TTransportManager's open transports. On the
     * client, it is built from the server's response info in checkAndRead. When set, it is opened
     * after the handshake and closed together with this transport.
     */
    protected TTransport associatedTransport;
    protected String associatedTransportId;
    /**
     * Never null after construction, because the constructor substitutes a placeholder. On the
     * server, its sid is overwritten with the client's requested service.
     */
    protected Description service;
    protected Device localDevice;
    protected Device remoteDevice;
    protected String channel;
    /**
     * A null value or "bp" means the default protocol: no protocol header is sent, and
     * getClientProtocol falls back to the default.
     */
    protected String clientProtocolString;
    /**
     * Built lazily by getClientProtocol. It is reset to null whenever clientProtocolString is
     * replaced, so the next call rebuilds it.
     */
    protected TProtocol clientProtocol;
    /**
     * Becomes true only after the side-specific handshake step has succeeded. isOpen also requires
     * the delegate to be open.
     */
    protected AtomicBoolean isConnected = new AtomicBoolean();
    /**
     * Built by initHeaders and written once by clientOpenRequest.
     */
    protected StringBuilder headers;
    protected String error;
    protected boolean isClient;
    protected WhisperLinkConnHandler handler;
    protected HandshakeCompleteHandler handshakeDoneHandler;
    /**
     * Both flags start true. checkAndRead and checkAndWrite clear them on first use, so the
     * handshake read and write happen at most once, except when checkAndWrite restores firstWrite
     * after a dropped peer.
     */
    protected boolean firstRead;
    protected boolean firstWrite;
    /**
     * On a server, this is the code that will be sent to the client. On a client, it is the code
     * parsed from the server's reply.
     */
    protected int responseCode;
    //Client: Responses headers we get back from Server
    //Server: Response headers that will be written back to the client
    protected Map<String, String> responseHeaders;
    /**
     * Gates three things: whether headers read from the peer may overwrite channel and keys,
     * whether writeConnectionHeaders copies anything, and whether the constructor skips fetching
     * an auth token (the token is fetched only when this is false).
     */
    protected boolean canChangeConnectionValues;
    /**
     * Starts as a random number string. The server replaces it with the client's
     * x-amzn-connection-id value, which is null when the client omitted that header.
     */
    protected String connectionIdentifier;
    /**
     * Authentication level returned by validateHeaders on the server, or copied from another
     * transport by writeConnectionHeaders.
     */
    protected int currentAuthLevel;
    protected int connectionInfoVersion;
    protected String servicesHash;
    protected String connectionMetadata;
    protected String accountHint;
    protected String amazonDeviceType;

    protected String localPublicKey;
    protected String remotePublicKey;

    /**
     * Opaque token object obtained from SecureTransportFeature. It is only passed back to that
     * feature, both to render token headers and to validate the peer.
     */
    protected Object accessToken;
    /**
     * Built lazily by getDeviceFromHeader and cached after that.
     */
    protected Device deviceFromHeader;
    protected String clientAppId;
    protected boolean directAppConnectionRequest;
    protected String directAppConnectionInfo;

    /**
     * Holds writeBufferPosition valid bytes waiting to reach the delegate. Both fields are guarded
     * by writeBufferLock.
     */
    protected byte[] writeBuffer;
    protected int writeBufferPosition;
    /**
     * Capacity of the write buffer. A single write longer than this bypasses the buffer.
     */
    private static final int MAX_BUFFER_SIZE = 1470;
    private final Object writeBufferLock = new Object();

    /**
     * Client side constructor.
     *
     * @param delegate
     * @param service
     * @param localDevice
     * @param remoteDevice
     * @param channel
     * @param clientProtocol
     * @param connectionInfoVersion
     */
    public TWhisperLinkTransport(TTransport delegate, String associatedTransportId, Description service, Device localDevice, Device remoteDevice, String channel, String clientProtocol, String servicesHash, int connectionInfoVersion, String connectionMetadata, String accountHint, String amazonDeviceType) {
        // Client role: isClient is true, there is no handler, and canChangeValues is false, so the
        // constructor may fetch an auth token for the remote device.
        this(delegate, associatedTransportId, service, localDevice, remoteDevice, true, null, null, channel, clientProtocol, false, servicesHash, connectionInfoVersion, connectionMetadata, accountHint, amazonDeviceType);
    }

    /**
     * Server side constructor.
     *
     * @param delegate
     * @param handler
     * @param channel
     * @param canChangeValues
     */
    public TWhisperLinkTransport(TTransport delegate, WhisperLinkConnHandler handler, String channel, boolean canChangeValues) {
        // Server role: the service and devices start as placeholders and are filled from the
        // client's request headers in serverOpenResponse. The remaining connection info starts
        // null, with version 0.
        this(delegate, null, null, null, null, false, handler, null, channel, null, canChangeValues, null, 0, null, null, null);
    }

    public TWhisperLinkTransport(TTransport delegate, Description service, Device localDevice, boolean isClient, WhisperLinkConnHandler handler, HandshakeCompleteHandler handshakeDoneHandler, String channel, String clientProtocol, boolean canChangeValues) {
        // Variant without a remote device or connection info; connectionInfoVersion starts at 0.
        this(delegate, null, service, localDevice, null, isClient, handler, handshakeDoneHandler, channel, clientProtocol, canChangeValues, null, 0, null, null, null);
    }

    /**
     * TWhisperLinkTransport constructor.
     *
     * @param delegate             - Transport to open service connection.
     * @param service              - Service to get connected to.
     * @param localDevice          - Device described in the connection headers.
     * @param remoteDevice         - Device on the other side of the connection.
     * @param isClient             - Whether we are client or server
     * @param handler              - handler to be used for connection.
     * @param handshakeDoneHandler
     * @param channel              - channel for connection.
     * @param clientProtocol
     * @param canChangeValues      - true, if headers parameter set for read.
     */
    public TWhisperLinkTransport(TTransport delegate,
                                 String associatedTransportId,
                                 Description service,
                                 Device localDevice,
                                 Device remoteDevice,
                                 boolean isClient,
                                 WhisperLinkConnHandler handler,
                                 HandshakeCompleteHandler handshakeDoneHandler,
                                 String channel,
                                 String clientProtocol,
                                 boolean canChangeValues,
                                 String servicesHash,
                                 int connectionInfoVersion,
                                 String connectionMetadata,
                                 String accountHint,
                                 String amazonDeviceType) {
        super(delegate);

        this.associatedTransportId = associatedTransportId;
        this.service = service;
        // The placeholder has a null sid, so initHeaders skips the service-uuid header. Later
        // calls to getSid and getVersion also never dereference null.
        if (service == null) {
            this.service = new Description(null, null, 0, 0, 0, DEFAULT_SERVICE_VERSION);
        }

        this.clientProtocolString = clientProtocol;
        this.clientProtocol = null;

        this.localDevice = localDevice;
        // On the server, this object ends up holding the calling device's uuid, name, type and
        // version, copied from the request headers, not this device's own values.
        if (localDevice == null) {
            this.localDevice = new Device();
        }

        // Only a client sends its app id. A server learns the peer's app id from the
        // x-amzn-cli-app-id header.
        if (isClient) {
            this.clientAppId = PlatformManager.getPlatformManager().getAppId();
        }

        this.remoteDevice = remoteDevice;
        this.delegate = delegate;
        this.isClient = isClient;
        this.handler = handler;
        this.handshakeDoneHandler = handshakeDoneHandler;
        this.channel = channel;
        this.firstRead = true;
        this.firstWrite = true;

        this.responseHeaders = null;
        this.headers = null;
        this.isConnected.set(false);

        this.responseCode = HTTP_RESPONSE_NOT_SET;

        this.canChangeConnectionValues = canChangeValues;

        this.writeBuffer = new byte[MAX_BUFFER_SIZE];
        this.writeBufferPosition = 0;

        // Example: if nextInt returns 517, the connection id is "517". The id is logged on both
        // sides and sent in x-amzn-connection-id.
        this.connectionIdentifier = Integer.toString(randomNumberGenerator.nextInt(MAX_RANDOM_NUMBER));
        this.servicesHash = servicesHash;
        this.connectionInfoVersion = connectionInfoVersion;
        this.connectionMetadata = connectionMetadata;
        this.accountHint = accountHint;
        this.amazonDeviceType = amazonDeviceType;

        this.currentAuthLevel = 0;

        this.deviceFromHeader = null;

        // A token is fetched only when values are fixed and the platform offers the secure
        // transport feature. If fetching fails, the error is logged and accessToken stays null, so
        // initHeaders adds no token headers.
        if (!canChangeValues && PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            SecureTransportFeature stf = (SecureTransportFeature) PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);
            try {
                accessToken = stf.getAuthTokenIfNeeded(remoteDevice, this.service, delegate);
            } catch (TTransportException e) {
                Log.error(TAG, "Error getting authToken", e);
            }
        }

        Log.debug(TAG, "Created TWhisperLinkTransport.  Token?" + Boolean.toString(accessToken != null));
    }

    /**
     * Utility method for appending a header, and its value into the connection header string. Values containing CRLF are rejected.
     *
     * @param headers
     * @param header
     * @param value
     */
    protected void appendHeader(StringBuilder headers, String header, String value) {
        // A null value is skipped without logging, so callers can pass optional fields directly.
        if (value == null) {
            return; //Don't add this category if null!
        }

        // A CRLF inside the value would end the header line early, and the peer's parser would
        // read the rest as another header. The whole header is therefore dropped and logged.
        if (value.contains("\r\n")) {
            Log.error(TAG, "Attempted inserting invalid header (contains CRLF)- " + header + ':' + value);
            return;
        }

        // Writes "key:value\r\n" with no space after the colon; parseHeaders would also skip
        // leading spaces in the value.
        headers.append(header);
        headers.append(":");
        headers.append(value);
        headers.append("\r\n");
    }

    /**
     * Method initHeaders. It automatically creates connection header string.
     */
    private void initHeaders() {
        // Starts from a fresh builder, so calling this again rebuilds the request rather than
        // appending to it.
        headers = new StringBuilder();
        // The request begins with the line "POST /whisperlink HTTP/1.0\r\n"; every header line
        // below follows it.
        headers.append(HTTP_CMD_PREFIX);
        headers.append(HTTP_CMD_VERSION);
        headers.append("\r\n");

        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_DEVICE_UUID, localDevice.getUuid());
        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_DEVICE_NAME, localDevice.getFriendlyName());
        // String.valueOf of an int is never null, so device type and version are always sent, as
        // "0" for a freshly created Device.
        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_DEVICE_TYPE, String.valueOf(localDevice.getDeviceType()));
        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_DEVICE_VERSION, String.valueOf(localDevice.getExtProtocolVersion()));
        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_CLIENT_APP_ID, this.clientAppId);
        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_SERVICE_UUID, this.service.getSid());
        // Short.toString yields "-1" when the placeholder description is in use.
        appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_SERVICE_VERSION, Short.toString(this.service.getVersion()));

        // Omitting the header for "bp" works because a server that sees no protocol header keeps
        // the default protocol.
        if (clientProtocolString != null && !"bp".equals(clientProtocolString)) {
            //The default protocol is not sent.
            appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_SERVICE_PROTOCOL, clientProtocolString);
        }

        // The feature's string is appended as it is, without appendHeader's checks, so it has to
        // supply complete header lines with their own CRLF endings.
        if (accessToken != null && PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            SecureTransportFeature feature = (SecureTransportFeature) PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);
            String tokenString = feature.getHeadersForToken(accessToken);
            Log.debug(TAG, "Extra Headers:" + tokenString);
            headers.append(tokenString);
        }

        //Authentication Headers
        if (!StringUtil.isEmpty(localPublicKey) && !StringUtil.isEmpty(remotePublicKey)) {
            this.appendHeader(headers, HTTP_HEADER_LOCAL_PUBLIC_KEY, localPublicKey);
            this.appendHeader(headers, HTTP_HEADER_REMOTE_PUBLIC_KEY, remotePublicKey);
        }

        if (this.channel != null) {
            this.appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_CHANNEL_ID, this.channel);
        }

        //Append associated transport id
        if (associatedTransportId != null) {
            appendHeader(headers, TWhisperLinkTransport.HTTP_HEADER_ASSOCIATED_TRANSPORT_ID, this.associatedTransportId);
        }

        // The connection id and version are always sent; the version is "0" unless a connection
        // info version was given.
        appendHeader(headers, HTTP_HEADER_CONNECTION_ID, this.connectionIdentifier);
        appendHeader(headers, HTTP_HEADER_CONNECTION_VERSION, String.valueOf(connectionInfoVersion));
        // Each of these four is optional and is left out when null.
        appendHeader(headers, HTTP_HEADER_CONNECTION_METADATA, connectionMetadata);
        appendHeader(headers, HTTP_HEADER_SERVICES_HASH, servicesHash);
        appendHeader(headers, HTTP_HEADER_ACCOUNT_HINT, accountHint);
        appendHeader(headers, HTTP_HEADER_AMAZON_DEVICE_TYPE, amazonDeviceType);

        // The header is added only when set, with the value "true"; the server reads it back with
        // Boolean.parseBoolean.
        if (directAppConnectionRequest) {
            appendHeader(headers, HTTP_HEADER_DIRECT_APP_CONNECTION, new Boolean(true).toString());
        }

        Log.info(TAG, String.format("Initiating connection to Service: %s Connection Id: %s Channel: %s", this.service.getSid(), this.connectionIdentifier, this.channel));
        // A blank line ends the header block, which parseHeaders ignores because that line
        // contains no colon.
        headers.append("\r\n");
    }

    /**
     * Hook that does nothing in this class; a subclass may override it.
     */
    protected void appendAdditionalHeaders(StringBuilder headers) {
        // do nothing by default
    }

    /**
     * Method getLocalPublicKey - get Local public key
     */
    public String getLocalPublicKey() {
        return localPublicKey;
    }

    /**
     * Method getRemotePublicKey - get Remote public key
     */
    public String getRemotePublicKey() {
        return remotePublicKey;
    }

    /**
     * Method getServiceId - get Service ID
     */
    public String getServiceId() {
        // On a server, after open, this is the sid the client asked for.
        return service.getSid();
    }

    /**
     * Method getUUID - get Device UUID which is set as Local Device
     */
    public String getUUID() {
        // On a server, after open, this is the calling device's uuid taken from the request
        // headers.
        return localDevice.getUuid();
    }

    /**
     * Method getAccountHint - get Device Account hint
     */
    public String getAccountHint() {
        return accountHint;
    }

    /**
     * Method getFriendlyName - get Device FriendlyName which is set as Local Device
     */
    public String getFriendlyName() {
        return localDevice.getFriendlyName();
    }

    /**
     * Method getDevicType - get Device Type which is set as Local Device
     */
    public int getDevicType() {
        // Like getUUID, this reflects the caller's declared type on a server after open.
        return localDevice.getDeviceType();
    }

    /**
     * Method getChannel - get channel ID
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Method getClientProtocol - get protocol which will be used by client
     */
    public TProtocol getClientProtocol() {
        // The protocol wraps this transport, not the delegate, so protocol reads and writes still
        // pass through checkAndRead and checkAndWrite. serverOpenResponse may already have set it.
        if (null == clientProtocol) {
            clientProtocol = this.getClientProtocol(this);
        }
        return clientProtocol;
    }

    /**
     * Method getClientProtocol - get protocol which will be used with transport. Requested or Default.
     *
     * @param transport Transport to be used to read and write with protocol.
     */
    private TProtocol getClientProtocol(TTransport transport) {
        // convertStringToProtocol can return null for an unrecognised name; serverOpenResponse
        // treats that as an unsupported protocol.
        if (clientProtocolString != null && !"bp".equals(clientProtocolString)) {
            return WhisperLinkUtil.convertStringToProtocol(clientProtocolString, transport);
        }

        return WhisperLinkUtil.getDefaultProtocol(transport);
    }

    /**
     * Method getConnectionIdentifier - get ID which is randomly generated per connection
     */
    public String getConnectionIdentifier() {
        return this.connectionIdentifier;
    }

    /**
     * Method getClientAppId - get App ID which is provided by the requester.
     */
    public String getClientAppId() {
        return clientAppId;
    }

    /**
     * This method is used by server side to validate the connection headers received from a client side. If a header
     * is missing or invalid, it throws a WPTException.
     *
     * @param httpHeaders - connection headers which received by client
     * @throws org.apache.thrift.TException
     * @returns the highest authentication level known for the device.
     */
    protected int validateHeaders(HashMap<String, String> httpHeaders) throws TException {

        // The service uuid and device uuid are both required. Missing ones fail with codes 602 and
        // 603 before any other check runs.
        if (httpHeaders.get(HTTP_HEADER_SERVICE_UUID) == null) {
            throw new WPTException(602, "Invalid ServiceID in header");
        }

        if (httpHeaders.get(HTTP_HEADER_DEVICE_UUID) == null) {
            throw new WPTException(603, "Invalid Device UUID in header");
        }

        // The service version is optional, but when present it has to fit a short. For example,
        // "3" passes, while "70000" or "abc" throws NumberFormatException and becomes code 601.
        if (httpHeaders.containsKey(HTTP_HEADER_SERVICE_VERSION)) {
            try {
                Short.valueOf(httpHeaders.get(HTTP_HEADER_SERVICE_VERSION));
            } catch (NumberFormatException e) {
                throw new WPTException(601, "Invalid version in header");
            }
        }

        String respChannel = httpHeaders.get(HTTP_HEADER_CHANNEL_ID);
        // The client's channel replaces the current one only when values may change and the header
        // is non-empty.
        if (!StringUtil.isEmpty(respChannel) && canChangeConnectionValues) {
            this.channel = respChannel;
        }

        Log.debug(TAG, "validateHeaders channel:" + channel + ";delegate:" + this.delegate);

        // Without the secure transport feature, every caller gets authentication level 0.
        if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {

            // A token is already held and values are changeable, so validation is skipped and the
            // level stored earlier is reused.
            if (null != accessToken && canChangeConnectionValues) {
                //Connection has been opened as client, use the current level.
                return this.currentAuthLevel;
            } else {

                SecureTransportFeature feature = (SecureTransportFeature) PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);

                // A token carried in the headers takes precedence; otherwise the stored token is
                // passed for validation.
                Object tAccessToken = feature.getAuthTokenFromHeaders(httpHeaders);

                AuthenticationFeature.AuthResult result = feature.getAuthResultFromHeaders(this.delegate, tAccessToken == null ? accessToken : tAccessToken, channel, httpHeaders);

                // Throws on any non-success result, possibly after sending an error status to the
                // client.
                checkAuthenticationResultAndThrow(result);

                // The stored token is replaced only by one that arrived in the headers; a failed
                // validation never reaches this line.
                if (tAccessToken != null) {
                    accessToken = tAccessToken;
                }

                // On success, the feature's currentHighLevel becomes this connection's
                // authentication level.
                return result.currentHighLevel;
            }
        } else {
            return 0;
        }
    }

    /**
     * A null result throws without sending any response. Of the failure codes, five first send a
     * status: UNKNOWN_DEVICE sends 505, and the other four send 401. Any other failure throws
     * without writing a response. A SUCCESS result returns normally.
     */
    void checkAuthenticationResultAndThrow(AuthenticationFeature.AuthResult result) throws TTransportException, AuthorizationException {
        if (result == null) {
            Log.metric(null, "TOKEN_VALIDATION_RESULT_NULL", Log.LogHandler.Metrics.COUNTER, 1.0);
            Log.warning(TAG, "checkToken returned null result. Responding back with UNAUTHORIZED failure.");
            throw new AuthorizationException("checkToken returns null result");
        }

        if (!AuthenticationFeature.AuthResultCode.SUCCESS.equals(result.result)) {
            boolean sendResponse = false;
            int errorCode = HTTP_UNAUTHORIZED;

            if (AuthenticationFeature.AuthResultCode.INVALID_AUTHORIZATION_RECORD.equals(result.result)) {

                Log.warning(TAG, "Request used invalid token. Responding back with UNAUTHORIZED failure.");
                sendResponse = true;
            } else if (AuthenticationFeature.AuthResultCode.NO_AUTHORIZATION_RECORD.equals(result.result)) {
                Log.warning(TAG, "Request expected local device to have a record, it did not. Responding back with UNAUTHORIZED failure.");
                sendResponse = true;
            } else if (AuthenticationFeature.AuthResultCode.NOT_AUTHORIZED.equals(result.result)) {
                Log.warning(TAG, "Requesting device access level too low. Responding back with UNAUTHORIZED failure.");
                sendResponse = true;
            } else if (AuthenticationFeature.AuthResultCode.INVALID_NONCE.equals(result.result)) {
                Log.warning(TAG, "Requesting device has invalid nonce. Responding back with UNAUTHORIZED failure.");
                sendResponse = true;
            } else if (AuthenticationFeature.AuthResultCode.UNKNOWN_DEVICE.equals(result.result)) {
                Log.warning(TAG, "Requesting device is not known. Responding back with HTTP_NO_CALLER_DEVICE failure.");
                errorCode = HTTP_NO_CALLER_DEVICE;
                sendResponse = true;
            }

            // The metric name uses the enum ordinal; for example, ordinal 3 counts under
            // "TOKEN_VALIDATION_RESULT_3".
            Log.metric(null, "TOKEN_VALIDATION_RESULT_" + (result.result == null ? "null" : result.result.ordinal()), Log.LogHandler.Metrics.COUNTER, 1.0);

            // Sending the status here clears firstWrite, so the later checkAndWrite in
            // serverOpenResponse's catch writes nothing. The first code, for example 505, is the
            // one the client sees.
            if (sendResponse) {
                this.responseCode = errorCode;
                this.checkAndWrite();
            }

            throw new AuthorizationException("Token invalid, error: " + (result.result == null ? "null" : result.result.ordinal()));
        }
    }

    /**
     * This is a helper method for parsing connection headers. Parsed information stored in a dictionary which passed by a
     * reference.
     *
     * @param headers  - Output param used as dictionary to store information about connection header.
     * @param startPos - Input param for position which connection headers started.
     * @param data     - Input param. Connection headers contain information exchanged between sides. This method parses from startPos in this data to get
     *                 the values of the connection headers.
     */
    protected void parseHeaders(Map<String, String> headers, int startPos, String data) {

        // Scans one character at a time and records "key:value" pairs that end in CR. For example,
        // "a: b\r\nc:\r\n" yields {a=b, c=""}. A later duplicate key overwrites an earlier one,
        // and a final value without a CR is never stored.
        int currentPosition = startPos;
        int keyStartIndex = -1;
        String key = null;
        // Holds the previous character, so END can recognise a CR followed by LF.
        char backPressure = 0;

        int state = KEY_START;
        while (currentPosition < data.length()) {
            char currentChar = data.charAt(currentPosition);

            switch (state) {
                case KEY_START: {
                    // Leading spaces are skipped. Any other character starts a key, including the
                    // CR of the closing blank line; since that key never reaches a colon, it is
                    // discarded.
                    if (currentChar != ' ') {
                        keyStartIndex = currentPosition;
                        state = KEY_BODY;
                    }
                }
                break;

                case KEY_BODY: {
                    // The key ends at the first colon and keeps any spaces before it, so "a :b"
                    // gives key "a ". Later colons belong to the value: "host:1:2" gives host=1:2.
                    if (currentChar == ':') {
                        key = data.substring(keyStartIndex, currentPosition);
                        keyStartIndex = -1;
                        state = VAL_START;
                    }
                }
                break;

                case VAL_START: {
                    //key:\r\n
                    if (currentChar == '\r') {
                        headers.put(key, "");
                        state = END;
                    } else if (currentChar != ' ') {
                        keyStartIndex = currentPosition;
                        state = VAL_BODY;
                    }
                }
                break;

                // Characters up to the CR are kept as they are, including trailing spaces.
                case VAL_BODY: {
                    //key:value\r\n
                    if (currentChar == '\r') {
                        //End of header token val
                        String value = data.substring(keyStartIndex, currentPosition);

                        headers.put(key, value);
                        state = END;
                    }
                    break;
                }
                case END: {
                    //Only CRLF starts the next header
                    if (currentChar == '\n' && backPressure == '\r') {
                        keyStartIndex = -1;
                        state = KEY_START;
                    }
                }
                break;
            } //end switch

            backPressure = currentChar;
            currentPosition++;
        }
    }

    /*
     * SERVER side: reads the connection headers sent by the client.
     */
    protected String readConnectionHeaders() throws TException {
        // Uses the same header input protocol that clientOpenRequest writes with, so both ends
        // frame the request string the same way.
        TProtocol transport = WhisperLinkUtil.getWhisperLinkHeaderInputProtocol(this.delegate);
        return transport.readString();
    }

    /**
     * CLIENT side: reads the response headers sent by the server.
     *
     * @return
     * @throws TException
     */
    private String readResponseHeaders() throws TException {
        // Paired with checkAndWrite, which writes the server's reply through the header output
        // protocol.
        TProtocol transport = WhisperLinkUtil.getWhisperLinkHeaderOutputProtocol(this.delegate);

        return transport.readString();

    }

    /**
     * This method called from a server side to parse connection headers which received from client, then send a response back
     * to a client.
     */
    protected void serverOpenResponse() throws TException {
        // These locals shadow the fields of the same names. Assignments to the fields therefore
        // use "this.", and the status actually sent is this.responseCode.
        int responseCode = HTTP_RESPONSE_NOT_SET;

        String sid = null;
        String name = null;
        String uuid = null;
        String type = null;
        String tChannel = null;

        String localPublicKey = null;
        String remotePublicKey = null;

        String clientProtocol = null;
        String associatedTransportId = null;
        String version = null;

        HashMap<String, String> requests = new HashMap<String, String>(NUMBER_OF_HEADER_ITEMS);

        String appConnection = null;

        String requestString;
        try {

            requestString = this.readConnectionHeaders();
            // Marks the incoming header block as consumed, so checkAndRead never tries to read it
            // again.
            firstRead = false;

        } catch (TWPProtocolException e) {

            // A malformed request frame still gets a 400 reply before the error is rethrown.
            this.responseCode = HTTP_BAD_REQUEST;
            this.checkAndWrite();
            throw new TTransportException(e);

        } catch (TTransportException e) {

            // Transport errors of type 5 become WPTException 699; every other type is wrapped and
            // rethrown.
            switch (e.getType()) {
                case 5: {
                    throw new WPTException(699, "Remote side has terminated connection prematurely");
                }
                default: {
                    throw new TTransportException(e);
                }
            }

        } catch (TException e) {
            throw new TTransportException(e);
        }

        /*
         * Assumption that this is a POST command and that we have fairly well behaved client who sends connection-headers as well.
         */

        int cmdIndex = requestString.indexOf(HTTP_CMD_PREFIX);
        // Without the POST prefix no headers are parsed, so sid and the other fields stay null and
        // the request is answered with 400 below.
        if (cmdIndex != -1) {
            //Full String
            int uriIndex = cmdIndex + HTTP_CMD_PREFIX.length();

            if (uriIndex != -1) {

                //request or connection headers
                int headersIndex = requestString.indexOf("\r\n", uriIndex);
                // Headers start after the first CRLF following the prefix, which is the end of the
                // request line. Parsing starts two characters later, at the first header name.
                if (headersIndex == -1) {
                    throw new WPTException(604, "Invalid header format.");
                }
                this.parseHeaders(requests, headersIndex + 2, requestString);

                String cid = requests.get(HTTP_HEADER_CONNECTION_ID);
                // From here on, this connection logs and reports the client's id instead of its
                // own random one.
                connectionIdentifier = cid;

                Log.info(TAG, String.format("Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s", requests.get(HTTP_HEADER_DEVICE_UUID),
                        requests.get(HTTP_HEADER_SERVICE_UUID), cid, requests.get(HTTP_HEADER_CHANNEL_ID)));

                try {
                    // On failure, 401 is sent only if validateHeaders has not already written a
                    // status, because checkAndWrite writes once.
                    this.currentAuthLevel = this.validateHeaders(requests);
                } catch (Exception e) {
                    Log.warning(TAG, "Exception validating headers:", e);
                    this.responseCode = HTTP_UNAUTHORIZED;
                    this.checkAndWrite();
                    throw e;
                }

                sid = requests.get(HTTP_HEADER_SERVICE_UUID);
                name = requests.get(HTTP_HEADER_DEVICE_NAME);
                uuid = requests.get(HTTP_HEADER_DEVICE_UUID);
                type = requests.get(HTTP_HEADER_DEVICE_TYPE);
                version = requests.get(HTTP_HEADER_DEVICE_VERSION);
                clientAppId = requests.get(HTTP_HEADER_CLIENT_APP_ID);

                tChannel = requests.get(TWhisperLinkTransport.HTTP_HEADER_CHANNEL_ID);

                localPublicKey = requests.get(HTTP_HEADER_LOCAL_PUBLIC_KEY);
                remotePublicKey = requests.get(HTTP_HEADER_REMOTE_PUBLIC_KEY);

                clientProtocol = requests.get(TWhisperLinkTransport.HTTP_HEADER_SERVICE_PROTOCOL);

                associatedTransportId = requests.get(TWhisperLinkTransport.HTTP_HEADER_ASSOCIATED_TRANSPORT_ID);

                servicesHash = requests.get(HTTP_HEADER_SERVICES_HASH);
                connectionMetadata = requests.get(HTTP_HEADER_CONNECTION_METADATA);
                accountHint = requests.get(HTTP_HEADER_ACCOUNT_HINT);
                amazonDeviceType = requests.get(HTTP_HEADER_AMAZON_DEVICE_TYPE);

                appConnection = requests.get(HTTP_HEADER_DIRECT_APP_CONNECTION);

                // When the version fails to parse, the four version-dependent values are dropped
                // and connectionInfoVersion keeps its previous value (0 for a server constructor).
                String version2 = requests.get(HTTP_HEADER_CONNECTION_VERSION);
                if (version2 != null) {
                    try {
                        connectionInfoVersion = Integer.valueOf(version2);
                    } catch (NumberFormatException e) {
                        Log.error(TAG, "Could not parse Connection Info Version. Info from this connection will not be used :" + e.getMessage());
                        servicesHash = null;
                        connectionMetadata = null;
                        accountHint = null;
                        amazonDeviceType = null;
                    }
                }
            }
        }

        // The service id and the device name, uuid and type are all required. If any is missing,
        // the client gets 400 and the error code is 650.
        if (null == sid || null == name || null == uuid || null == type) {

            this.responseCode = HTTP_BAD_REQUEST;
            this.checkAndWrite();
            throw new WPTException(650, String.format("Bad request for Connection Id: %s", connectionIdentifier));
        }

        responseCode = HTTP_OK;

        StringBuilder connectionLog = new StringBuilder();
        connectionLog.append("Connection accepted for: ");
        connectionLog.append("sid: ");
        connectionLog.append(sid);
        connectionLog.append(" UUID: ");
        connectionLog.append(uuid);
        connectionLog.append(" APPID: ");
        connectionLog.append(clientAppId);
        connectionLog.append(" Device Type: ");
        connectionLog.append(type);
        connectionLog.append(" Connection Id: ");
        connectionLog.append(connectionIdentifier);
        connectionLog.append(" Channel: ");
        connectionLog.append(tChannel);
        Log.info(TAG, connectionLog.toString());

        // The handler may reject the request with its own response code.
        if (null != handler) {
            // Any code other than 200 from the handler reaches the else branch below, which sends
            // 400 rather than the handler's own code.
            responseCode = handler.handleRequest(sid, uuid, name, type);
        }

        if (responseCode == HTTP_OK) {
            try {
                // The registrar check runs only for requests the handler accepted; a failure here
                // sends 401.
                this.authenticateAsServer(sid, uuid);
            } catch (Exception e) {
                this.responseCode = HTTP_UNAUTHORIZED;
                this.checkAndWrite();
                throw e;
            }
        }

        if (responseCode == HTTP_OK) {
            this.responseCode = HTTP_OK;

            // Fills the placeholders with the caller's values; getServiceId, getUUID and
            // getDeviceFromHeader read them after this point.
            this.service.setSid(sid);

            this.localDevice.setUuid(uuid);
            this.localDevice.setFriendlyName(name);
            if (type != null) {
                this.localDevice.setDeviceType(Integer.parseInt(type));
            }
            if (version != null) {
                this.localDevice.setExtProtocolVersion(Integer.parseInt(version));
            }

            this.associatedTransportId = associatedTransportId;
            // The named transport must already be open in the TTransportManager. If it is missing,
            // the server sends 400 and throws 650. If it is found, its connection info is queued
            // as a response header for the client.
            if (associatedTransportId != null) {
                TTransportManager.TTransportExtended type2 = TTransportManager.getTransportManager().getOpenTransport(associatedTransportId);
                if (type2 == null || type2.transport == null) {
                    Log.warning(TAG, "Associated transport not available :" + associatedTransportId);
                    this.associatedTransportId = null;
                    this.responseCode = HTTP_BAD_REQUEST;
                    this.checkAndWrite();
                    throw new WPTException(650, String.format("Bad request for Connection Id: %s", connectionIdentifier));
                }
                this.associatedTransport = type2.transport;

                Log.info(TAG, "Associated transport requested :" + associatedTransportId + ". Associated transport :" + this.associatedTransport + ": string :" + type2.connInfo);
                if (!StringUtil.isEmpty(type2.connInfo)) {
                    this.setResponseHeader(HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO, type2.connInfo);
                }
            }

            //Set the requested protocol type.
            if (clientProtocol != null) {
                clientProtocolString = clientProtocol;
                this.clientProtocol = WhisperLinkUtil.convertStringToProtocol(clientProtocol, this);

                if (null == this.clientProtocol) {

                    this.responseCode = HTTP_NOT_IMPLEMENTED;
                    this.checkAndWrite();
                    throw new WPTException(605, "Unsupported Protocol: " + clientProtocolString);
                }
            }

            // The channel and keys are replaced only when values may change, and the keys only as
            // a pair.
            if (this.canChangeConnectionValues) {

                if (!StringUtil.isEmpty(tChannel)) {
                    this.channel = tChannel;
                }

                if (!StringUtil.isEmpty(localPublicKey) && !StringUtil.isEmpty(remotePublicKey)) {
                    this.localPublicKey = localPublicKey;
                    this.remotePublicKey = remotePublicKey;
                }
            }

            // parseBoolean accepts "true" in any letter case; any other value turns the flag off.
            if (null != appConnection) {
                this.setDirectAppConnectionRequest(Boolean.parseBoolean(appConnection));
            }
        } else {
            // Reached only when the handler rejected the request; the client always sees 400 here.
            this.responseCode = HTTP_BAD_REQUEST;
            this.checkAndWrite();
            throw new TTransportException(String.format("Request failed: %d for Connection Id: %s", responseCode, connectionIdentifier));
        }
    }


    /**
     * Any service whose security setting demands encryption is refused on this transport.
     */
    private void verifyAuthByService(Description d) throws TException {
        if (WhisperLinkUtil
                .connectionRequiresEncryption(d.getSecurity())) {
            throw new TTransportException(
                    "Cannot allow service requiring encryption over unsecure port.  Service:"
                            + d.getSid());
        }
    }

    /**
     * The client-side check looks only at the service description. It is protected, so a subclass
     * can replace it.
     */
    protected void authenticateAsClient(Description serv, Device dev) throws TException {
        verifyAuthByService(serv);
    }

    /**
     * Server side check, via the registrar, that the requested service exists on the local device
     * and does not require encryption.
     *
     * @param sid
     * @param uuid
     * @throws TException
     */
    protected void authenticateAsServer(String sid, String uuid) throws TException {
        // The registrar connection is closed in finally even when the lookup or the check throws.
        Registrar.Iface registrar = null;
        Connection conn = WhisperLinkUtil.getRegistrarConnection();

        try {
            registrar = (Registrar.Iface) conn.connect();
            // find the service requested
            List<Description> descs = registrar
                    .getServicesByDevice(WhisperLinkUtil.getLocalDevice(false));
            Description d = null;
            // Takes the first description whose sid matches the requested one.
            for (Description item : descs) {
                if (sid.equals(item.getSid())) {
                    d = item;
                    break;
                }
            }
            if (d == null) {
                throw new TTransportException(
                        "Verification failed.  Service not found:" + sid);
            }
            verifyAuthByService(d);

        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    public TTransport getAssociatedTransport() {
        return associatedTransport;
    }

    public boolean hasAssociatedTransport() {
        return associatedTransport==null?false : true;
    }

    /**
     * Returns null without an associated transport; otherwise it wraps that transport in the same
     * kind of protocol as the client protocol.
     */
    public TProtocol getAssociatedTransportProtocol() {
        if (associatedTransport == null) {
            return null;
        }

        return getClientProtocol(associatedTransport);
    }

    /**
     * The request is built and the service checked before any bytes are written, so a refused
     * service causes no network traffic.
     */
    protected void clientOpenRequest() throws UnsupportedEncodingException, TException {
        this.initHeaders();
        this.authenticateAsClient(this.service, this.remoteDevice);

        // The header input protocol matches what readConnectionHeaders uses on the server. The
        // flush pushes the request out at once.
        TProtocol transport = WhisperLinkUtil.getWhisperLinkHeaderInputProtocol(this.delegate);
        transport.writeString(this.headers.toString());

        this.delegate.flush();

        Log.debug(TAG, "headers written");
    }

    /*
     * This is called on a first read operation as a Client.
     * Parses the response code and fills responseHeaders.
     */
    private int doFirstRead(Map<String, String> responseHeaders) throws TTransportException {
        // Example: "HTTP/1.0 200 OK\r\nk:v\r\n\r\n" has its first space at index 8. The code runs
        // from 9 to the next space at 12, giving 200, and headers parse from index 17. A reply
        // without the "HTTP/" prefix or a space returns 400.
        String responseString = null;
        try {
            responseString = this.readResponseHeaders();
        } catch (TWPProtocolException e) {

            Log.error(TAG, "Failed reading response header in HTTP. First byte: " + e.firstByte);
            throw new TTransportException(e);

        } catch (WPTException e) {
            // WPT and transport exceptions pass through unchanged; any other TException is
            // wrapped.
            throw e;
        } catch (TTransportException e) {
            throw e;

        } catch (TException e) {
            throw new TTransportException(e);
        }

        if (responseString.startsWith(HTTP_TYPE_PREFIX)) {
            int responseIndex = responseString.indexOf(' ', HTTP_TYPE_PREFIX.length());
            if (responseIndex != -1) {

                int code = HTTP_BAD_REQUEST;
                //Start after the first space
                int ohYeahAndInTheMeantimeIgotByte = responseIndex + 1;
                //Scan for the end of the response code
                while (ohYeahAndInTheMeantimeIgotByte < responseString.length()) {
                    char iLikeToReadOnebyOneAndDigThis = responseString.charAt(ohYeahAndInTheMeantimeIgotByte);
                    // The code ends at a space, CR or LF. If none follows, code stays at 400 but
                    // the headers are still parsed.
                    if (iLikeToReadOnebyOneAndDigThis == ' ' || iLikeToReadOnebyOneAndDigThis == '\r' || iLikeToReadOnebyOneAndDigThis == '\n') {
                        try {
                            code = Integer.parseInt(responseString.substring(responseIndex + 1, ohYeahAndInTheMeantimeIgotByte));
                            // A parsed -1 would equal the "not set" sentinel, so it is reported as
                            // 400.
                            if (code == HTTP_RESPONSE_NOT_SET) {
                                Log.error(TAG, "Invalid response code in response header.");
                                code = HTTP_BAD_REQUEST;
                            }
                        } catch (NumberFormatException e) {
                            Log.error(TAG, "Failed to parse int!! :" + responseString.substring(responseIndex + 1, ohYeahAndInTheMeantimeIgotByte));
                            // An unparseable code returns 400 at once, before any response headers
                            // are parsed.
                            return HTTP_BAD_REQUEST;
                        }
                        break;
                    }

                    ohYeahAndInTheMeantimeIgotByte++;
                }

                int headersIndex = responseString.indexOf("\r\n", responseIndex);
                if (headersIndex == -1) {
                    throw new WPTException(604, "Invalid header format.");
                }

                this.parseHeaders(responseHeaders, headersIndex + 2, responseString);

                return code;
            }
        }

        return HTTP_BAD_REQUEST;
    }

    /**
     * Method setResponseCode. Applies if this is a server instance, it sets the response code to be sent to the client.
     *
     * @param responseCode
     */
    public void setResponseCode(int responseCode) {
        // On a server, this takes effect only before checkAndWrite has sent the status line.
        this.responseCode = responseCode;
    }

    /**
     * SERVER side Method setResponseHeader. Applies if this is a server instance, it sets the additional response headers to
     * be sent to the client.
     */
    public void setResponseHeader(String headerKey, String headerValue) {

        // On a server, entries are sent only if they are added before the first write. On a
        // client, checkAndRead replaces this map, so anything set earlier is lost.
        if (this.responseHeaders == null) {
            this.responseHeaders = new HashMap<String, String>(1);
        }
        this.responseHeaders.put(headerKey, headerValue);
    }

    /**
     * CLIENT side
     * Method getResponse. Applies if this is a client instance, it returns the string value for the specified header key
     *
     * @param key - header key which the value will be returned
     */
    public String getResponse(String key) {
        // On a client, this returns null until the first read has parsed the server's reply.
        return this.responseHeaders == null ? null : responseHeaders.get(key);
    }

    /**
     * Buffers the data; on the server side the response headers are written first.
     */
    @Override
    public void write(byte[] data, int offset, int length) throws TTransportException {
        // Writing before open is only logged; checkAndWrite still runs below.
        if (!this.isOpen()) {
            Log.info(TAG, "Transport not open, and writing");
        }
        // When a server cannot send its status because the peer dropped, checkAndWrite returns
        // false and this data is discarded without buffering.
        if (this.checkAndWrite()) {

            synchronized(writeBufferLock){
                if (length <= MAX_BUFFER_SIZE){
                
                    // Example: with 1400 bytes buffered, a 100-byte write would reach 1500, past
                    // 1470. The 1400 bytes are written first, and the 100 land at position 0.
                    if (writeBufferPosition + length > MAX_BUFFER_SIZE){
                        this.writeBufferToDelegate();
                    }
    
                    System.arraycopy(data, offset, writeBuffer, writeBufferPosition , length);
                    writeBufferPosition += length;
                }
                else{
                    //Write what you got so far, to avoid flush out of order
                    this.writeBufferToDelegate();
                    // An oversize write goes straight to the delegate, but only after the buffer
                    // is drained, so byte order is kept.
                    delegate.write(data, offset, length);
                }
            }
        }
    }
    
    private void writeBufferToDelegate() throws TTransportException{
        synchronized(writeBufferLock){
            // An empty buffer issues no delegate write.
            if (this.writeBufferPosition <= 0){
                return;
            }
            
            delegate.write(writeBuffer, 0, this.writeBufferPosition);
            // A fresh array replaces the one just handed to the delegate, and the position resets.
            writeBuffer = new byte[MAX_BUFFER_SIZE];
            writeBufferPosition = 0;    
        }
        
    }

    public void flush() throws TTransportException {
        if (this.checkAndWrite()) {
            // The buffer is drained before the delegate flush, so buffered bytes are sent; nothing
            // happens when checkAndWrite returns false.
            this.writeBufferToDelegate();
            if (delegate.isOpen()) {
                try {
                    delegate.flush();
                } catch (Exception e) {
                    //Flush failures on the delegate are ignored.
                }
            }
        }
    }

    @Override
    public void close() {

        // Closing an unopened or already closed transport only closes a delegate left open, so
        // close() is safe to call more than once; the buffer is flushed only while the delegate is
        // still open.
        if (!this.isOpen()) {
            if (this.delegate.isOpen()) {
                this.delegate.close();
            }
            return;
        }

        // Flushing first sends buffered bytes. The associated transport and the delegate are
        // closed in finally, even if the flush throws.
        try {
            //Try to flush data if possible
            this.flush();
        } catch (TTransportException e) {
            Log.error(TAG, "Exception when flushing", e);
        } finally {
            if (this.associatedTransport != null) {
                this.associatedTransport.close();
            }
            this.delegate.close();
        }

        Log.info(TAG, String.format("Closing connection for Service: %s on Device %s isClient: %s Connection Id: %s Channel: %s", this.service.getSid(), this.localDevice.getUuid(), this.isClient, this.connectionIdentifier, this.channel));
    }

    /**
     * Order matters: open the delegate, skip if already connected, run the side-specific
     * handshake, mark connected, and on a client read the reply before opening the associated
     * transport and notifying the handshake handler.
     */
    public void open(boolean securityEstablished) throws TTransportException {

        //In case our original open call did not open the delegate.
        if (!this.delegate.isOpen()) {
            this.delegate.open();
        }

        if (this.isConnected.get()) {
            //Already done
            return;
        }

        if (this.isClient) {
            try {

                this.clientOpenRequest();

            } catch (UnsupportedEncodingException e) {
                throw new TTransportException(e);
            } catch (WPTException e) {
                throw e;
            } catch (TException e) {

                Log.warning(TAG, "Open Failure", e);

                throw new TTransportException(e);
            }
        } else {
            try {
                this.serverOpenResponse();

            } catch (WPTException e) {
                throw e;
            } catch (TException e) {

                Log.error(TAG, "Server open error", e);
                throw new TTransportException(e);
            }
        }

        // This must precede checkAndRead, which throws when isOpen is false.
        this.isConnected.set(true);

        // Wait for the first read of the responseCode -
        //-this ensures that the other side has processed our headers
        if (this.isClient) {

            // On a client, a non-200 reply throws here, so open fails and the handshake handler is
            // not called.
            this.checkAndRead();

            if (associatedTransport != null) {
                // The client's associated transport exists only after checkAndRead has built it
                // from the reply, so it is opened here.
                associatedTransport.open();
            }
        }

        if (this.handshakeDoneHandler != null) {
            handshakeDoneHandler.handleHandshakeComplete(this.delegate);
        }

    }

    /**
     * Builds a Device from the header values held in localDevice, which on a server are the
     * caller's. It throws IllegalStateException while the uuid is null, for example before open.
     */
    private void assembleDeviceFromHeader() {
        if (localDevice.getUuid() == null) {
            throw new IllegalStateException("Cannot assemble device with a null UUID");
        }

        deviceFromHeader = new Device();
        deviceFromHeader.setUuid(localDevice.getUuid());
        deviceFromHeader.setAccountHint(accountHint);

        deviceFromHeader.setFriendlyName(localDevice.getFriendlyName());
        deviceFromHeader.setExtProtocolVersion(localDevice.getExtProtocolVersion());

        // Without a services hash, the device keeps only its uuid, account hint, name and version:
        // no routes, type or capability.
        if (StringUtil.isEmpty(servicesHash)) {
            Log.debug(TAG, "Connection from an older device. Cannot assemble device from header");
            return;
        }

        Map<String, Route> routes = new HashMap<String, Route>();
        // Routes are attached only when the channel has an external factory. If the metadata
        // yields no route, the map stays empty.
        TExternalCommunicationChannelFactory platformChannelFactory = PlatformManager.getPlatformManager().getExternalChannel(channel);
        if (platformChannelFactory != null) {
            Route route = platformChannelFactory.getRouteFromConnectionMetadata(connectionMetadata, delegate);
            if (route != null) {
                routes.put(channel, route);
            }
            deviceFromHeader.setRoutes(routes);
        }
        deviceFromHeader.setDeviceType(this.getDevicType());
        WPDeviceUtil.putCapabilitiesValue(deviceFromHeader, "dev.amazon.device.type", amazonDeviceType);
    }

    public Device getDeviceFromHeader() {
        // The device is cached, including the partial one from an early return, so later calls
        // never rebuild it.
        if (this.deviceFromHeader == null) {
            assembleDeviceFromHeader();
        }
        return deviceFromHeader;
    }

    public String getServicesHash() {
        return servicesHash;
    }

    public void open() throws TTransportException {
        this.open(false);
    }

    public boolean isOpen() {
        // Both the handshake flag and the delegate must be open; a closed delegate makes this
        // false even after a handshake.
        return this.isConnected.get() && this.delegate.isOpen();
    }

    /*
     * On the first read as a client, reads the response code and headers sent by the server.
     */
    private void checkAndRead() throws TTransportException {

        // Reading before open fails with a transport exception of type 1.
        if (!isOpen()) {
            throw new TTransportException(1);
        }

        if (firstRead) {
            // The flag is cleared before reading, so even if the first read throws, later reads go
            // straight to the delegate without retrying the reply.
            firstRead = false;

            if (isClient) {
                this.responseHeaders = new HashMap<String, String>();
                responseCode = this.doFirstRead(responseHeaders);

                Log.debug(TAG, "First read of Client. Resp=" + responseCode + ", remote?" + (delegate instanceof TSocket));

                if (responseCode != HTTP_OK) {

                    // Any code other than 200 becomes a WPTException through
                    // getWPTExceptionByErrorCode.
                    throw getWPTExceptionByErrorCode(responseCode);

                }

                if (associatedTransportId != null) {
                    // Only when this client asked for an associated transport does the server's
                    // info build it through TTransportManager.getTransport.
                    String assTransInfo = responseHeaders.get(HTTP_RESPONSE_ASSOCIATED_TRANSPORT_INFO);
                    if (!StringUtil.isEmpty(assTransInfo)) {
                        associatedTransport = TTransportManager.getTransportManager().getTransport(associatedTransportId, assTransInfo);

                        Log.info(TAG, "Response associated transport info :" + assTransInfo + ". Associated transport :" + this.associatedTransport);
                    }
                }

                if (directAppConnectionRequest) {
                    // The info is kept only for a client that requested a direct app connection
                    // and got a non-empty value back.
                    String appConnInfo = responseHeaders.get(HTTP_RESPONSE_DIRECT_APP_CONNECTION_INFO);
                    if (!StringUtil.isEmpty(appConnInfo)) {
                        this.directAppConnectionInfo = appConnInfo;
                        Log.info(TAG, "Response got for the direct application connection: " + this.directAppConnectionInfo);
                    }
                }
            }
        }
    }

    /**
     * Example: 503 maps to 1002 with the busy message. Codes not listed, such as 414, give -1 with
     * the generic message.
     */
    public static WPTException getWPTExceptionByErrorCode(int responseCode) {

        int errorCode = -1;
        String msg = "Unknown error returned from server";

        if (responseCode == HTTP_BAD_REQUEST) {
            errorCode = 650;
            msg = "Sever unable to parse connection request";

        } else if (responseCode == HTTP_NOT_IMPLEMENTED) {
            errorCode = 605;
            msg = "Server unable to use specified connection protocols";

        } else if (responseCode == HTTP_SERVER_BUSY) {
            errorCode = 1002;
            msg = "Server busy. Doesn't accept new connections";

        } else if (responseCode == HTTP_WP_CORE_BUSY) {
            errorCode = 1001;
            msg = "WP Core busy. Doesn't accept new connections";
        } else if (responseCode == HTTP_NOT_FOUND) {
            errorCode = 1003;
            msg = "Remote service can't be found or started.";
        } else if (responseCode == HTTP_INTERNAL_ERROR) {
            errorCode = 1004;
            msg = "Remote service internal error";
        } else if (responseCode == HTTP_UNAUTHORIZED) {
            errorCode = 1005;
            msg = "Remote device authentication error";
        } else if (responseCode == HTTP_NO_CALLER_DEVICE) {
            errorCode = 1008;
            msg = "Caller device can't be found on remote device";
        } else if (responseCode == HTTP_DIRECT_CONNECTION_UNSUPPORTED
                || responseCode == HTTP_DIRECT_CONNECTION_RESPONSE_ERROR) {
            errorCode = 1013;
            msg = "Failed to get direct application connection";
        }

        WPTException e = new WPTException(errorCode, msg);
        return e;
    }

    /*
     * On the first write as a server, sends the response code and headers to the client.
     * Returns false if they could not be written because the client dropped the connection.
     */
    public synchronized boolean checkAndWrite() throws TTransportException {
        if (firstWrite) {

            // Also ensures that a second call after an error status writes nothing, so the first
            // code sent stands.
            firstWrite = false; // Set early so we don't recursively enter.
            if (!isClient) {
                // A server that writes without choosing a code reports 200.
                if (this.responseCode == HTTP_RESPONSE_NOT_SET) {
                    this.responseCode = HTTP_OK;
                }

                // Send response headers back
                StringBuilder headers = new StringBuilder(256);
                headers.append(HTTP_TYPE_PREFIX);
                headers.append(HTTP_VERSION);
                headers.append(' ');
                headers.append(this.responseCode);
                headers.append(' ');
                headers.append(this.responseCode == HTTP_OK ? "OK" : "Fail");
                headers.append('\r');
                headers.append('\n');

                if (responseHeaders != null && responseHeaders.size() != 0) {

                    for (Map.Entry<String, String> entry : this.responseHeaders.entrySet()) {
                        headers.append(entry.getKey());
                        headers.append(':');
                        headers.append(entry.getValue());
                        headers.append('\r');
                        headers.append('\n');
                    }
                }

                headers.append('\r');
                headers.append('\n');

                try {
                    TProtocol protocol = WhisperLinkUtil.getWhisperLinkHeaderOutputProtocol(this.delegate);
                    protocol.writeString(headers.toString());
                    this.delegate.flush();
                } catch (TTransportException e) {
                    // For types 0 and 1, firstWrite is restored so a later write retries, and
                    // false tells write and flush to skip their data.
                    if (e.getType() == 0 || e.getType() == 1) {
                        // Client sent a one way call and dropped the connection.
                        Log.debug(TAG, "Unable to write accept message back to client. This is a normal condition if client sent a one-way communication and dropped the connection.");
                        this.firstWrite = true; // The response was not written.
                        return false;
                    } else {
                        throw e;
                    }

                } catch (TException e) {
                    throw new TTransportException(e);
                }
            }
        }

        return true;
    }

    public int getResponseCode() throws TTransportException {
        // On a client, the first call triggers reading the server's reply; like read, it throws if
        // the transport is not open.
        this.checkAndRead();
        return responseCode;
    }

    public int read(byte[] data, int offset, int length) throws TTransportException {

        // The first read on a client consumes the reply header block before any payload bytes are
        // returned.
        this.checkAndRead();

        return delegate.read(data, offset, length);
    }

    public int readAll(byte[] data, int offset, int length) throws TTransportException {

        this.checkAndRead();

        return delegate.readAll(data, offset, length);
    }

    /**
     * Copies the connection header values from the given transport into this one.
     *
     * @param wpTransport - TWhisperLinkTransport whose connection values are copied
     */
    public void writeConnectionHeaders(TWhisperLinkTransport wpTransport) {
        // Copies another transport's handshake values into this one's own service and device
        // objects through setters. It works only when values may change; otherwise it logs an
        // error and changes nothing.
        if (this.canChangeConnectionValues) {
            this.service.setSid(wpTransport.service.getSid());

            this.localDevice.setUuid(wpTransport.localDevice.getUuid());
            this.localDevice.setFriendlyName(wpTransport.localDevice.getFriendlyName());
            this.localDevice.setDeviceType(wpTransport.localDevice.getDeviceType());
            this.localDevice.setExtProtocolVersion(wpTransport.localDevice.getExtProtocolVersion());

            this.clientAppId = wpTransport.clientAppId;
            this.channel = wpTransport.channel;
            this.currentAuthLevel = wpTransport.currentAuthLevel;

            this.clientProtocolString = wpTransport.clientProtocolString;
            // Reset so getClientProtocol rebuilds from the copied protocol string.
            this.clientProtocol = null;

            this.connectionIdentifier = wpTransport.connectionIdentifier;
            this.connectionInfoVersion = wpTransport.connectionInfoVersion;
            this.connectionMetadata = wpTransport.connectionMetadata;
            this.servicesHash = wpTransport.servicesHash;
            this.accountHint = wpTransport.accountHint;
            this.amazonDeviceType = wpTransport.amazonDeviceType;

            this.localPublicKey = wpTransport.localPublicKey;
            this.remotePublicKey = wpTransport.remotePublicKey;

            this.accessToken = wpTransport.accessToken;

            this.directAppConnectionInfo = wpTransport.directAppConnectionInfo;
            this.directAppConnectionRequest = wpTransport.directAppConnectionRequest;

            // An internal token is created only when the delegate supports authentication and no
            // token was copied. If the lookup fails, no token is set, and the failure is logged.
            if (isTransportAuthenticationSupported(this.delegate) && this.accessToken == null){
                try{									
		    Description generated = null;
		    try{
			generated = WhisperLinkUtil.quickDescriptionLookup(new DescriptionFilter(this.service.getSid(), WhisperLinkUtil.getLocalDevice(false)));
		    }catch (Exception e){
			Log.warning(TAG, "quickDescriptionLookup failed.", e);
		    }

		    if (generated== null){
			Log.error(TAG, "Skipping authToken. Failed to create Description during writeConnectionHeaders for service "+this.service.getSid());
		    }
		    else{		    
                        if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
                            SecureTransportFeature feature = (SecureTransportFeature) PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class);
                            // The token is requested for this.service; the looked-up description
                            // is only checked for null.
                            this.accessToken = feature.getInternalAuthToken(this.service);
                        }
                        Log.debug(TAG, "Set up internal route auth token:" + this.accessToken);
                    }                 
                }
                catch(TTransportException e){
                    Log.warning(TAG, "cannot generate auth token for internal route", e);
                }                    
            }
        } else {
            Log.error(TAG, "Attempting to change header values incorrectly.");
        }
    }

    /**
     * Passes the direct application connection info of the given transport on as a response header.
     */
    public void writeResponseHeaders(TWhisperLinkTransport wpTransport) {

        // Copies the other transport's direct-connection info as a response header, only when this
        // transport was asked for one. It must run before the first write to reach the client.
        if (directAppConnectionRequest) {
            this.setDirectAppConnectionInfoResponse(wpTransport.getDirectAppConnectionInfo());
        }
    }

    protected static boolean isTransportAuthenticationSupported(TTransport transport) {
        Log.debug(TAG, "isAuthenticationFeatureTransport - transport:"+transport);
        // True only for a transport that implements AuthenticationFeature and reports that
        // authentication is supported.
        return transport instanceof AuthenticationFeature && ((AuthenticationFeature) transport).isAuthenticationSupported();
    }

    @Override
    public String getPeerAppId() {
        // Returns null unless the delegate itself provides a peer app id.
        return this.delegate instanceof PeerAppIdProvider ? ((PeerAppIdProvider) this.delegate).getPeerAppId() : null;
    }

    public void setDirectAppConnectionRequest(boolean directAppConnectionRequest) {
        // On a client, this has to be set before open so that initHeaders includes the request
        // header.
        this.directAppConnectionRequest = directAppConnectionRequest;
    }

    public boolean isDirectAppConnectionRequested() {
        return directAppConnectionRequest;
    }

    public void setDirectAppConnectionInfoResponse(String appConnectionInfo) {
        // Queued as a response header, so it reaches the client only if set before the server's
        // first write.
        this.setResponseHeader(HTTP_RESPONSE_DIRECT_APP_CONNECTION_INFO, appConnectionInfo);
    }

    public String getDirectAppConnectionInfo() {
        return directAppConnectionInfo;
    }
}
