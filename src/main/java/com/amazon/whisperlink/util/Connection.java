/*
 * Opens a Thrift service client to a described service, either on a remote device or in-process,
 * and keeps it until close. It also turns connection failures into typed WPTException errors.
 * Every public connect path goes through the metric-recording doConnect, which calls the retry
 * loop doConnect, which calls doConnectOnce for one transport attempt chosen by TTransportManager.
 * throwIfNetworkError and throwUsingResponseCode sort each failure into a final WPTException, a
 * RetryableException that repeats on the same transport, or an error that excludes the current
 * channel and fails over to another. Client, transport, channel, protocol and device are shared
 * state guarded by the instance monitor, and a failed attempt closes its transport before the next
 * attempt starts.
 */
package com.amazon.whisperlink.util;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.transport.SecureTransportFeature;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

/**
 * N is the client type handed back to callers, cast from what the factory builds; T is the
 * TServiceClient type the factory produces.
 */
public class Connection<N, T extends TServiceClient> {
    private static final String TAG = "Connection";
    /**
     * Substring looked for in exception messages by isSocketTimeout; a match makes the failure
     * metric use code 1007 instead of the exception's own type.
     */
    private static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    /**
     * Substring that marks a refused connection in isCallbackUnreachableForLocalConnection, which
     * leads throwIfNetworkError to code 1006.
     */
    private static final String SOCKET_CONNECTION_REFUSED = "Connection refused";

    /**
     * Cached client; while it is non-null, doConnect returns it without opening anything, so only
     * close resets it.
     */
    @GuardedBy("this")
    protected N client;
    /**
     * Second client built over the transport's associated protocol when the transport offers a
     * bulk data channel; null otherwise, and cleared by close.
     */
    @GuardedBy("this")
    protected N dataChannelClient;
    /**
     * Transport of the current or last attempt; close closes it and sets it to null.
     */
    @GuardedBy("this")
    protected TTransport transport;

    /**
     * Channel id reported by TTransportManager for the latest attempt; used in metric names, added
     * to the excluded set on failover and passed to the service exchange on code 505.
     */
    @GuardedBy("this")
    protected String channel;

    /**
     * Target device, or null for a local connection; initialize drops a local device, so later
     * checks treat null as local.
     */
    @GuardedBy("this")
    protected Device device;

    /**
     * Target service; for callback services no connection options are passed on and the app id is
     * used in metric names.
     */
    @GuardedBy("this")
    protected Description service;

    @Deprecated
    protected DeviceCallback callback;

    // Communication protocol
    @GuardedBy("this")
    protected String protocol;

    /**
     * Builds the client from the protocol of an opened transport, for both the main client and the
     * data channel client.
     */
    @GuardedBy("this")
    protected TServiceClientFactory<T> factory;

    /**
     * Errno names searched for in exception messages; any match counts as an unreachable device
     * (type 2) and triggers a connectivity check.
     */
    private static final String[] DEVICE_UNREACHABLE_ERROR_CODES = {
            "ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"
    };

    // Whether to log connection metrics
    private boolean logMetric;
    /**
     * Service id used in metric names: the app id for callback services, the service sid
     * otherwise.
     */
    private String serviceIdForMetrics;
    /**
     * Copy of the caller's channel list, or null when none or empty; read only by connect with
     * FILTERED_CHANNELS options.
     */
    private List<String> limitToChannels;
    /**
     * Collects metric events during a connect; the outer doConnect flushes them with a RECORD
     * event in its finally block.
     */
    private Log.LogHandler.MetricEventHolder metricEventHolder;
    /**
     * Attempts allowed per transport for retryable errors; with 2, the second RetryableException
     * on the same channel ends the loop.
     */
    private static final int MAX_ATTEMPTS_PER_TRANSPORT = 2;

    /**
     * Callback constructor.
     * 
     * @param callback DeviceCallback
     * @param factory : must not be null
     */
    public Connection(@NonNull DeviceCallback callback, @NonNull TServiceClientFactory<T> factory) {

        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }
        // Rejects callbacks without a service description, since initialize needs one for the
        // metric id and the stored service.
        if (callback.getCallbackService() == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        // This constructor never sets logMetric, so it stays false and connections built from a
        // callback record no metrics.
        initialize(callback.getDevice(), callback.getCallbackService(), factory, null);
    }

    public Connection(@NonNull Device device, @NonNull Description service,
                      @NonNull TServiceClientFactory<T> factory) {
        // Delegates to the list constructor, which already turns metrics on; the assignment below
        // repeats that.
        this(device, service, factory, null);
        logMetric = true;
    }

    public Connection(@NonNull Device device, @NonNull Description service,
                      @NonNull TServiceClientFactory<T> factory, boolean logMetric) {
        // Same as the three-argument form, but the flag overrides the metrics setting after
        // delegation.
        this(device, service, factory, null);
        this.logMetric = logMetric;
    }

