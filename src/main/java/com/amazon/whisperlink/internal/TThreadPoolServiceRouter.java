/*
 * Accepts connections on a Thrift server transport and forwards each one to a locally registered
 * service or callback route. serve() loops on accept() until stop() sets the shared stopped flag,
 * handing each client to a TransportConnection that runs on a worker thread. TransportConnection
 * checks the requested service's description through the RegistrarService and obtains an internal
 * route, first starting the service if it is not a callback. It then exchanges headers and starts
 * TransportBridge tasks on the bridge pool that copy bytes in each direction. Failures reach the
 * client as response codes set on the TWhisperLinkTransport and are counted as metrics keyed by
 * channel.
 */
package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.services.ServiceInfo;
import com.amazon.whisperlink.transport.TWhisperLinkServerTransport;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;

public class TThreadPoolServiceRouter {

    /**
     * Longest time, in milliseconds, that handleService waits for the registrar to start a service
     * before looking up its route; 30 seconds gives 30000.
     */
    private static long LAUNCHER_WAIT_TIME = TimeUnit.SECONDS.toMillis(30);

    /**
     * Rewritten in the constructor to include the upper-cased channel, so every log line from this
     * router names its channel.
     */
    private String TAG = "TThreadPoolServiceRouter";

    /**
     * Timeouts in milliseconds passed to the bridge pool's shutDown at the end of serve(), used
     * only when shutdownExecutor is set.
     */
    private static final long TIMEOUT_BEFORE_FORCE = 2000;
    private static final long TOTAL_TIMEOUT = 5000;

    final static int MAX_SERVICE_START_ATTEMPTS = 2;

    /**
     * Read by the accept loop and written by stop()/start() from other threads, hence atomic; true
     * means serve() must not route further clients.
     */
    private final AtomicBoolean stopped_ = new AtomicBoolean();
    private TServerTransport serverTransport_;
    private final RegistrarService registrar;
    private TaskExecutor transportBridgePool;
    private boolean shutdownExecutor;
    private final String channel;
    private final boolean isSecure;

    public TThreadPoolServiceRouter(TServerTransport serverTransport,
            RegistrarService registrar, boolean isSecure,
            TaskExecutor transportBridgePool, String channel) {
        // Example: channel "abc" yields the tag "TThreadPoolServiceRouter: ABC: ", and a null
        // channel yields the literal text "null" in its place.
        TAG = String.format("%s: %s: ", TAG, channel==null?"null":channel.toUpperCase());
        this.isSecure = isSecure;
        this.shutdownExecutor = false;
        this.transportBridgePool = transportBridgePool;
        this.registrar = registrar;
        serverTransport_ = serverTransport;
        this.channel = channel;
    }

    /**
     * The transport may be replaced only when none is set or the router is stopped; replacing a
     * live one throws IllegalStateException.
     */
    public void setServerTransport(TServerTransport serverTransport) {
        if (serverTransport_ != null) {
            if (stopped_.get()) {
                serverTransport_ = serverTransport;
            } else {
                throw new IllegalStateException("Cannot reset an active server transport for " +
                        "channel :" + channel + ". is secure? :" + isSecure);
            }
        } else {
            serverTransport_ = serverTransport;
        }
    }

