/*
 * Opens and keeps a Thrift client proxy of type T for one service on one device, choosing a
 * transport through TTransportManager and turning connection failures into typed WPTException
 * values. Every public connect variant ends in the metric-logging doConnect, which runs a retry
 * loop around doConnectOnce. Each attempt gets a transport (recording its channel), opens it, and
 * builds or rebinds the client; on failure the error code decides between retrying on the same
 * channel, failing over by excluding that channel, or giving up. The guarded fields (transport,
 * client, channel, protocol, device) are shared by the connect path, close, and the idle checks
 * driven by setInUse and checkAndAutoClose. ConnectionManager tracks a connection after it
 * succeeds and stops tracking it on close.
 */
package com.amazon.whisperlink.thrift;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.impl.ConnectionManager;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.service.Security;
import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperlink.transport.SecureTransportFeature;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.util.ConnectionOptions;
import com.amazon.whisperlink.util.ConnectionUtil;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import org.apache.thrift.TException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

public class ConnectionV2<T> {
    private static final String TAG = "ConnectionV2";
    /**
     * Value of idleTimeout in ConnectionOptions that hasIdleTimeout reads as "never auto-close";
     * any other value, including the int default 0, counts as a timeout.
     */
    private static final int NO_IDLE_TIMEOUT = Integer.parseInt("-1");

    private static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    private static final String SOCKET_CONNECTION_REFUSED = "Connection refused";
    /**
     * isDeviceUnreachable matches these against the exception message as substrings, not as exact
     * values, because the typed socket error is no longer available at that point.
     */
    private static final String[] DEVICE_UNREACHABLE_ERROR_CODES = new String[] {
            "ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED" };

    /**
     * Used both to build the client factory and, when an existing client is rebound to a new
     * protocol, to tell setClientProtocol_ which interface to rebind.
     */
    protected Class<T> clientClass;
    @GuardedBy("this") protected Description service;
    /**
     * Null means the local device: initialize stores null for local devices, and the local/remote
     * checks below test for null or local.
     */
    @GuardedBy("this") protected Device device;
    @GuardedBy("this") protected TTransport transport;
    @GuardedBy("this") protected TServiceClientFactory<? extends TServiceClient> factory;
    /**
     * Once built, the same proxy object is kept across reconnects where possible; doConnectOnce
     * rebinds its protocol instead of replacing it, so code already holding it keeps working.
     */
    @GuardedBy("this") protected T client;
    @GuardedBy("this") protected T dataChannelClient;
    /**
     * Starts as the caller's protocol and may be replaced by isRetryNeededAndSleepIfBusy after a
     * 501 response, so the next attempt in the retry loop uses the new value.
     */
    @GuardedBy("this") protected String protocol;
    /**
     * Set as a side effect of getTransport from the chosen transport's comm ID. Metric names,
     * failover exclusion and direct-connection checks all read it, so it names the channel of the
     * latest attempt.
     */
    @GuardedBy("this") protected String channel;
    /**
     * Private copy of the caller's list, or null when none or empty was given.
     * connect(ConnectionOptions, int) reorders this copy in place, so the caller's list is never
     * touched.
     */
    private List<String> limitToChannels;
    private EndpointSerializer endpointSerializer;
    private Log.LogHandler.MetricEventHolder metricEventHolder;
    /**
     * Together with connectOptions, remembers the arguments of the last doConnect so reconnect can
     * repeat the same request.
     */
    private int reconnectTimeout;
    private ConnectionOptions connectOptions;
    private int readTimeout;
    /**
     * Copied from connectOptions on each doConnectOnce that has options; without options it keeps
     * its earlier value (0 until first set).
     */
    private int idleTimeout;
    private volatile boolean isInUse = false;
    /**
     * Only updated when use ends (setInUse true to false) or on a system time change;
     * checkAndAutoClose measures idleness from it.
     */
    private volatile long lastUsedTime;
    private boolean isAuthenticated = false;
    private boolean logMetric;

    /**
     * Limit on attempts on one channel when the failure was retryable; throwIfNoMoreRetryAllowed
     * compares the attempt count against it.
     */
    private static final int MAX_ATTEMPTS_PER_TRANSPORT = 2;

    /**
     * Suffix for every metric name this class logs: the app ID for callback services, otherwise
     * the service ID.
     */
    private String serviceIdForMetrics;

    public ConnectionV2(@NonNull Device device, @NonNull Description service,
            @NonNull Class<T> clientClass,  List<String> limitToChannels,
            EndpointSerializer endpointSerializer) {
        // Metrics logging is on by default.
        this(device, service, clientClass, limitToChannels, endpointSerializer, true);
    }