    public Connection(@NonNull Device device, @NonNull Description service,
                      @NonNull TServiceClientFactory<T> factory,
                      List<String> limitToChannels) {

        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (service == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }

        // A null or empty channel list is stored as null, so FILTERED_CHANNELS options then fall
        // back to a plain connect.
        initialize(device, service, factory, limitToChannels);
        logMetric = true;
    }

    public Connection(@NonNull Device device, @NonNull Description service,
                      @NonNull TServiceClientFactory<T> factory,
                      List<String> limitToChannels, boolean logMetric) {
        this(device, service, factory, limitToChannels);
        this.logMetric = logMetric;
    }

    /**
     * Creates a connection to a service without a remote device.
     * 
     * @param service : the service to connect to
     * @param factory : must not be null
     */
    public Connection(@NonNull Description service, @NonNull TServiceClientFactory<T> factory) {
        if (service == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        // A null device makes this a local connection, which is what the local socket checks in
        // throwIfNetworkError look for.
        initialize(null, service, factory, null);
        logMetric = true;
    }

    /**
     * Clears client and transport, then derives the stored device, the channel list and the metric
     * id. Example: a device for which isLocalDevice is true is stored as null, so getTransport
     * gets no device and local error handling applies.
     */
    private void initialize(@Nullable Device device, @NonNull Description service,
                            @NonNull TServiceClientFactory<T> factory, List<String> limitToChannels) {
        this.client = null;
        this.transport = null;
        this.factory = factory;
        // Store the device if we are not getting a local connection
        this.device = ((device != null) && !WhisperLinkUtil.isLocalDevice(device)) ? device : null;
        this.service = service;
        // A copy, so later changes to the caller's list do not change the channels tried.
        this.limitToChannels = (limitToChannels == null || limitToChannels.isEmpty()) ? null
                : new ArrayList<String>(limitToChannels);
        this.serviceIdForMetrics = (WhisperLinkUtil.isCallback(service)) ?
                PlatformManager.getPlatformManager().getAppId() :
                service.getSid();
        // Each connection gets its own holder, so events from different connections are not
        // flushed together.
        metricEventHolder = Log.createMetricEventHolder();
    }

    /**
     * Points the connection at the callback's device and service without clearing the cached
     * client or transport. Unlike initialize, it keeps a local device as given, which is why the
     * local checks also call isLocalDevice.
     */
    synchronized void setCallback(DeviceCallback callback) {
        this.device = callback.getDevice();
        service = callback.getCallbackService();
    }

    public void connectAsync(final ConnectCompleteHandler<N> handler) {
        // Same as the two-argument form with no pinned channel, so failover between transports
        // stays possible.
        connectAsync(handler, null);
    }

    public void connectAsync(final ConnectCompleteHandler<N> handler,
                             final String extChannel) {
        // Runs on a worker thread; a TException thrown by the handler itself is swallowed, so the handler
        // must report its own failures.
        ThreadUtils.runInWorker("Connection_Cnct", new Runnable() {
            @Override
            public void run() {
                try {
                    // Retry is enabled, with no protocol, a timeout of 0 and no options; the
                    // result reaches the caller only through the handler.
                    Connection.this.doConnect(handler, extChannel, true, null, 0);
                } catch (TException e) {
                    // no op
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, and the handler is called while this object's monitor is held.
     */
    public synchronized void connect(final ConnectCompleteHandler<N> handler) throws TException {
        doConnect(handler, null, true, null, 0);
    }

    public synchronized N connect(final String extChannel) throws TException {
        // A non-empty channel pins the connection, so errors never fail over to another transport.
        return connect(extChannel, null, 0);
    }

    public synchronized N connect(final String extChannel,
                                  final String protocol, final int timeout)
            throws TException {
        // The protocol given here is only the first choice; a 501 response can replace it for the
        // retry.
        return doConnect(extChannel, true, protocol, timeout, null);
    }

    public synchronized N connect() throws TException {
        // No pinned channel, no protocol and a timeout of 0.
        return doConnect(null, true, null, 0, null);
    }

    /**
     * Version of connect method that takes in ConnectionOptions as input.
     */
    public synchronized N connect(final ConnectionOptions options) throws TException {
        return connect(options, 0);
    }

    /**
     * Version of connect method that takes in ConnectionOptions and timeout as input. With
     * filtered channels, each allowed channel is tried in turn.
     */
    public synchronized N connect(final ConnectionOptions options, int timeout) throws TException {
        // Null options behave exactly like connect(timeout).
        if (options == null) {
            return connect(timeout);
        } else if ("FILTERED_CHANNELS".equals(options.getCommunicationChannels()) &&
                limitToChannels != null && !limitToChannels.isEmpty()) {
            // Each allowed channel gets a full connect with its own retries and metrics, and the
            // first success returns at once. Example: with channels [a, b], a failure on a logs a
            // warning and b is tried; if b also fails, b's exception is thrown.
            TException lastException = null;
            for (String comChannel : limitToChannels) {
                try {
                    return doConnect(comChannel, true, null, timeout, options);
                } catch (TException e) {
                    Log.warning(TAG, String.format("Connection with %s fails", comChannel));
                    Log.debug(TAG, "Error:", e);
                    lastException = e;
                    continue;
                }
            }
            if (lastException != null) {
                throw lastException;
            } else {
                throw new TException("Cannot make connection");
            }
        } else {
            // Any other options, or no channel list, go through a single connect with no pinned
            // channel.
            return doConnect(null, true, null, timeout, options);
        }
    }

    public synchronized N connect(int timeout) throws TException {
        return doConnect(null, true, null, timeout, null);
    }

    @Deprecated
    public synchronized void connect(final ConnectCompleteHandler<N> handler,
                                     final String extChannel) throws TException {
        doConnect(handler, extChannel, true, null, 0);
    }

    /**
     * Callback pair for handler-based connects; errCode is the WPTException type, or -1 for any
     * other TException.
     */
    public interface ConnectCompleteHandler<N> {
        public void connectSuccess(N client) throws TException;

        public void connectFail(int errCode) throws TException;
    }

    /**
     * Bridges the handler API to the client-returning doConnect; options are never passed on this
     * path.
     */
    private synchronized void doConnect(final ConnectCompleteHandler<N> handler,
                                        final String extChannel, final boolean shouldRetry,
                                        final String protocol, final int timeout) throws TException {
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null.");
        }
        N client;
        // WPTException is turned into connectFail with its type; other exceptions from the
        // connect attempt are reported as connectFail with an unknown error (-1).
        try {
            client = doConnect(extChannel, shouldRetry, protocol, timeout, null);
        } catch (WPTException e) {
            // A TException thrown by connectFail itself reaches the caller of this method.
            handler.connectFail(e.getType());
            return;
        } catch (TException e) {
            Log.debug(TAG, "Exception in connection:" + e.getMessage(), e);
            handler.connectFail(-1);
            return;
        }
        // Called only once a client exists; its own TException also reaches the caller, except
        // under connectAsync, which swallows it.
        handler.connectSuccess(client);
    }

    /**
     * Wraps one full connect, including retries and failover, in metrics. It counts one attempt,
     * then either a success keyed by the final channel, or a failure for each excluded channel
     * plus the final one. Any exception is rethrown unchanged.
     */
    private synchronized N doConnect(final String extChannel,
                                     final boolean shouldRetry, String protocol, final int timeout,
                                     final ConnectionOptions options) throws TException {
        // Filled by the inner loop with the channels it failed over from, so the catch block can
        // count one failure per channel it gave up on.
        Set<String> excludedTransports = new HashSet<String>();
        try {
            if (logMetric) {
                Log.metric(metricEventHolder, "CONNECTION_ATTEMPTS_" + serviceIdForMetrics,
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            N client = doConnect(extChannel, shouldRetry, protocol, timeout, options, excludedTransports);
            if (logMetric) {
                Log.metric(metricEventHolder,
                        String.format("%s%s_%s", "CONNECTION_SUCCESS_", serviceIdForMetrics, channel),
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            return client;
        } catch (TException e) {
            if (logMetric) {
                if (!excludedTransports.isEmpty()) {
                    for (String transport : excludedTransports) {
                        Log.metric(metricEventHolder,
                                String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceIdForMetrics,
                                        transport),
                                Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                Log.metric(metricEventHolder,
                        String.format("%s%s_%s", "CONNECTION_FAILURE_", serviceIdForMetrics, channel),
                        Log.LogHandler.Metrics.COUNTER, 1.0);
            }
            throw e;
        } finally {
            // Flushes the collected events once per call, whether the connect succeeded or failed.
            if (logMetric) {
                Log.metric(metricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0);
            }
        }

    }

    /**
     * Retry loop around doConnectOnce. A RetryableException repeats on the same transport up to
     * MAX_ATTEMPTS_PER_TRANSPORT times. A WPTException of type 2 or 1012 with no pinned channel
     * adds the current channel to excludeTransports, resets the count and tries again. Every other
     * error is thrown.
     */
    synchronized N doConnect(final String extChannel,
                             final boolean shouldRetry, String protocol, final int timeout,
                             final ConnectionOptions options,
                             Set<String> excludeTransports) throws TException {

        // A cached client short-circuits, so repeated connects reuse the first client until close.
        if (client != null)
            return client;
        // Kept in the field because a 501 response may replace it inside
        // isRetryNeededAndSleepIfBusy; the loop passes this.protocol, so each retry uses the
        // latest value.
        this.protocol = protocol;
        int retryCount = 0;
        // Stays true until an attempt succeeds, so the finally block closes the transport of every
        // failed attempt before the next pass or the throw.
        boolean clientNeedsClosed = true;
        do {
            Log.debug(TAG, "Connection Attempt #:" + retryCount + ": Excluded transports :"
                    + excludeTransports);

            try {

                client = doConnectOnce(extChannel, this.protocol,
                        timeout, options, excludeTransports);
                clientNeedsClosed = false;
                break;

            } catch (RetryableException e) {

                // metric the current transport.
                if (e.getUnderlyingException() instanceof WPTException && logMetric) {
                    // Counts the underlying error code per channel before deciding whether another
                    // attempt is allowed.
                    WPTException exp = (WPTException) e.getUnderlyingException();
                    Log.metric(metricEventHolder,
                            String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                    exp.getType(), serviceIdForMetrics,
                                    channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                }
                retryCount++;
                throwIfNoMoreRetryAllowed(shouldRetry, retryCount, e);
            } catch (WPTException e) {
                // metric to understand exception distributions
                if (logMetric) {
                    // Socket timeouts are counted under code 1007 whatever type the exception
                    // carries.
                    if (isSocketTimeout(e)) {
                        Log.metric(metricEventHolder,
                                String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                1007, serviceIdForMetrics,
                                channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                    } else {
                        Log.metric(metricEventHolder,
                                String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_",
                                e.getType(), serviceIdForMetrics,
                                channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                }
                Log.warning(TAG, "Exception in connection. Exception code :" +
                        e.getType() + "LogMetric :" + logMetric);

                // Fails over only when the caller did not pin a channel and the error is one
                // another transport could avoid; a null channel means no transport was chosen, so
                // there is nothing to exclude and the error is thrown.
                if (!hasPreDefinedExternalChannel(extChannel) && canRecoverOnDifferentTransport(e)) {
                    if (channel != null) {
                        Log.info(TAG, "Excluded transport :" + channel);
                        if (logMetric) {
                            Log.metric(metricEventHolder,
                                    String.format("%s%s_%s", "CONNECTION_FAIL_OVER_",
                                            serviceIdForMetrics, channel),
                                    Log.LogHandler.Metrics.COUNTER, 1.0);
                        }
                        // Excluding the channel makes the next getTransport choose another one,
                        // and retryCount restarts because the per-transport limit applies to the
                        // new channel.
                        excludeTransports.add(channel);
                        retryCount = 0;
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            } finally {
                if (clientNeedsClosed) {
                    // close also sets client and dataChannelClient to null, so the next attempt
                    // and the early return at the top start from nothing.
                    close();
                }
            }
        } while (true);
        return client;
    }



    /**
     * One attempt: asks TTransportManager for a transport, then either takes an in-process
     * processor from an object cache transport or opens the transport and builds the client with
     * the factory. Any exception is classified in a fixed order: network errors first, then the
     * transport's response code, and only then an unknown error (-1).
     */
    synchronized N doConnectOnce(final String extChannel, String protocol,
            final int timeout, final ConnectionOptions options, Set<String> excludeTransports) throws TException,
            RetryableException {
        Log.debug(TAG, "doConnectOnce" + ", device="
                + WhisperLinkUtil.getFormattedDeviceUuidAndRoutes(device) + ", service=" + service
                + ", protocol=" + protocol + ", channel=" + extChannel + "; excluded="
                + excludeTransports);

        try {
            // getTransport also updates channel, so metrics and any later exclusion refer to this
            // attempt's channel.
            transport = getTransport(getConnectionParams(extChannel, options), protocol, timeout, excludeTransports);
            if (transport == null) {
                // Missing transport is raised as type 1, which throwIfNetworkError below rethrows
                // as a route-unavailable error.
                throw new WPTException(1);
            }
            // For an object cache transport this is the in-process processor, which needs no open;
            // for other transports it is the current client field.
            client = getClientFromObjectCachedTransport();
            // When the cache lookup yields null, this branch also runs for the cache transport and
            // builds a client over it.
            if (client == null) {
                // client is null for all other except object cached transport

                if (logMetric) {
                    // The timer covers only open and client creation; the catch block removes it,
                    // so a failed attempt records no setup time.
                    Log.metric(metricEventHolder,
                            String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceIdForMetrics,
                                    channel), Log.LogHandler.Metrics.START_TIMER, 0);
                }

                transport.open();

                if (transport instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport wplTransport = (TWhisperLinkTransport) transport;
                    final TProtocol clientProtocol = wplTransport.getClientProtocol();
                    // The client speaks over the transport's own client protocol rather than a
                    // default protocol wrapped around the raw transport.
                    client = (N) getFactory().getClient(clientProtocol);

                    // some transports support bulk data transfer
                    // prepare a client that can be used to upload data
                    dataChannelClient = createDataChannelClient(wplTransport);
                } else {
                    // Other transport types get the default protocol wrapped around them.
                    final TProtocol clientProtocol = WhisperLinkUtil
                            .getDefaultProtocol(transport);
                    client = (N) getFactory().getClient(clientProtocol);
                }

                if (logMetric) {
                    Log.metric(metricEventHolder,
                            String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceIdForMetrics,
                                    channel), Log.LogHandler.Metrics.STOP_TIMER, 0);
                }
            }
        } catch (Exception e) {
            Log.debug(TAG, "Exception in connection:" + e.getMessage(), e);
            if(logMetric) {
                Log.metric(metricEventHolder,
                        String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", serviceIdForMetrics,
                                channel), Log.LogHandler.Metrics.REMOVE_TIMER, 0);
            }

            // Throws when the failure is a known network condition; otherwise it returns normally
            // and the response code is consulted next.
            throwIfNetworkError(e);

            // Reach here when we failed to establish a connection.
            // client == null.
            // Find the exception error code.
            throwUsingResponseCode(transport, protocol, e);

            // No error code available, report an unknown error
            throw new WPTException(-1, "Unknown error: " + e.getClass().toString() + ":" + e.getMessage());
        }

        // Catches a factory or cache that returned null and reports it as an unknown error.
        ensureClientNonNull();

        return client;
    }

    /**
     * Returns null when the transport has no associated data transport protocol, so
     * getDataChannelClient stays null.
     */
    private N createDataChannelClient(TWhisperLinkTransport wplTransport) {
        final TProtocol dataChannelProtocol =
                wplTransport.getAssociatedTransportProtocol();
        // if transport supports a data channel, data transport protocol associated with it
        // will be non-null
        if (dataChannelProtocol != null) {
            return (N) getFactory().getClient(dataChannelProtocol);
        }

        return null;
    }

    /**
     * Returns the current client unless the transport is an object cache transport, in which case
     * the processor registered for its service is returned instead.
     */
    private N getClientFromObjectCachedTransport() {
        N ret = this.client;
        if (this.transport instanceof TWpObjectCacheTransport) {
            Log.debug(TAG, "Returning a cache transport for " + this.service.getSid());
            ret = (N)TWpObjectCacheTransport.getProcessor(
                    ((TWpObjectCacheTransport)this.transport).getService());
            if (ret == null) {
                Log.warning(TAG, "Unable to get client for TWpObjectCacheTransport: "
                        + ((TWpObjectCacheTransport)this.transport).getService());
                if (logMetric) {
                    Log.metric(metricEventHolder, String.format("%s%s_%s",
                            Log.CLIENT_TWPOCTRANSPORT_ERROR, serviceIdForMetrics, channel),
                            Log.LogHandler.Metrics.COUNTER, 1.0);
                }
            }
        }
        return ret;
    }

    /**
     * Hands device, service, channel, options and the excluded channels to TTransportManager and
     * records the channel id it chose as a side effect.
     */
    private TTransport getTransport(ConnectionParams params,
            String protocol, int timeout, Set<String> excludeTransports) throws TTransportException {
        TTransportManager.TTransportExtended t = getTTransportManager()
                .getTransportWithChannel(params.getDevice(),
                        params.getService(), params.getChannel(), protocol, timeout, params.getOptions(),
                        excludeTransports);
        // Set before the transport is checked, so the chosen channel is already in place for
        // metrics when no transport comes back.
        channel = t.commID;
        return t.transport;
    }

    /**
     * Builds the parameters for getTransport from the current device and service.
     */
    synchronized ConnectionParams getConnectionParams(String extChannel, ConnectionOptions options) {
        // For callback service, no connection options are passed on.
        ConnectionOptions options2 = WhisperLinkUtil.isCallback(service) ? null : options;
        ConnectionParams ret = new ConnectionParams(device, service, extChannel, options2);
        return ret;
    }

    /**
     * Package-private, so a subclass can supply a different transport manager.
     */
    TTransportManager getTTransportManager() {
        return TTransportManager.getTransportManager();
    }

    /**
     * Maps an exception to a WPTException in a fixed order and returns normally if none apply.
     * Examples: a message containing ECONNREFUSED gives 2 even for a local target, because that
     * check comes first; a TTransportException saying "Connection refused" to a local callback
     * gives 1006; a TTransportException of type 1 from a remote device gives 1012.
     */
    void throwIfNetworkError(Exception e) throws WPTException {
        if (isRouteUnavailable(e)) {
            throw new WPTException(1, e);
        }
        if (isDeviceUnreachable(e)) {
            // Ask discovery to verify which channels are valid for the device.
            WhisperLinkUtil.verifyConnectivity(Arrays.asList(new Device[] {device}));
            Log.debug(TAG, "Return ERROR_DEVICE_UNREACHABLE");
            // Type 2 is one of the two types canRecoverOnDifferentTransport accepts, so unless a
            // channel was pinned this leads to failover.
            throw new WPTException(2, e);
        }

        // The local check comes before the remote one, and the two exclude each other by device,
        // so every TTransportException reaching here goes to only one of them.
        if (isSocketExceptionForLocalConnection(e)) {

            if (isCallbackUnreachableForLocalConnection(e)) {
                //callback unreachable, use established error code
                throw new WPTException(1006, e);
            } else {
                throw new WPTException(1011, e);
            }
        }

        // socket error on a connection to a remote device
        if (isSocketExceptionForRemoteConnection(e)) {
            // 1012 is the other type that allows failover to a different transport.
            throw new WPTException(1012, e);
        }

    }

    /* throws an exception derived from the response code of a WhisperLink transport */
    void throwUsingResponseCode(TTransport transport, String protocol, Exception e)
            throws RetryableException, TTransportException {

        // Only TWhisperLinkTransport carries a response code; for other transports this returns
        // and doConnectOnce reports an unknown error.
        if (transport instanceof TWhisperLinkTransport) {
            TWhisperLinkTransport wplTransport = (TWhisperLinkTransport) transport;

            int errorCode = getResponseCode(wplTransport);
            // throwWPTException always throws, so the lines below run only with a real response
            // code.
            if (errorCode == -1) {
                // No response code available.
                throwWPTException(e);
            }
            // Built first so it can either be wrapped for a retry or thrown as it is.
            WPTException we = TWhisperLinkTransport.getWPTExceptionByErrorCode(errorCode);

            // Can also change state: revoking tokens (401), switching this.protocol (501) or
            // exchanging services (505).
            boolean performRetry = isRetryNeededAndSleepIfBusy(wplTransport, protocol, errorCode);
            Log.debug(TAG, "Error code obtained from response=" + errorCode
                    + ", performRetry=" + performRetry);

            if (performRetry) {
                // Wrap up the WPTException for retry.
                throw new RetryableException("Connection retry is possible", we);
            }

            // Reach here when retry didn't happen.
            // i.e. Connection retry is impossible. Report to caller.
            throw we;

        }
    }

    /*
     * Rethrows the exception if it is a typed WPTException, otherwise wraps it as an unknown error.
     */
    void throwWPTException(Exception e)
            throws WPTException {
        // A typed WPTException keeps its code; a type of 0 or any other exception becomes -1 with
        // the original as its cause.
        if (e instanceof WPTException) {
            // If an exception was thrown with an error code, use that
            WPTException we = (WPTException) e;
            if (we.getType() != 0) {
                // If there was a legitimate error that occurred, throw it
                throw we;
            }
            // Otherwise, throw unknown error
        }
        throw new WPTException(-1, e);
    }

    /**
     * Plain substring match on the message; a null or empty message gives false.
     */
    boolean isSocketTimeout(Exception e) {
        String msg = e.getMessage();
        return !StringUtil.isEmpty(msg) && msg.contains(SOCKET_TIMEOUT_EXCEPTION);
    }

    /**
     * A null client after a path that did not throw is reported as an unknown error rather than
     * returned.
     */
    private void ensureClientNonNull() throws WPTException {
        if (client == null) {
            throw new WPTException(-1, "Connection client is null");
        }
    }

    private Device getCurrentDevice(Device oldDevice, String channel) {
        if (oldDevice != null) {
            Device newDevice = getDeviceFromRegistrar(oldDevice.getUuid());
            if (newDevice != null
                    && newDevice.getRoutesSize() != 0
                    && (StringUtil.isEmpty(channel) || newDevice.getRoutes().containsKey(channel))) {
                return newDevice;
            }
        }
        return null;
    }

    /*
     * Looks up the registered device for the given uuid; can be overridden.
     */
    Device getDeviceFromRegistrar(String uuid) {
        return WhisperLinkUtil
                .getDevice(uuid);
    }

    /**
     * Returns -1 when reading the code throws or the transport reports none, and logs an error in
     * both cases.
     */
    int getResponseCode(TWhisperLinkTransport wplTransport) {
        int errorCode = -1;
        try {
            errorCode = wplTransport.getResponseCode();
            Log.debug(TAG, "Error code obtained from response :" + errorCode);
        } catch (TTransportException e1) {
            Log.warning(TAG, "ErrorType: " + e1.getType() + " " + e1);
        }
        if (errorCode == -1) {
            Log.error(TAG,
                    "Could not get response code for connection failure to :"
                            + service + ": on device :" + WhisperLinkUtil.getFormattedDeviceUuid(device));
        }
        return errorCode;
    }

    /**
     * Matches only a WPTException of type 1, such as the one doConnectOnce throws when no
     * transport comes back.
     */
    private boolean isRouteUnavailable(Exception e)
            throws WPTException {
        if (e instanceof WPTException) {
            WPTException we = (WPTException) e;
            int exceptionType = we.getType();
            if (exceptionType == 1) {
                Log.warning(TAG, "No route to service :" + service
                        + ": on device :" + WhisperLinkUtil.getFormattedDeviceUuid(device));
                return true;
            }
        }
        return false;
    }

    /**
     * The first errno name found anywhere in the message wins and becomes the metric code.
     * Example: "connect failed: EHOSTUNREACH" returns true and counts
     * CLIENT_WPTE_ERROR_CODE_EHOSTUNREACH_ with the service id and channel.
     */
    private boolean isDeviceUnreachable(Exception e) throws WPTException {
        String msg = e.getMessage();
        if (msg != null) {
            for (String deviceUnreachable : DEVICE_UNREACHABLE_ERROR_CODES) {
                if (msg.contains(deviceUnreachable)) {
                    Log.warning(TAG, "Could not reach service."
                            + service + "On device :"
                            + WhisperLinkUtil.getFormattedDeviceUuid(device) + ". Error code :" +
                            deviceUnreachable);
                    Log.debug(TAG, "Message :" + msg);
                    if (logMetric) {
                        Log.metric(metricEventHolder, String.format("%s%s_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", deviceUnreachable,
                                serviceIdForMetrics,
                                channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    boolean isSocketExceptionForLocalConnection(Exception e) {
        // Any TTransportException counts when the target is local; device may be a local device
        // set through setDevice or setCallback, hence the isLocalDevice check next to the null
        // check.
        return ((device == null || WhisperLinkUtil.isLocalDevice(device)) && e instanceof TTransportException);
    }

    boolean isSocketExceptionForRemoteConnection(Exception e) {
        if (device != null && !WhisperLinkUtil.isLocalDevice(device) && e instanceof TTransportException) {
            int errorType = ((TTransportException) e).getType();
            // Only Thrift's NOT_OPEN (1) and TIMED_OUT (3) transport types qualify; other types
            // fall through to the response-code check.
            if (errorType == 1 ||
                    errorType == 3) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only for a callback service on the local device whose message says the connection was
     * refused.
     */
    boolean isCallbackUnreachableForLocalConnection(Exception e) {
        if (e instanceof TTransportException) {
            String msg = e.getMessage();

            // A refused connection to a callback service on the local device
            return WhisperLinkUtil.isCallback(service) &&
                    ((device == null || WhisperLinkUtil.isLocalDevice(device))) &&
                    msg != null &&
                    msg.contains(SOCKET_CONNECTION_REFUSED);
        }
        return false;
    }

    /**
     *
     * @param wplTransport the transport that failed
     * @param protocol : can be null.
     * @param code the response code
     * @return true if the connection needs to be retried.
     */
    synchronized boolean isRetryNeededAndSleepIfBusy(TWhisperLinkTransport wplTransport,
        String protocol, int code) throws TTransportException {
        // Initialize the return value to false
        boolean performRetry = false;
        // Only codes 401, 501 and 505 can ask for a retry; every other code returns false.
        switch (code) {
        case 401:
            Log.info(TAG, "Unable to authenticate with other device, " +
                    "clearing tokens and retrying (once).");
            // Without a device there is no token to revoke, so for local connections the 401 case
            // returns false.
            if (device != null) {
                revokeAuthenticationToken(device);
                performRetry = true;
            }
            return performRetry;
        case 501:
            // This could have occurred from an incompatible protocol
            String supportedProtocols = wplTransport.getResponse("x-amzn-avail-prots");
            Log.info(TAG, "supported headers :" + supportedProtocols);
            // Example: a header of "p1, p2" while the current protocol is p1 yields p2 if
            // isProtocolSupported accepts it; an empty or missing header yields null and no retry.
            String candidateProtocol = getNextSupportedProtocol(supportedProtocols);
            if (!StringUtil.isEmpty(candidateProtocol)) {
                // If the current connection is using an incompatible protocol, perform a retry using the next supported protocol
                Log.info(TAG, "Specified protocol "
                        + protocol
                        + " is not supported, attempting connection again with new protocol: "
                        + candidateProtocol);
                // The field is changed rather than the parameter, so the next doConnectOnce in the
                // loop uses the new protocol.
                this.protocol = candidateProtocol;
                performRetry = true;
            }
            return performRetry;
        case 505:
            // Errors due to symmetric discovery.
            if (device != null) {
                Log.info(TAG, "Service requires symmetric discovery but the local device is unknown on destination device");
                // Retries only when the service exchange over the current channel reports success.
                if (ConnectionUtil.exchangeServices(device, getChannel())) {
                    performRetry = true;
                }
            }
            break;
        default:
            break;
        }
        Log.debug(TAG, "Error code is not recognized, code=" + code);
        return performRetry;
    }

    /**
     * Returns whether the given protocol is supported.
     * @param protocol the protocol to check
     * @return true if the protocol is supported
     */
    boolean isProtocolSupported(String protocol) {
        return WhisperLinkUtil.isProtocolSupported(protocol);
    }

    /**
     * Does nothing when the platform lacks SecureTransportFeature, yet the 401 case still asks for
     * a retry.
     */
    void revokeAuthenticationToken(Device device)
            throws TTransportException {
        PlatformManager platformManager = PlatformManager.getPlatformManager();
        if (platformManager.isFeatureSupported(SecureTransportFeature.class)) {
            SecureTransportFeature securityFeature = platformManager
                    .getFeature(SecureTransportFeature.class);
            securityFeature.revokeAuthTokensFor(device.getUuid());
        }
    }

    /**
     * Can be called repeatedly; with no transport it only clears the clients. doConnect calls it
     * after each failed attempt, and calling it directly drops the cached client so the next
     * connect opens a fresh transport.
     */
    public synchronized void close() {
        Log.debug(TAG, "calling Connection.close for device() " + WhisperLinkUtil.getFormattedDeviceUuidAndRoutes(device));

        if (transport != null) {
            transport.close();

            transport = null;
        }

        client = null;
        dataChannelClient = null;
    }

    public synchronized N getClient() {
        // Null until a connect succeeds and again after close.
        return client;
    }

    public synchronized N getDataChannelClient() {
        return dataChannelClient;
    }

    public synchronized TWhisperLinkTransport getWhisperLinkTransport() {
        // Throws IllegalArgumentException for any other transport type, and also when no transport
        // is held.
        if (transport instanceof TWhisperLinkTransport) {
            return (TWhisperLinkTransport) transport;
        } else {
            throw new IllegalArgumentException(
                    "Invalid tranport class in getWhisperLinkTransport");
        }
    }

    public synchronized String getChannel() {
        return channel;
    }

    public synchronized Device getDevice() {
        // Returns a copy, so callers cannot change the stored device.
        return device.deepCopy();
    }

    synchronized void setDevice(Device device) {
        // Unlike initialize, keeps a local device exactly as given.
        this.device = device;
    }

    synchronized void setTransport(TTransport transport) {
        this.transport = transport;
    }

    synchronized TServiceClientFactory<T> getFactory() {
        return factory;
    }

    /**
     * Returns the next protocol given a string of supported WP protocols.
     * The returned protocol must be a well known WP protocol we expect the other end to
     * support. In addition, the returned protocol cannot be the current protocol.
     * If the string contains malformed protocols, they are ignored.
     * If all protocols in the string are malformed or are the same as the current protocol,
     * null is returned.
     * @param supportedProtocolsStr the input protocols string
     * @return an String object containing the next protocol, null if none exists
     */
    private String getNextSupportedProtocol(String supportedProtocolsStr) {
        if (StringUtil.isEmpty(supportedProtocolsStr)) {
            return null;
        }
        String[] protocols = supportedProtocolsStr.split(",");
        for (String mp : protocols) {
            mp = mp.trim();
            // The returned protocol must be a well known WP protocol
            // And NOT be the current protocol
            if (isProtocolSupported(mp) && !mp.equals(protocol)) {
                return mp;
            }
        }
        return null;
    }

    /*
    Checks if the external channel is preset.
     */
    private boolean hasPreDefinedExternalChannel(String extChannel) {
        // Null or empty means no pinned channel, so failover is allowed.
        return  !StringUtil.isEmpty(extChannel);
    }

    /*
    Whether the error allows retrying on a different transport.
     */
    boolean canRecoverOnDifferentTransport(WPTException e) {
        // These are the types throwIfNetworkError gives for an unreachable device and for a socket
        // error to a remote device.
        return (e.getType() == 2 || e.getType() == 1012 );
    }

    /*
    Method which detects if no more retries are allowed on the same channel
     */
    private void throwIfNoMoreRetryAllowed(boolean shouldRetry, int retryCount, RetryableException e)
            throws WPTException{
        // Should not retry if shouldRetry is set to false by caller
        // OR if the transport has already been used for the maximum number of require connect attempts
        Log.debug(TAG, "Attempts per channel :" + retryCount + ": channel :" + channel +
                ": should Retry :" + shouldRetry);
        // Example: with shouldRetry true, the first RetryableException gives a count of 1 and the
        // loop retries; the second gives 2 and this throws WPTException(-1) with the underlying
        // error as its cause.
        if (!shouldRetry || retryCount >= MAX_ATTEMPTS_PER_TRANSPORT) {
            throw new WPTException(-1, e.getUnderlyingException());
        }

    }

    /**
     * Immutable bundle that getTransport hands to TTransportManager; device is null for local
     * targets, and options are null for callback services.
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