    public String getChannel() {
        return channel;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public boolean isStopped() {
        return stopped_.get();
    }

    /**
     * One-way pump that copies bytes from in_ to out_ until the input ends or fails.
     * executeConnection starts one per direction, so a routed connection uses two bridges, or
     * three with an associated transport.
     */
    private static class TransportBridge implements Runnable {

        private static final String TAG = "TThreadPoolServiceRouter.TransportBridge";

        private final TTransport in_;
        private final TTransport out_;
        private final String ident_;
        private final String metricName;
        private final Log.LogHandler.MetricEventHolder MetricEventHolder;

        public TransportBridge(TTransport in, TTransport out, String ident) {
            in_ = in;
            out_ = out;
            ident_ = ident;
            // Named from the input transport: a TWhisperLinkTransport gives prefix, package and
            // channel, while any other transport gives only its class simple name.
            metricName = generateMetricName(in, "SERVER_METHOD_CALL_PROCESSING_TIME_");
            MetricEventHolder = Log.createMetricEventHolder();
        }

        @Override
        public void run() {
            Log.debug(TAG, "Starting bridge " + ident_ + ", in=" + in_ + ", out_=" + out_);

            // Null ends return before the try, so nothing is closed and no metrics are recorded.
            if (in_ == null || out_ == null) {
                return;
            }
            try {
                byte[] buffer = new byte[4096];
                int read = 0;
                // A read of 0 or less ends the loop just as an exception does; each chunk is timed
                // from write through flush, so the metric measures forwarding rather than waiting
                // for input.
                while ((read = in_.read(buffer, 0, buffer.length)) > 0) {
                    Log.metric(MetricEventHolder, metricName, Log.LogHandler.Metrics.START_TIMER, 0.0);
                    out_.write(buffer, 0, read);
                    out_.flush();
                    Log.metric(MetricEventHolder, metricName, Log.LogHandler.Metrics.STOP_TIMER, 0.0);
                }
            } catch (TTransportException e) {
                // The timer for an unfinished chunk is discarded rather than stopped. Types 4 and
                // 1 are the peer-hangup cases and are only logged at debug level; any other type
                // is logged as an error.
                Log.metric(MetricEventHolder, metricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
                if (e.getType() == 4) {
                    Log.debug(TAG, ident_ + " closed connection. EOF Reached. "
                            + "Message : " + e.getMessage());
                } else if (e.getType() == 1) {
                    Log.debug(TAG, ident_ + " closed connection. Socket Not Open. "
                            + "Message : " + e.getMessage());
                } else {
                    Log.error(TAG, "Transport error on " + ident_, e);
                }
            } catch (Exception e) {
                Log.metric(MetricEventHolder, metricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
                Log.error(TAG, "Error occurred during processing of message in " + ident_ + " message:" +
                                e.getMessage(), e
                );
            } finally {
                // Both transports are closed however the loop ended; the opposite-direction bridge
                // works on the same two transports.
                out_.close();
                in_.close();
                Log.metric(MetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0);
            }
        }
    }

    /**
     * Blocks the calling thread until stopping or a fatal accept error. It requires a set
     * transport and a non-stopped state; otherwise the transport is interrupted and
     * IllegalStateException thrown.
     */
    public void serve() throws TTransportException {
        if (stopped_.get() || serverTransport_ == null) {
            stopServerTransport();
            throw new IllegalStateException("Fail to serve the thread pool, stopped=" + stopped_.get() + ", serverTransport="
                    + serverTransport_);
        }

        try {
            Log.info(TAG, "Starting to listen on :" + channel + ": isSecure :" + isSecure);
            // A listen failure also interrupts the transport before the error is rethrown wrapped.
            serverTransport_.listen();
        } catch (TTransportException ttx) {
            stopServerTransport();
            throw new TTransportException("Error occurred during listening", ttx);
        }
        // One holder collects metrics for the whole loop and is shared with every
        // TransportConnection spawned; it is recorded once in the finally below.
        final Log.LogHandler.MetricEventHolder MetricEventHolder = Log.createMetricEventHolder();

        try {
            while (!stopped_.get()) {
                TTransport client = null;
                try {
                    client = serverTransport_.accept();
                    Log.info(TAG, "Accepted connection on :" +
                            channel + ": isSecure :" + isSecure + ": client :" + client);
                } catch (WPTException w) {
                    Log.metric(MetricEventHolder, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_",
                            Integer.valueOf(w.getType()), channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                    Log.info(TAG, "Incoming connection exception. Code: " + w.getType() +
                            " in " + channel + ": is secure? " + isSecure);
                    // Code 699 is logged at debug and any other code as a warning; in every case
                    // the loop moves on to the next accept.
                    if (w.getType() == 699) {
                        Log.debug(TAG, "Remote side closed prematurely. Ignoring exception.");
                    } else {
                        Log.warning(TAG, "Incoming connection failed: ", w);
                    }
                    continue;
                } catch (TTransportException t) {
                    Log.metric(MetricEventHolder, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                            Integer.valueOf(t.getType()), channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                    Log.info(TAG, "Incoming connection failed during accept :" +
                            t.getType(), t);
                    // Only type 6 ends serving, by rethrowing; any other transport error loses
                    // just that one client.
                    if (t.getType() == 6) {
                        Log.info(TAG, "Server Socket exception. Exiting accept()");
                        throw t;
                    }
                    continue;
                }

                // A client accepted after stop() is closed instead of routed, and serving ends.
                if (stopped_.get()) {
                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                    return;
                }

                String setupMetricName = null;
                try {
                    // The setup timer started here is stopped or removed by
                    // TransportConnection.run on the worker thread, which recomputes the same name
                    // from the same client.
                    setupMetricName = generateMetricName(client, "SERVER_CONNECTION_SETUP_TIME_");
                    Log.metric(MetricEventHolder, setupMetricName, Log.LogHandler.Metrics.START_TIMER, 0.0);
                    String acceptMetricName = generateMetricName(client, "ROUTER_ACCEPT_");
                    Log.metric(MetricEventHolder, acceptMetricName, Log.LogHandler.Metrics.COUNTER, 1.0);

                    TransportConnection connection = new TransportConnection(client);
                    connection.setMetricEventHolder(MetricEventHolder);
                    // Routing runs off the accept thread, so a slow service start of up to
                    // LAUNCHER_WAIT_TIME per attempt does not hold up accepting.
                    ThreadUtils.runInWorker(TAG + generateTransportConnectionThreadName(client), connection);
                } catch (RejectedExecutionException e) {
                    // Worker rejected the task: drop the setup timer, record metrics, answer 504
                    // and close the client.
                    Log.metric(MetricEventHolder, setupMetricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
                    Log.metric(MetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0);
                    Log.error(TAG, "Execution Rejected, this should not be possible if shutdowns are called correctly", e);
                    if (client instanceof TWhisperLinkTransport) {
                        ((TWhisperLinkTransport) client).setResponseCode(504);
                    }
                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.warning(TAG, "Exception while Serving...", e);
            throw e;
        } finally {
            try {
                Log.metric(MetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0);
            } catch (Exception e) {
                Log.error(TAG, "Metrics bug", e);
            }
        }

        // Set to false in the constructor and not changed in this class, so the shutdown runs only
        // if that flag is set elsewhere.
        if (this.shutdownExecutor) {
            transportBridgePool.shutDown(TIMEOUT_BEFORE_FORCE, TOTAL_TIMEOUT);
        }
    }

    /**
     * Non-static inner class so it can reach registrar, channel, isSecure and the bridge pool; one
     * instance runs per accepted client.
     */
    class TransportConnection implements Runnable {

        private final TTransport client;
        private Log.LogHandler.MetricEventHolder MetricEventHolder = null;

        public TransportConnection(TTransport client) {
            this.client = client;
        }

        public void setMetricEventHolder(Log.LogHandler.MetricEventHolder MetricEventHolder) {
            this.MetricEventHolder = MetricEventHolder;
        }

        @Override
        public void run() {
            // Declared outside the try so the catch block can close a route that was obtained
            // before a failure.
            TTransport service = null;

            // Route for the client's associated transport, if it has one
            TTransport associatedService = null;

            String setupMetricName = generateMetricName(client, "SERVER_CONNECTION_SETUP_TIME_");

            try {
                if (!(client instanceof TWhisperLinkTransport)) {
                    String errorMsg = "Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.";
                    throw new TTransportException(errorMsg);
                }

                TWhisperLinkTransport twltClient = (TWhisperLinkTransport) client;
                // The caller's device is reported to the registrar from the headers before any
                // validation, so rejected connections report it too.
                registrar.deviceFoundFromConnection(twltClient.getDeviceFromHeader(),
                        twltClient.getServicesHash());

                String sid = twltClient.getServiceId();
                Log.info(TAG, String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s",
                        sid, twltClient.getUUID(), twltClient.getConnectionIdentifier(), twltClient.getChannel()));

                // Throws with a response code already set on the client if the target may not be
                // reached.
                Description service_description = validateServiceOrCallbackDescription(sid, twltClient);

                // A callback gets only a single opportunity to connect to the service.
                // Normal connections may try again if the connection to the service fails.
                int numAttempts = 2;
                boolean connected = false;
                boolean onlySingleAttempt = false;

                // Trace for a service: attempt 1 fails with transport type 1, the service is
                // deregistered, numAttempts drops to 1 and the loop retries; if attempt 2 also
                // fails, numAttempts is 0 and the check after the loop throws. A callback sets
                // onlySingleAttempt and gets one try.
                while (numAttempts > 0 && !onlySingleAttempt) {
                    numAttempts--;

                    // Get a connection to the service.
                    int flags = service_description.getFlags();
                    if (WhisperLinkUtil.isCallback(service_description)) {
                        onlySingleAttempt = true;
                        service = handleCallback(twltClient, sid, flags);
                    } else {
                        service = handleService(twltClient, sid, flags);
                        // The associated route uses the same sid and flags, giving a second
                        // internal route to the same target.
                        if (twltClient.hasAssociatedTransport()) {
                            associatedService = registrar.getInternalRoute(sid, flags);
                        }
                    }

                    try {
                        executeConnection(twltClient, service, associatedService);  // Connect to service and kick off processing.
                        twltClient.checkAndWrite();  // Make sure response header has been written.
                        Log.metric(MetricEventHolder, setupMetricName, Log.LogHandler.Metrics.STOP_TIMER, 0.0);
                        connected = true;
                        break;
                    } catch (WPTException w) {
                        Log.metric(MetricEventHolder, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_",
                                Integer.valueOf(w.getType()), channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                        Log.metric(MetricEventHolder, setupMetricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
                        // A WPTException ends routing without retry: 1002 answers 503, and any
                        // other code, including 1001 from a full bridge pool, answers 500.
                        switch (w.getType()) {
                            case 1002:
                                twltClient.setResponseCode(503);
                                break;
                            default:
                                twltClient.setResponseCode(500);
                                break;
                        }
                        throw w;
                    } catch (TTransportException t) {
                        Log.metric(MetricEventHolder, setupMetricName, Log.LogHandler.Metrics.REMOVE_TIMER, 0.0);
                        // Only type 1 counts as the target being absent: it is deregistered and,
                        // for services, retried, with handleService calling startAndWait again on
                        // the next pass.
                        if (t.getType() == 1) {
                            Log.info(TAG, "Unable to connect to service, deregistering: " + service_description);

                            if (WhisperLinkUtil.isCallback(service_description)) {
                                Log.metric(MetricEventHolder, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                                        "CALLBACK_NOT_PRESENT", channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                                registrar.deregisterCallback(service_description.getSid());
                            } else {
                                Log.metric(MetricEventHolder, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                                        "SERVICE_NOT_PRESENT", channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                                registrar.deregisterService(service_description);
                            }
                        } else {
                            // Do not retry for these cases
                            Log.metric(MetricEventHolder, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                                    Integer.valueOf(t.getType()), channel), Log.LogHandler.Metrics.COUNTER, 1.0);
                            twltClient.setResponseCode(500);
                            throw t;  // Rethrow for "Do not retry" case
                        }
                    }
                }

                // Fail if no attempt could connect.
                if (!connected && (numAttempts == 0 || onlySingleAttempt)) {
                    twltClient.setResponseCode(500);
                    throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
                }

            } catch (Exception e) {
                // Every failure ends here: the route and the client are closed, and the response
                // code chosen earlier stays set on the client transport.
                Log.info(TAG, "Connection received but execution failed", e);
                if (service != null) {
                    service.close();
                }
                if (client != null) {
                    client.close();
                }
            } finally {
                Log.metric(MetricEventHolder, null, Log.LogHandler.Metrics.RECORD, 0.0);
            }
        }

        /**
         * Starts the service if needed, waiting up to LAUNCHER_WAIT_TIME, then asks for a route; a
         * null route answers 404.
         */
        private TTransport handleService(TWhisperLinkTransport client, String sid, int flags) throws TTransportException, InterruptedException {
            TTransport service;
            registrar.startAndWait(sid, LAUNCHER_WAIT_TIME);
            service = registrar.getInternalRoute(sid, flags);
            if (service == null) {
                Log.warning(TAG, "Service is null: " + sid);
                String errorMsg = "No running service found for connection, sid=" +
                        sid;
                client.setResponseCode(404);
                throw new TTransportException(errorMsg);
            }
            return service;
        }

        /**
         * Callbacks are not started: a missing route means the callback is gone, so it is
         * deregistered and 404 is answered.
         */
        private TTransport handleCallback(TWhisperLinkTransport client, String sid, int flags) throws TTransportException {
            TTransport service;
            service = registrar.getInternalRoute(sid, flags);
            if (service == null) {
                registrar.deregisterCallback(sid);
                client.setResponseCode(404);  // Callbacks results in 404 errors.
                String errorMsg = "No running callback found for connection, sid=" +
                        sid;
                throw new TTransportException(errorMsg);
            }
            return service;
        }

        /**
         * Checks run in order, and the first failing one sets its response code and throws:
         * unknown sid 404, unknown device 505, local-only 404, encryption mismatch 404, disallowed
         * direct connection 506.
         */
        private Description validateServiceOrCallbackDescription(String sid, TWhisperLinkTransport client) throws TException {
            Description service_description = registrar.getServiceDescription(sid);
            if (service_description == null) {
                client.setResponseCode(404);
                String errorMsg = "No runnable service found for sid=" + sid;
                throw new TTransportException(errorMsg);
            }

            // Check the caller.
            // If the service requires symmetric discovery, the caller device must be known
            // (it does not need to be trusted); otherwise the request is not honored.
            ServiceInfo info = new ServiceInfo(service_description);
            String uuid = client.getUUID();

            boolean requireSymmetric = info.requireSymmetricDiscovery();
            Log.debug(TAG, "Service: " + info.getServiceId()
                    + " requires symmetric discovery=" + requireSymmetric);
            // Only that the device exists is checked, not whether it is trusted.
            if (requireSymmetric
                    && WhisperLinkUtil.getDevice(uuid) == null) {
                client.setResponseCode(505);
                throw new TTransportException("Incoming connection is from unknown device="
                        + uuid);
            }
            if (info.isLocalAccessLevel()) {
                client.setResponseCode(404);
                String errorMsg = "Local service " + sid + " can't be executed from remote device!";
                throw new TTransportException(errorMsg);
            }

            // Equality is required both ways: a service needing encryption is refused on an
            // insecure router, and one not needing it is refused on a secure router.
            if (info.requireExternalEncryption() != TThreadPoolServiceRouter.this.isSecure) {
                client.setResponseCode(404);
                String errorMsg = "This service requires a secure connection.";
                throw new TTransportException(errorMsg);
            }

            if (client.isDirectAppConnectionRequested() && !WhisperLinkUtil.serviceAllowsDirectConnection(service_description.flags)) {
                // The caller requested a Direct App Connection but the service does not allow it.
                client.setResponseCode(506);
                throw new TTransportException("Service does not allow direct application connection");
            }

            return service_description;
        }

        /**
         * Order matters: connection headers go to the service before open(), and the service's
         * response headers are copied to the client after it opens, before any bridge forwards
         * bytes.
         */
        private void executeConnection(TWhisperLinkTransport client,
                                       TTransport service,
                                       TTransport assocService) throws TException {
            TWhisperLinkTransport twltService = null;

            // Open the service's connection.
            if (service instanceof TWhisperLinkTransport) {
                twltService = (TWhisperLinkTransport) service;
                twltService.writeConnectionHeaders(client);  // Write the header out.
            }
            service.open();

            // Write the service's response header into the client's connection.
            if (twltService != null) {
                client.writeResponseHeaders(twltService);
            }

            // Get ready to forward traffic.
            try {
                transportBridgePool.execute("Ext-Svc:" + client.getConnectionIdentifier(),
                        new TransportBridge(client, service, "External->Service Connection Id: " +
                                client.getConnectionIdentifier()));
                transportBridgePool.execute("Svc-Ext:" + client.getConnectionIdentifier(),
                        new TransportBridge(service, client, "Service->External Connection Id: " +
                                client.getConnectionIdentifier()));

                // Attach an associated service
                if (assocService != null && client.hasAssociatedTransport()) {
                    assocService.open();
                    transportBridgePool.execute("Assoc-Svc:" + client.getConnectionIdentifier(),
                            new TransportBridge(client.getAssociatedTransport(), assocService,
                                    "External(Associated)->Service"));
                }
            } catch (RejectedExecutionException e) {
                Log.error(TAG, "Transport bridge thread pool full. Connection Id: " +
                        client.getConnectionIdentifier() + " Cannot execute " +
                        "connection :" + e.getMessage());
                // Converted to WPTException 1001 so run() answers 500 and closes both transports.
                throw new WPTException(1001);
            }
        }
    }

    /**
     * Interrupting the Thrift server transport signals it to break out of a blocking accept() or
     * listen() in serve().
     */
    private void stopServerTransport() {
        if (serverTransport_ != null) {
            Log.debug(TAG, "Server socket stopping :" + channel + ": is secure? :" + isSecure);
            serverTransport_.interrupt();
        } else {
            Log.debug(TAG, "Server socket null when stopping :" + channel + ": is secure? :" +
                    isSecure);
        }
    }

    public void stop() {
        // Compare-and-set ensures only the first of several stop() calls interrupts the transport.
        if (stopped_.compareAndSet(false, true)) {
            Log.debug(TAG, "stop(), secure=" + isSecure);
            stopServerTransport();
        } else {
            Log.debug(TAG, "stop(), server socket already closed, secure=" + isSecure);
        }
    }

    public void start() {
        // Only clears the flag; serve() must be called again to listen.
        stopped_.compareAndSet(true, false);
    }

    public boolean hasTWhisperLinkTransport() {
        return serverTransport_ instanceof TWhisperLinkServerTransport;
    }

    /**
     * Example: prefix "ROUTER_ACCEPT_", package "p" and channel "c" give "ROUTER_ACCEPT_p_c"; a
     * null client gives null.
     */
    private static String generateMetricName(TTransport client, final String metricsIdentifier) {
        String metricName = null;

        if (client == null) {
            return metricName;
        }
        if (!(client instanceof TWhisperLinkTransport)) {
            return client.getClass().getSimpleName();
        }

        final TWhisperLinkTransport wpTransport = (TWhisperLinkTransport) client;
        final String channel = wpTransport.getChannel();
        final String PkgName = WhisperLinkUtil.extractPackageName(wpTransport.getServiceId());
        metricName = String.format("%s%s_%s", metricsIdentifier, PkgName, channel);

        return metricName;
    }

    /**
     * Example: connection id "x1" gives "_ConnId=x1"; a client that is not a TWhisperLinkTransport
     * gives "_ConnId=?".
     */
    private static String generateTransportConnectionThreadName(TTransport client) {
        final String threadName = "_ConnId=";
        return !(client instanceof TWhisperLinkTransport) ? threadName + "?" :
                threadName + ((TWhisperLinkTransport)client).getConnectionIdentifier();
    }
}