    public ConnectionV2(@NonNull Device device, @NonNull Description service,
            @NonNull Class<T> clientClass,  List<String> limitToChannels,
            EndpointSerializer endpointSerializer,boolean logMetric) {
        // Checked explicitly as well as annotated, because the annotations don't stop a null at
        // run time.
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        } else if (service == null) {
            throw new IllegalArgumentException("Input Description is null");
        } else if (clientClass == null) {
            throw new IllegalArgumentException("Input client interface is null");
        }
        initialize(device, service, clientClass, limitToChannels, endpointSerializer, logMetric);
    }

    private void initialize(@Nullable Device device, @NonNull Description service,
            @NonNull Class<T> clientClass, List<String> limitToChannels,
            EndpointSerializer endpointSerializer, boolean logMetric) {
        client = null;
        transport = null;
        this.clientClass = clientClass;
        factory = ClientFactory.createClientFactory(clientClass);
        // A local device is stored as null so later checks treat null and local the same; any
        // device that is not local is stored as given.
        this.device = (device != null && !WhisperLinkUtil.isLocalDevice(device)) ?
                device : null;
        this.service = service;
        // Security is a bit mask; the service counts as authenticated if the AUTHENTICATED bit is
        // set, whatever other bits are present. onEvent uses this to decide whether a lost token
        // should close the connection.
        this.isAuthenticated =
                (service.getSecurity() & Security.AUTHENTICATED.getValue()) != 0;
        this.limitToChannels = (limitToChannels != null && !limitToChannels.isEmpty()) ?
                new ArrayList<String>(limitToChannels) : null;
        this.serviceIdForMetrics =  WhisperLinkUtil.isCallback(service) ?
                PlatformManager.getPlatformManager().getAppId() : service.getSid();
        this.endpointSerializer = endpointSerializer;
        // One holder per connection collects the counters and timers below; doConnect flushes it
        // with a RECORD event after each top-level attempt.
        this.metricEventHolder = Log.createMetricEventHolder();
        this.logMetric = logMetric;
    }

    /**
     * Interface for implementing asynchronous Client connection callback methods
     *
     * @param <T>
     *            Interface for generated client proxy for a remote service
     */
    public interface ConnectCompleteHandler<T> {
        /**
         * Callback function executed when connection to a remote service is
         * successful
         *
         * @param client
         *            Generated interface proxy for the remote service
         * @throws TException
         */
        void connectSuccess(T client) throws TException;

        /**
         * Callback function executed when connection to a remote service fails
         *
         * @param errorCode
         *            Error code indicating the reason for failure
         * @throws TException
         */
        void connectFail(int errorCode) throws TException;
    }

    /**
     * Enum representation of possible events sent to ConnectionV2 listeners.
     */
    public enum ConnectionEvent {
        /**
         * Event that indicates that the service lost authentication token.
         */
        AUTHENTICATION_LOST
    }

    /**
     * Handles an event sent to this connection. On AUTHENTICATION_LOST the
     * connection is closed if the service is authenticated.
     *
     * @param connectionEvent the event that was sent.
     */
    public synchronized void onEvent(ConnectionEvent connectionEvent) {
        // We are only interested in AUTHENTICATION_LOST event.
        if (connectionEvent == ConnectionEvent.AUTHENTICATION_LOST) {
            // Connections to services without the AUTHENTICATED bit ignore this event and stay
            // open.
            Log.debug(TAG, "onEvent AUTHENTICATION_LOST.");
            if (isAuthenticated) {
                close();
            }
        }
    }


    /**
     * Connect to the remote service asynchronously.
     *
     * @param handler
     *            Contains callbacks that will be executed when connection
     *            either succeeds or fails
     */
    public void connectAsync(final ConnectCompleteHandler<T> handler) {
        connectAsync(handler, null);
    }

    /**
     * Connect to the specified channel on the remote service asynchronously.
     *
     * @param handler
     *            Contains callbacks that will be executed when connection
     *            either succeeds or fails
     * @param channel
     *            Name of the channel to establish connection on.
     */
    public void connectAsync(final ConnectCompleteHandler<T> handler,
            final String channel) {
        // Runs on a worker thread, so the caller returns at once. The lock is only taken inside
        // doConnect, and the outcome reaches the caller only through the handler.
        ThreadUtils.runInWorker("ConnectionV2_Connect", new Runnable() {
            @Override
            public void run() {
                try {
                    doConnect(handler, channel, true, null, 0);
                } catch (TException e) {
                    // not thrown: failures are delivered through the handler
                }
            }
        });
    }

    /**
     * Connect to the remote service.
     *
     * @param handler
     *            Contains callbacks that will be executed when connection
     *            either succeeds or fails
     * @throws TException
     */
    public synchronized void connect(ConnectCompleteHandler<T> handler) throws TException {
        // Uses the handler form, so connect failures reach the handler as error codes rather than
        // as thrown exceptions.
        doConnect(handler, null, true, null, 0);
    }

    /**
     * Connect to the specified channel on the remote service.
     *
     * @param channel
     *            Name of the channel to establish connection on.
     * @return The client interface for the connected device
     * @throws TException
     */
    public synchronized T connect(String channel) throws TException {
        return connect(channel, null, 0);
    }

    /**
     * Connect to the specified channel on the remote service.
     *
     * @param channel
     *            Name of the channel to establish connection on.
     * @param protocol
     *            Name of the protocol to use
     * @param connectTimeout
     *            Connection Timeout
     * @return The client interface for the connected device
     * @throws TException
     */
    public synchronized T connect(String channel, String protocol, int connectTimeout)
            throws TException {
        // Passes no ConnectionOptions, so the stored options are cleared to null and the idle
        // timeout counts as enabled.
        return doConnect(channel, true, protocol, connectTimeout, null);
    }

    /**
     * Connect to the best channel on the remote device.
     *
     * @return The client interface for the connected device
     * @throws TException
     */
    public synchronized T connect()
            throws TException {
        return doConnect(null, true, null, 0, null);
    }

    /**
     * Connect to the best channel on the remote device.
     *
     * @return The client interface for the connected device
     * @throws TException
     */
    public synchronized T connect(ConnectionOptions connectOptions)
            throws TException {
        return connect(connectOptions, 0);
    }

    /**
     * Connect to the remote device with an explicit timeout value based on the
     * best channel.
     *
     * @param connectTimeout
     * @return The client interface for the connected device
     * @throws TException
     */
    public synchronized T connect(ConnectionOptions connectOptions, int connectTimeout)
            throws TException {
        // Keeps the last per-channel failure so that, in filtered mode, the caller sees why the
        // final channel failed.
        TException exception = null;
        T client = null;
        // FILTERED_CHANNELS only takes effect when a channel list was given at construction;
        // otherwise it falls through to the best-channel path below.
        if (connectOptions != null
                && "FILTERED_CHANNELS".equals(connectOptions
                        .getCommunicationChannels())
                && limitToChannels != null && !limitToChannels.isEmpty()) {
            // Moves "inet" to the front so it is tried first. Example: ["cloud","bt","inet"] has
            // inetIndex 2, and the swap gives ["inet","bt","cloud"]. Index 0 needs no swap, and -1
            // (absent) leaves the order unchanged.
            int inetIndex = limitToChannels.indexOf("inet");
            if (inetIndex > 0) {
                Collections.swap(limitToChannels, inetIndex, 0);
            }
            // Tries each channel in order and returns the first client that connects. Each
            // doConnect call has its own failover, but a channel name is given, so it won't fail
            // over to other channels.
            for (String chann : limitToChannels) {
                try {
                    client = doConnect(chann, true, null, connectTimeout, connectOptions);
                    return client;
                } catch (TException e) {
                    // will try next on the list
                    Log.warning(TAG, String.format("Connection with %s fails", chann));
                    Log.debug(TAG, "Error:", e);
                    exception = e;
                }
            }
            if (exception == null) {
                exception = new TException("Cannot make connection");
            }
            throw exception;
        } else if (connectOptions != null
                && ("LOCAL_NETWORK".equals(connectOptions.getCommunicationChannels())
                        || "cloud".equals(connectOptions.getCommunicationChannels()))
                )
        {
            try {
                // Maps the option to a fixed channel name: LOCAL_NETWORK becomes "inet" and
                // "cloud" stays "cloud". Because a channel is named, failure on it is not
                // recovered on another transport.
                String channelName = "LOCAL_NETWORK".equals(connectOptions.getCommunicationChannels())
                        ? "inet" : "cloud";
                client = doConnect(channelName, true, null, connectTimeout, connectOptions);
                return client;
            } catch (TException e) {
                throw e;
            }
        } else {
            // Any other option value, or null options, lets the transport manager pick the
            // channel, with failover enabled.
            return doConnect(null, true, null, connectTimeout, connectOptions);
        }
    }

    /**
     * Connect to the remote device with an explicit timeout value based on the
     * best channel.
     *
     * @param connectTimeout
     *            in milliseconds.
     * @return The client interface for the connected device
     * @throws TException
     */
    public synchronized T connect(int connectTimeout) throws TException {
        return doConnect(null, true, null, connectTimeout, null);
    }

    /**
     * Connect to the specified channel on the remote service.
     *
     * @param handler
     *            Contains callbacks that will be executed when connection
     *            either succeeds or fails
     * @throws TException
     */
    @Deprecated
    public synchronized void connect(ConnectCompleteHandler<T> handler, String channel)
            throws TException {
        doConnect(handler, channel, true, null, 0);
    }

    /**
     * Turns the throwing connect path into callbacks. A WPTException reports its own type, any
     * other TException reports -1, and connectSuccess only runs when no exception was thrown.
     */
    private synchronized void doConnect(ConnectCompleteHandler<T> handler,
            String preferredCommunicationChannel, boolean isFirstTime, String protocol,
            int connectTimeout) throws TException {
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null.");
        }
        try {
            doConnect(preferredCommunicationChannel, isFirstTime, protocol, connectTimeout, null);
        } catch (WPTException e) {
            handler.connectFail(e.getType());
            return;
        } catch (TException e) {
            Log.debug(TAG, "Exception in connection:" + e.getMessage(), e);
            handler.connectFail(-1);
            return;
        }
        // Passes the field, which the connect path has just set to the connected client.
        handler.connectSuccess(client);
    }

    /**
     * Wraps the retry loop with metrics. The excluded-transport set is created here, so every
     * top-level connect starts with all channels allowed.
     */
    private synchronized T doConnect(String preferredCommunicationChannel, boolean isFirstTime,
            String protocol, int connectTimeout, ConnectionOptions connectOptions)
                    throws TException {
        final Set<String> excludedTransports = new HashSet<String>();

        try {
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_ATTEMPTS_" + serviceIdForMetrics,
                Log.LogHandler.Metrics.COUNTER, 1);
            }
            T client = doConnect(preferredCommunicationChannel, isFirstTime, protocol,
                    connectTimeout, connectOptions, excludedTransports);
            if (logMetric) {
                // The channel field at this point names the channel the successful attempt used,
                // as set by getTransport.
                Log.metric(metricEventHolder, String.format("%s%s_%s",
                        "CONNECTION_SUCCESS_", serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER, 1);
            }
            return client;
        } catch (TException e) {
            if (logMetric) {
                // Every channel excluded during failover failed once, so each gets its own failure
                // count, in addition to the channel of the final failed attempt.
                if (!excludedTransports.isEmpty()) {
                    // don't know the failed channel name here, add each channel from excluded channel
                    for (String chan : excludedTransports) {
                        Log.metric(metricEventHolder, String.format("%s%s_%s","CONNECTION_FAILURE_",
                                serviceIdForMetrics, chan), Log.LogHandler.Metrics.COUNTER, 1);
                    }
                }
                // also add the failed channel.
                Log.metric(metricEventHolder, String.format("%s%s_%s","CONNECTION_FAILURE_",
                    serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER, 1);
            }
            throw e;
        } finally {
            if (logMetric) {
                // Flushes the events collected in metricEventHolder, whether the attempt succeeded
                // or failed.
                Log.metric(metricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0);
            }
        }
    }

    synchronized T doConnect(String preferredCommunicationChannel, boolean isFirstTime,
            String protocol, int connectTimeout, ConnectionOptions connectOptions,
            Set<String> excludedTransports) throws TException {
        // Saved before anything else so reconnect can reuse them even when this call fails.
        reconnectTimeout = connectTimeout;
        this.connectOptions = connectOptions;
        // Returns the existing client without a new attempt. isClosed is false whenever the
        // transport is null or still open.
        if (client != null && !isClosed()) {
            // We already have a client to make the RPC and the connection is open, return that.
            return client;
        }

        // We don't have client object yet. Let's make the connection.
        this.protocol = protocol;
        boolean connected = false;
        int attemptNumber = 0;
        RetryableException lastException = null;

        // Loop exits only by returning a client or by throwing. A retryable failure increases
        // attemptNumber. A recoverable WPTException excludes the current channel and resets the
        // count to 0 for the next channel. Any other WPTException is rethrown.
        do {
            Log.debug(TAG, "Connection Attempt #:" + attemptNumber + ": Excluded transports :"
                    + excludedTransports);
            try {
                // Example with isFirstTime true: the first retryable failure sets attemptNumber to
                // 1 and the check passes, so a second attempt runs; a second retryable failure
                // makes it 2, which reaches MAX_ATTEMPTS_PER_TRANSPORT and throws. With
                // isFirstTime false, the first retry check already throws.
                if (attemptNumber > 0) {
                    if (lastException != null) {
                        throwIfNoMoreRetryAllowed(isFirstTime, attemptNumber, lastException);
                    }
                }
                // Checked before each attempt; the 1013 error it throws is not recoverable on
                // another transport, so it leaves the loop at once.
                serviceAllowsDirectConnectionIfRequested(connectOptions);
                // Reads this.protocol rather than the argument, because a 501 response may have
                // replaced it with a supported protocol during the last failed attempt.
                client = doConnectOnce(preferredCommunicationChannel, this.protocol, connectTimeout,
                        connectOptions, excludedTransports);
                connected = true;
                // Registration happens only here, after a successful attempt; close, run from the
                // finally block after each failed attempt, unregisters.
                ConnectionManager.getInstance().startTracking(this);
                return client;
            } catch (RetryableException e) {
                // Only server-side errors wrapped as WPTException are counted here; the retry
                // itself happens whatever the underlying type.
                if (e.getUnderlyingException() instanceof WPTException && logMetric) {
                    // Server returned a retryable error
                    WPTException realException = (WPTException) e.getUnderlyingException();
                    Log.metric(metricEventHolder, String.format("%s%d_%s_%s",
                            "CLIENT_WPTE_ERROR_CODE_", realException.getType(),
                            serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER ,1);
                }
                attemptNumber++;
                lastException = e;
            } catch (WPTException e) {
                if (logMetric) {
                    // Socket timeouts are counted under a fixed code instead of the exception's
                    // type, so they show as their own metric.
                    if (isSocketTimeout(e)) {
                        Log.metric(metricEventHolder, String.format("%s%d_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", 1007,
                                serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER ,1);
                    } else {
                        Log.metric(metricEventHolder, String.format("%s%d_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", e.getType(), serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER ,1);
                    }
                }
                Log.warning(TAG, "Exception in connection. Exception code :" + e.getType());
                // Failover needs three things: no channel named by the caller, an error type of 2
                // or 1012 (see canRecoverOnDifferentTransport), and a known channel from the last
                // getTransport call; without a channel there would be nothing to exclude.
                if (!hasPreDefinedExternalChannel(preferredCommunicationChannel)
                        && canRecoverOnDifferentTransport(e) && channel != null) {
                    //allow failover to some of the exceptions.
                    Log.info(TAG, "Excluded transport :" + channel);
                    if (logMetric) {
                        Log.metric(metricEventHolder, String.format("%s%s_%s", "CONNECTION_FAIL_OVER_",
                                serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER, 1);
                    }
                    // The next getTransport call passes this set to the transport manager so that
                    // channel is excluded. Resetting attemptNumber gives the new channel its own
                    // full retry allowance.
                    excludedTransports.add(channel);
                    attemptNumber = 0;
                } else {
                    throw e;
                }
            } finally {
                // Each failed attempt, retryable or not, closes the transport and clears client
                // and dataChannelClient, so the next attempt starts from scratch and a thrown
                // failure leaves no half-open state.
                if (!connected) {
                    close();
                }
            }
        } while (true);
    }

    /**
     * Needs both a transport and a client from an earlier connect. It then repeats the last
     * options and timeout through connect(ConnectionOptions, int), which returns the current
     * client if the transport is still open.
     */
    public synchronized void reconnect() throws TException {
        if (transport == null) {
            throw new TException("reconnect without a valid transport");
        }
        if (client == null) {
            // We still have open socket but the client has not been generated yet.
            // Just throw an exception.
            throw new WPTException(-1, "Connection client is null");
        }
        connect(connectOptions, reconnectTimeout);
        ConnectionManager.getInstance().startTracking(this);
    }

    /**
     * One connection attempt. It resolves a transport, opens it, and builds or rebinds the client.
     * Every failure is converted here into WPTException or RetryableException, which the retry
     * loop in doConnect acts on.
     */
    synchronized T doConnectOnce(String preferredCommunicationChannel, String protocol,
            int connectTimeout, ConnectionOptions connectOptions, Set<String> excludeTransports)
                    throws TException, RetryableException {
        Log.debug(TAG, String.format("doConnectOnce, device=%s, service=%s, protocol=%s, ",
                WhisperLinkUtil.getFormattedDeviceUuidAndRoutes(device), service ,protocol) +
                "channel=" + preferredCommunicationChannel + "; excluded=" + excludeTransports);
        try {
            // Without options the timeouts from an earlier call are kept.
            if (connectOptions != null) {
                readTimeout = connectOptions.getReadTimeout();
                idleTimeout = connectOptions.getIdleTimeout();
            }
            ConnectionParams connectionParams = getConnectionParams(preferredCommunicationChannel,
                    connectOptions);
            // getTransport also updates the channel field, so every metric and failover decision
            // after this line refers to the newly chosen channel.
            transport = getTransport(connectionParams, protocol, connectTimeout,
                    excludeTransports);
            if (transport == null) {
                // This is caught by the handler below; isRouteUnavailable sees type 1 and rethrows
                // it as WPTException(1, e), so callers get the original as the cause.
                throw new WPTException(1);
            }

            // An object-cache transport supplies a ready client from its processor, which is
            // returned without opening the transport or logging the setup timer.
            if (client == null) {
                client = getClientFromObjectCachedTransport();
                if (client != null){
                    return client;
                }
            }

            if (logMetric) {
                Log.metric(metricEventHolder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_",
                        serviceIdForMetrics, channel), Log.LogHandler.Metrics.START_TIMER, 0);
            }
            // The setup timer started above measures only the open and client creation; it is
            // stopped on success and removed in the catch block, so a failed attempt records no
            // setup time.
            transport.open();
            if (transport instanceof TWhisperLinkTransport) {
                TWhisperLinkTransport whisperLinkTransport = (TWhisperLinkTransport) transport;
                // Replaces the transport just opened with one routed directly to the application.
                // The client is then built on the direct transport's protocol.
                if (connectOptions != null && connectOptions.isDirectAppConnectionRequested()) {
                    whisperLinkTransport = (TWhisperLinkTransport) getDirectApplicationConnectedTransport(
                            whisperLinkTransport, connectionParams, protocol, connectTimeout, excludeTransports);
                }
                if (client == null) {
                    // First connection: a new proxy from the factory.
                    client = (T) getFactory().getClient(
                            whisperLinkTransport.getClientProtocol());
                } else {
                    ((ClientFactory.Client)client)
                            .setClientProtocol_(clientClass,
                                    whisperLinkTransport.getClientProtocol(),
                                    whisperLinkTransport.getClientProtocol());
                }
                // May be null when the transport has no associated data-channel protocol.
                dataChannelClient = createDataChannelClient(whisperLinkTransport);
            } else if (client == null) {
                // Transports other than TWhisperLinkTransport get their protocol from
                // WhisperLinkUtil.getDefaultProtocol and have no data channel client.
                client = (T) getFactory().getClient(WhisperLinkUtil.getDefaultProtocol(transport));
            } else {
                ((ClientFactory.Client)client)
                        .setClientProtocol_(clientClass,
                                WhisperLinkUtil.getDefaultProtocol(transport),
                                WhisperLinkUtil.getDefaultProtocol(transport));
            }

            if (logMetric) {
                Log.metric(metricEventHolder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_",
                        serviceIdForMetrics, channel), Log.LogHandler.Metrics.STOP_TIMER, 0);
            }
        } catch (Exception e) {
            // Catches every exception type, including the WPTException thrown above, so that all
            // failures go through the same classification.
            Log.debug(TAG, "Exception in connection: " + e.getMessage(), e);
            if (logMetric) {
                Log.metric(metricEventHolder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_",
                        serviceIdForMetrics, channel), Log.LogHandler.Metrics.REMOVE_TIMER, 0);
            }
            //
            // The properly typed exception thrown by sockets has been lost by the
            // time the layers above socket have got a hold of it, so here we are guessing it from
            // the type of the error, device and service.
            throwIfNetworkError(e);
            // Passes the field, which may be a direct-connection transport if the failure happened
            // after the switch.
            throwUsingResponseCode(transport, protocol, e);
            throw new WPTException(-1, "Unknown error: "
                    + e.getClass().toString() + ":" + e.getMessage());
        }

        // Guards against a factory or object-cache lookup that returned no client.
        if (client == null) {
            throw new WPTException(-1, "Connection client is null");
        }
        return client;
    }

    /**
     * Builds a second proxy of the same interface on the transport's associated protocol, so data
     * traffic can use a separate channel from the control client.
     */
    private T createDataChannelClient(TWhisperLinkTransport whisperLinkTransport) {
        TProtocol protocol = whisperLinkTransport.getAssociatedTransportProtocol();
        if (protocol != null) {
            return (T) getFactory().getClient(protocol);
        } else {
            return null;
        }
    }

    /**
     * Writes the field as well as returning it. For any other transport type it returns the
     * current field, which the caller only reaches while it is null.
     */
    private T getClientFromObjectCachedTransport() {
        if (transport instanceof TWpObjectCacheTransport) {
            client = (T) TWpObjectCacheTransport.getProcessor(
                    ((TWpObjectCacheTransport)transport).getService());
            if (client == null) {
                Log.warning(TAG, "Unable to get client for TWpObjectCacheTransport: " +
                        ((TWpObjectCacheTransport)transport).getService());
                if (logMetric) {
                    Log.metric(metricEventHolder, String.format("%s%s_%s",
                            Log.CLIENT_TWPOCTRANSPORT_ERROR, serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER, 1);
                }
            }
        }
        return client;
    }

    private TTransport getTransport(ConnectionParams params,
                                                String protocol, int connectTimeout,
                                                Set<String> excludeTransports)
            throws TTransportException {
        TTransportManager.TTransportExtended transportExt = null;
        // The transport manager gets the caller's excluded set, so channels dropped by failover
        // are skipped. API_LEVEL2 selects the channel-aware lookup.
        transportExt =
                getTTransportManager().getTransportWithChannel(params.getDevice(),
                        params.getService(), params.getChannel(), protocol,
                        connectTimeout, params.getOptions(),
                        excludeTransports, TTransportManager.ApiLevel.API_LEVEL2);

        // Records the channel of the chosen transport as shared state; nothing else in the class
        // sets channel.
        channel = transportExt.commID;
        return  transportExt.transport;
    }

    synchronized ConnectionParams getConnectionParams(String preferredCommunicationChannel,
                            ConnectionOptions connectOptions) {
        // Built fresh for each attempt from the current device and service fields.
        return new ConnectionParams(device, service, preferredCommunicationChannel, connectOptions);
    }

    /**
     * Instance method instead of a direct static call, so the manager lookup is in one place;
     * getTransport and updateConnectionOptions both use it.
     */
    TTransportManager getTTransportManager() {
        return TTransportManager.getTransportManager();
    }

    /**
     * Maps an exception to a typed WPTException when it can and returns silently otherwise. The
     * checks run in order, so for example a TTransportException whose message contains
     * ECONNREFUSED gets type 2 from the unreachable check before the local or remote socket checks
     * are reached.
     */
    void throwIfNetworkError(Exception e) throws WPTException {
        if (isRouteUnavailable(e)) {
            throw new WPTException(1, e);
        }
        if (isDeviceUnreachable(e)) {
            // Immediately check if the device is really down
            WhisperLinkUtil.verifyConnectivity(Arrays.asList(device));
            throw new WPTException(2, e);
        }
        if (isSocketExceptionForLocalConnection(e)) {
            // A local callback service that refuses the connection gets its own error type; other
            // local transport failures share 1011.
            if (isCallbackUnreachableForLocalConnection(e)) {
                throw new WPTException(1006, e);
            }
            throw new WPTException(1011, e);
        }
        if (isSocketExceptionForRemoteConnection(e)) {
            // 1012 also allows failover to another channel in doConnect.
            throw new WPTException(1012, e);
        }
    }

    boolean isSocketExceptionForLocalConnection(Exception e) {
        // Local means either no device stored (local devices are stored as null) or a device that
        // WhisperLinkUtil reports as local; any TTransportException on such a connection counts.
        return (device == null || WhisperLinkUtil.isLocalDevice(device)) && e instanceof TTransportException;
    }

    boolean isSocketExceptionForRemoteConnection(Exception e) {
        if (device == null || WhisperLinkUtil.isLocalDevice(device) ||
                !(e instanceof TTransportException)) {
            return false;
        } else {
            // Only TTransportException types 1 and 3 count for a remote device; others fall
            // through to the response-code check.
            return ((TTransportException)e).getType() == 1 ||
                    ((TTransportException)e).getType() == 3;
        }
    }

    boolean isCallbackUnreachableForLocalConnection(Exception e) {
        if (!(e instanceof TTransportException)) {
            return false;
        }
        String errMsg = e.getMessage();
        // All three must hold: the service is a callback, the target is local, and the message
        // contains "Connection refused". A null message never matches.
        return (WhisperLinkUtil.isCallback(service)) &&
                (device == null || WhisperLinkUtil.isLocalDevice(device)) &&
                (errMsg != null && errMsg.contains(SOCKET_CONNECTION_REFUSED));
    }

    void throwUsingResponseCode(TTransport transport, String protocol, Exception e)
            throws RetryableException, TTransportException {
        // Only TWhisperLinkTransport carries a response code; for other transports this returns
        // without throwing, and doConnectOnce throws its generic -1 error.
        if (!(transport instanceof TWhisperLinkTransport)) {
            return;
        }

        final TWhisperLinkTransport wlTransport = (TWhisperLinkTransport)transport;
        int responseCode = getResponseCode(wlTransport);
        // -1 means no response code could be read, so the original exception is passed on through
        // throwWPTException.
        if (responseCode == -1) {
            throwWPTException(e);
        }

        WPTException wptException = TWhisperLinkTransport.getWPTExceptionByErrorCode(responseCode);
        // Must run before the throw, because for 501 it switches this.protocol and for 401 it
        // revokes tokens, so the retry attempt runs with those changes.
        boolean retryNeeded = isRetryNeededAndSleepIfBusy(wlTransport, protocol, responseCode);
        Log.debug(TAG, "Error code obtained from response=" + responseCode +
                ", performRetry=" + retryNeeded);
        if (retryNeeded) {
            // The mapped WPTException rides along as the underlying exception, which doConnect
            // uses for its error-code metric and throwIfNoMoreRetryAllowed reports on giving up.
            throw new RetryableException("Connection retry is possible", wptException);
        } else {
            // No retry needed, throw whatever we have
            throw wptException;
        }
    }

    void throwWPTException(Exception e) throws WPTException {
        // Keeps a WPTException that already has a specific non-zero type; type 0 or any other
        // exception is wrapped as -1 with the original as cause.
        if (e instanceof WPTException &&
                ((WPTException)e).getType() != 0) {
            throw (WPTException)e;
        } else {
            throw new WPTException(-1, e);
        }
    }

    /**
     * Matched by the exception class name appearing in the message text; a null or empty message
     * never counts.
     */
    boolean isSocketTimeout(Exception e) {
        String errMsg = e.getMessage();
        if (StringUtil.isEmpty(errMsg)) {
            return false;
        }

        if (errMsg.contains(SOCKET_TIMEOUT_EXCEPTION)) {
            return true;
        }
        return false;
    }

    int getResponseCode(TWhisperLinkTransport wlTransport) {
        // Stays -1 if reading the response code throws; the exception is only logged, so callers
        // treat -1 as "no response code".
        int responseCode = -1;
        try{
            responseCode = wlTransport.getResponseCode();
            Log.debug(TAG, "Error code obtained from response :" + responseCode);
        } catch (TTransportException he) {
            Log.debug(TAG, "ErrorType: " + he.getType() + " " + he);
        }

        if (responseCode == -1) {
            Log.error(TAG, "Could not get response code for connection failure to :"
                    + service + ": on device :" + WhisperLinkUtil.getFormattedDeviceUuid(device));
        }

        return responseCode;
    }

    private boolean isRouteUnavailable(Exception e) throws WPTException {
        // Only type 1 counts; doConnectOnce throws this type when no transport was found.
        if (e instanceof WPTException &&
                ((WPTException)e).getType() == 1) {
            Log.warning(TAG, "No route to service :" + service + ": on device :"
                    + WhisperLinkUtil.getFormattedDeviceUuid(device));
            return true;
        }
        return false;
    }

    private boolean isDeviceUnreachable(Exception e) throws WPTException {
        String errMsg = e.getMessage();
        if (errMsg != null) {

            // Stops at the first match, so each failure is logged and counted once, under the
            // first code found in the array's order.
            for (String deviceUnreachableError : DEVICE_UNREACHABLE_ERROR_CODES) {
                if (errMsg.contains(deviceUnreachableError)) {
                    Log.warning(TAG, "Could not reach service." + service + "On device :" +
                            WhisperLinkUtil.getFormattedDeviceUuid(device) + ". Error code :" +
                            deviceUnreachableError);
                    Log.debug(TAG, "Message :"+errMsg);
                    if (logMetric) {
                        Log.metric(metricEventHolder, String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                deviceUnreachableError, serviceIdForMetrics, channel), Log.LogHandler.Metrics.COUNTER, 1);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides from the server's response code whether another attempt can succeed and prepares for
     * it. 401 revokes auth tokens for a remote device; 505 exchanges services on the current
     * channel; 501 switches to another supported protocol. Any other code returns false.
     */
    synchronized boolean isRetryNeededAndSleepIfBusy(TWhisperLinkTransport wlTransport,
            String protocol, int errorCode) throws TTransportException {
        boolean retryNeeded = false;
        switch(errorCode){
        case 401:
            Log.info(TAG, "Unable to authenticate with other device, clearing tokens"
                    + " and retrying (once).");
            // With no remote device there are no tokens to revoke, so a 401 on a local connection
            // is not retried.
            if (device != null) {
                revokeAuthenticationToken(device);
                return true;
            }
            return false;

        case 505:
            if (device != null) {
                Log.info(TAG,
                        "Service requires symmetric discovery but the local device is unknown on destination device");
                // Retry only when the service exchange over the current channel succeeds.
                if (ConnectionUtil.exchangeServices(device, getChannel())) {
                    retryNeeded = true;
                }
            }
            break;

        case 501:
            String individualProt = wlTransport.getResponse("x-amzn-avail-prots");
            Log.info(TAG, "supported headers :" + individualProt);
            // the list of protocol which are supported by this device and receiver.
            String availableProtocol = getNextSupportedProtocol(individualProt);
            if (!StringUtil.isEmpty(availableProtocol)) {
                Log.info(TAG, "Specified protocol " + protocol
                        + " is not supported, attempting connection again"
                        + " with new protocol: "
                        + availableProtocol);
                // Stored in the field, which doConnect reads on its next attempt instead of the
                // protocol the caller passed.
                this.protocol = availableProtocol;
                return true;
            }
            return false;
        }
        Log.debug(TAG, "Error code is not recognized, code="+errorCode);
        return retryNeeded;
    }

    boolean isProtocolSupported(String protocol) {
        return WhisperLinkUtil.isProtocolSupported(protocol);
    }

    /**
     * No-op on platforms without SecureTransportFeature; the 401 retry then runs with the same
     * tokens.
     */
    void revokeAuthenticationToken(Device device) throws TTransportException {
        PlatformManager pm = PlatformManager.getPlatformManager();
        if (pm.isFeatureSupported(SecureTransportFeature.class)) {
            SecureTransportFeature stf = pm.getFeature(
                    SecureTransportFeature.class);
            stf.revokeAuthTokensFor(device.getUuid());
        }
    }

    /**
     * Safe to call repeatedly; it nulls both clients even when there is no transport, and always
     * asks ConnectionManager to stop tracking.
     */
    public synchronized void close() {
        if (transport != null) {
            transport.close();
            transport = null;
        }
        client = null;
        dataChannelClient = null;
        ConnectionManager.getInstance().stopTracking(this);
    }

    public synchronized boolean hasIdleTimeout() {
        // Null options count as having a timeout. Otherwise only the NO_IDLE_TIMEOUT value turns
        // auto-close off.
        return (connectOptions == null) ||
                (connectOptions != null &&
                connectOptions.getIdleTimeout() != NO_IDLE_TIMEOUT);
    }

    public void updateConnectionOptions(ConnectionOptions options) {
        // Only the read timeout is passed on to the open transport; other option fields don't
        // affect it here.
        TransportOptions transportOptions = new TransportOptions.Builder().
                readTimeout(options.getReadTimeout()).build();
        getTTransportManager().updateTransportConnectionOptions(
                transport, channel, transportOptions);
    }

    /**
     * Closes the connection when it is currently not in use and its
     * specified idle timeout interval has elapsed.
     */
    public synchronized void checkAndAutoClose() {
        Log.debug(TAG, String.format("checkAndAutoClose checking connection, current time:%d; " +
                "lastUsedTime:%d; idleTimeout:%d", System.currentTimeMillis(), lastUsedTime,
                idleTimeout));

        // Example: lastUsedTime 1000 and idleTimeout 5000 close the connection on the first check
        // after time 6000, unless setInUse(true) was called and not yet undone.
        if (hasIdleTimeout() && !isInUse && System.currentTimeMillis() > lastUsedTime + idleTimeout) {
            close();
        }
    }

    public synchronized boolean isClosed() {
        // False when there is no transport at all, so a missing transport is not treated as
        // closed.
        return (transport != null && !transport.isOpen());
    }

    public synchronized T getClient() {
        return client;
    }

    public synchronized T getDataChannelClient() {
        return dataChannelClient;
    }

    public synchronized TWhisperLinkTransport getWhisperLinkTransport() {
        // Throws for any other transport type instead of returning null.
        if (transport instanceof TWhisperLinkTransport) {
            return (TWhisperLinkTransport) transport;
        } else {
            throw new IllegalArgumentException("Invalid tranport class in getWhisperLinkTransport");
        }
    }

    public synchronized String getChannel() {
        return channel;
    }

    public synchronized Device getDevice() {
        // Returns a Thrift deep copy, so callers can't change the guarded device field.
        return device.deepCopy();
    }

    /**
     * Package-level setters let code in this package replace the device or transport outside the
     * connect path.
     */
    synchronized void setDevice(Device device) {
        this.device = device;
    }

    synchronized void setTransport(TTransport transport) {
        this.transport = transport;
    }

    synchronized TServiceClientFactory<? extends TServiceClient> getFactory() {
        return factory;
    }

    /**
     * Returns the serializer for the connection's endpoint.
     */
    public EndpointSerializer getEndpointSerializer() {
        return endpointSerializer;
    }

    /**
     * Compares each entry with the current protocol field, so a retry never picks the protocol
     * that just failed.
     */
    private String getNextSupportedProtocol(String individualProt) {
        if (StringUtil.isEmpty(individualProt)) {
            return null;
        }

        // Entries are comma separated; surrounding spaces are trimmed before each check.
        String[] protocols = individualProt.split(",");
        for (String prot : protocols) {
            prot = prot.trim();
            if (isProtocolSupported(prot) && !prot.equals(protocol)) {
                return prot;
            }
        }
        return null;
    }

    private boolean hasPreDefinedExternalChannel(String extChannel) {
        // Any non-empty channel name counts as caller-chosen, which turns off failover in
        // doConnect.
        return !StringUtil.isEmpty(extChannel);
    }

    boolean canRecoverOnDifferentTransport(WPTException e) {
        // Only types 2 and 1012, produced by throwIfNetworkError for unreachable devices and
        // remote socket errors, let doConnect exclude the channel and try another.
        return (e.getType() == 2) ||
                (e.getType() == 1012);
    }

    private void throwIfNoMoreRetryAllowed(boolean isFirstTime,
            int attemptsPerTransport, RetryableException lastException)
            throws WPTException {
        Log.info(TAG, "Attempts per channel :" + attemptsPerTransport + ": channel :" + channel
                + ": should Retry :" + isFirstTime);
        // The thrown error is a plain WPTException, not retryable, so the retry loop in doConnect
        // rethrows it.
        if (!isFirstTime || attemptsPerTransport >= MAX_ATTEMPTS_PER_TRANSPORT) {
            // Retries on this transport are exhausted or not allowed; give up with the
            // underlying cause.
            throw new WPTException(-1,
                    lastException.getUnderlyingException());
        }
    }

    private void serviceAllowsDirectConnectionIfRequested(ConnectionOptions connectOptions)
            throws WPTException {
        // Nothing happens unless options ask for a direct app connection; then the service flags
        // must allow it.
        if (connectOptions != null && connectOptions.isDirectAppConnectionRequested()) {
            if (WhisperLinkUtil.serviceAllowsDirectConnection(service.getFlags())) {
                Log.debug(TAG, "Direct application connection requested and allowed");
            } else {
                throw new WPTException(1013,
                        "Service does not allow direct connection: " + service.getSid());
            }
        }
    }

    /**
     * Replaces an opened transport with one routed directly to the application. The server's
     * connection info is a URI whose scheme picks the external channel factory; the factory parses
     * the route, and a second transport is fetched and opened with that route.
     */
    private TTransport getDirectApplicationConnectedTransport(TTransport transport,
            ConnectionParams connectionParams, String protocol,
            int connectTimeout, Set<String> excludeTransports) throws TTransportException {
        // Only the "inet" channel supports direct connection; other channels fail with 1013, which
        // doConnect does not fail over.
        if (!isChannelSupportedForDirectAppConnection(channel)) {
            throw new WPTException(1013,
                    "Direct application for connection for channel: " + channel +
                    " not supported");
        }

        // The first transport is closed before the direct connection is made.
        transport.close();
        String dpInfo = ((TWhisperLinkTransport)transport).getDirectAppConnectionInfo();
        if (dpInfo == null) {
            throw new WPTException(1013,
                    "Failed to get direct connection information from server, check server logs");
        }
        Log.info(TAG, "Direct application connection info: " + dpInfo);
        URI uri = URI.create(dpInfo);
        String communicationChannel = uri.getScheme();

        TExternalCommunicationChannelFactory externalFactory =
                PlatformManager.getPlatformManager()
                .getExternalChannel(communicationChannel);
        if (externalFactory == null) {
            throw new WPTException(1013,
                    "Failed to obtain communication channel factory for: "
                    + uri.getScheme());
        }

        Route route = null;
        try {
            Log.debug(TAG, "Parsing direct connection information for channel: " +
                    channel);
            route = externalFactory.parseRoute(dpInfo);
            Log.debug(TAG, "Direct application connection route: " + route.toString());
        } catch (TTransportException e) {
            throw new WPTException(1013,
                    "Failed to parse direct connection info");
        }

        if (dpInfo == null) {
            throw new WPTException(1013,
                    "Failed to get route for direct connection info: " + dpInfo);
        } else {
            // Clone old connection options, set the direct connection route and disable direct
            // connection of the new route
            ConnectionOptions oldConnectionOptions = connectionParams.getOptions();
            ConnectionOptions.Builder builder = new ConnectionOptions.Builder();
            // Copies the old options with direct connection switched off, so the second transport
            // doesn't request another direct connection; only the route is new.
            builder.dataChannel(oldConnectionOptions.isDataChannelRequested());
            builder.directAppConnection(false);
            builder.communicationChannels(oldConnectionOptions.getCommunicationChannels());
            builder.readTimeout(oldConnectionOptions.getReadTimeout());
            builder.idleTimeout(oldConnectionOptions.getIdleTimeout());
            builder.directConnectionRoute(route);

            // The scheme from the URI becomes the preferred channel, so the new getTransport call
            // also changes the channel field.
            connectionParams = getConnectionParams(communicationChannel, builder.build());
            this.transport = getTransport(connectionParams, protocol, connectTimeout,
                    excludeTransports);
            if (this.transport == null) {
                throw new WPTException(1,
                        "No route for direct application connection");
            }
            // Opened here so the caller can build the client on it at once; it is also stored in
            // the field, replacing the closed transport.
            this.transport.open();
            return this.transport;
        }
    }

    private boolean isChannelSupportedForDirectAppConnection(String channel) {
        // Exact, case-sensitive match on "inet"; a null channel is not supported.
        if ("inet".equals(channel)) {
            return true;
        }
        return false;
    }

    public synchronized void setInUse(boolean isInUse) {
        // lastUsedTime changes only when use ends (true to false), so checkAndAutoClose measures
        // idleness from the end of the last use and not from its start.
        boolean toUpdateLastUsedTime = this.isInUse && !isInUse;
        this.isInUse = isInUse;
        if (toUpdateLastUsedTime) {
            lastUsedTime = System.currentTimeMillis();
        }
    }

    public synchronized void handleSystemTimeChange() {
        // Restarts the idle window from the new clock time, so a clock jump doesn't close the
        // connection early or keep it open too long.
        lastUsedTime = System.currentTimeMillis();
    }

    /**
     * Immutable bundle of the values getTransport needs for one lookup; a new one is built per
     * attempt and again for the direct-connection route.
     */
    static final class ConnectionParams {
        private final Device device;
        private final Description service;
        private final String channel;
        private final ConnectionOptions options;

        public ConnectionParams(@Nullable Device device, @NonNull Description service,
                                @Nullable String channel, @Nullable ConnectionOptions options) {
            this.device = device;
            this.service = service;
            this.channel = channel;
            this.options = options;
        }

        public Device getDevice() {
            return device;
        }

        public Description getService() {
            return service;
        }

        public String getChannel() {
            return channel;
        }

        public ConnectionOptions getOptions() {
            return options;
        }
    }
}
