/*
 * Runs a Thrift server that hosts a list of WhisperLink service and callback processors on one
 * shared thread pool. The constructor works out which internal channels each processor may use and
 * sizes the pool from that count. start or serve then registers the processors with the registrar,
 * builds listener tasks per processor channel and runs them. Each listener accepts clients and
 * hands every connection to a worker task that drives the processor until the client ends or the
 * server stops. A remote setting names services limited to one connection per remote device, and
 * direct app connection requests lazily start extra listeners on external channels, which are
 * dropped on account change. Stopping deregisters, interrupts listeners and their workers, and
 * shuts the pool down either on the caller's thread or in the background before notifying
 * processors.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.RemoteSettingsMonitor;
import com.amazon.whisperlink.platform.listener.AccountChangeListener;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkServerTransport;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheServerTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

/**
 * Extending TServer supplies the serving flag and the transport and protocol factories that
 * workers use to wrap each accepted client. The Executor methods forward to the same pool that
 * listeners and workers run on. AccountChangeListener is used to tear down the external
 * direct-connection listeners.
 */
public class WPServer extends TServer implements AccountChangeListener, Executor {
    private static final String TAG = "WPServer";
    private static final long DEFAULT_SHUTDOWN_TIMEOUT = 20000;
    private static final long DEFAULT_DISPOSE_TIMEOUT = 3000;
    /**
     * Static, so every WPServer in the process shares it: it maps each worker thread to the client
     * transport it is serving. WorkerProcess.doRun fills and clears it around the processing loop,
     * and getClientInfo(Thread) reads it.
     */
    private static Map<Thread, TTransport> clientConnectionInfo = Collections.synchronizedMap(new HashMap());
    /**
     * Per-thread copy of the same transport, so handler code on a worker thread can fetch its own
     * connection through getCurrentTransport without knowing its Thread. It is removed in the
     * worker's finally block so that pooled threads do not keep a stale client.
     */
    private static ThreadLocal<TTransport> mThreadTransport = new ThreadLocal();
    private final List<WPProcessor> mProcessors;
    private final TaskExecutor taskExecutor;
    private final int numThreads;
    /**
     * Channel IDs per processor. populateSupportedChannels computes them once in the constructor,
     * and register reads them again to create listeners and to pick a callback's preferred
     * channel.
     */
    private final Map<WPProcessor, List<String>> processorSupportedChannels;
    /**
     * Open WhisperLink connections: a record is added when a worker starts and removed when it
     * ends. The list is only read for logging when the pool rejects work, to show what is holding
     * the threads.
     */
    private List<ConnectionInfo> connectionInfoList = Collections.synchronizedList(new ArrayList());
    /**
     * init creates it fresh and stop sets it to null. serve, stop, notifyExit and the policy
     * update touch it under this object's monitor, and retrieveExternalServerTransport also
     * appends to it.
     */
    private List<ServerTransportRunnable> mServerTransportListeners;
    private List<String> mObjectCacheListeners;
    /**
     * Service IDs subject to the one-connection-per-remote-device policy. When the remote setting
     * changes, the set is replaced as a whole rather than mutated.
     */
    private Set<String> connectionPolicyOnePerRemoteDeviceServices = new HashSet();
    /**
     * Maps service ID to channel ID to the external listeners created for direct app connections,
     * with one secure and one unsecure slot per channel.
     */
    private Map<String, Map<String, ExternalServerTransports>> externalServerTransportInfoMap;
    /**
     * Volatile because accept loops and worker loops on pool threads poll it to exit once stop
     * sets it.
     */
    private volatile boolean mStopped;
    /**
     * Receives later values of the remote connection-policy setting. start registers it and stop
     * deregisters it, both with the same namespace and key.
     */
    private RemoteSettingsMonitor.Listener connectionPolicySettingListener = new RemoteSettingsMonitor.Listener() {
        public void onValueRetrieved(RemoteSettingsMonitor.Namespace namespace, String key, String value) {
            WPServer.this.setupConnectionPolicyOnePerRemoteDeviceServices(value);
        }
    };

    /**
     * Builder for the constructor. It passes null to the TServer base as its processor, because
     * WPServer dispatches through its own processor list instead. The defaults are the name
     * Unnamed and 20 worker threads.
     */
    public static class Args extends TServer.AbstractServerArgs<Args> {
        public List<WPProcessor> mmHandlers;
        public int mmMaxWorkerThreads;
        public String mmName;

        public Args(List<WPProcessor> handlers) {
            super(null);
            this.mmName = "Unnamed";
            this.mmMaxWorkerThreads = 20;
            this.mmHandlers = handlers;
        }

        public Args maxWorkerThreads(int n) {
            this.mmMaxWorkerThreads = n;
            return this;
        }

        /**
         * A null name is ignored and whatever name was set before is kept.
         */
        public Args name(String name) {
            if (name != null) {
                this.mmName = name;
            }
            return this;
        }
    }

    /**
     * Pool task that owns one server transport for one service ID and channel: it listens, accepts
     * clients in a loop and runs a WorkerProcess for each client. It also keeps the
     * per-remote-device worker map for the connection policy, and the list of live workers so that
     * interrupt can close them all.
     */
    private class ServerTransportRunnable extends TaskExecutor.Task {
        private static final int MAX_RETRIES = 10;
        private static final int TASKEXECUTE_SLEEP_INTERVAL_MILLIS = 500;
        private static final int TASKEXECUTE_MAX_ATTEMPTS = 5;
        private final Object interruptWait;
        private final Object retryLock;
        private final String localUuid;
        private final String service;
        private final String channel;
        private final Object workersLock;
        private TServerTransport serverTransport;
        private boolean isOnePerRemoteDevice;
        /**
         * Maps a remote UUID to its current worker. It is non-null only while the
         * one-per-remote-device policy is on, and it is guarded by workersLock.
         */
        private Map<String, WorkerProcess> workers;
        /**
         * Copy-on-write so that interrupt can iterate over it while workers remove themselves from
         * their own threads.
         */
        private List<WorkerProcess> trackedWorkers;

        /**
         * Serves one accepted client with one processor instance until the client closes, an error
         * occurs or the server stops.
         */
        private class WorkerProcess extends TaskExecutor.Task {
            private final TTransport client_;
            private final TProcessor processor_;
            private final Object clientLock;

            private WorkerProcess(String svcName, TTransport client, TProcessor processor) {
                super(svcName, null);
                this.clientLock = new Object();
                this.client_ = client;
                this.processor_ = processor;
            }

            /**
             * Records the connection and flushes pending WhisperLink headers. It then wraps the
             * client with the server's factories and hands the chosen protocol to the processor
             * repeatedly. Its cleanup leaves no trace of the client in the shared maps and lists.
             */
            protected void doRun() {
                this.addConnectionInfo();
                // Writing the pending headers under clientLock keeps interrupt from closing the
                // transport in the middle of the write. The write is skipped if the client has
                // already closed.
                synchronized (this.clientLock) {
                    if (this.client_ instanceof TWhisperLinkTransport) {
                        try {
                            if (this.client_.isOpen()) {
                                ((TWhisperLinkTransport) this.client_).checkAndWrite();
                            }
                        } catch (TTransportException ex) {
                            Log.error(WPServer.TAG, "Fail to flush the headers back", ex);
                        }
                    }
                }

                TTransport inputTransport = null;
                TTransport outputTransport = null;
                TProtocol inputProtocol = null;
                TProtocol outputProtocol = null;
                TProtocol clientProtocol = null;

                // Published before any processor call so that service code on this thread can find
                // its client. Both entries are removed in finally.
                WPServer.mThreadTransport.set(this.client_);
                WPServer.clientConnectionInfo.put(Thread.currentThread(), this.client_);
                try {
                    // Wrapping uses the factories inherited from TServer, which are configured
                    // through Args.
                    inputTransport = WPServer.this.inputTransportFactory_.getTransport(this.client_);
                    outputTransport = WPServer.this.outputTransportFactory_.getTransport(this.client_);
                    inputProtocol = WPServer.this.inputProtocolFactory_.getProtocol(inputTransport);
                    outputProtocol = WPServer.this.outputProtocolFactory_.getProtocol(outputTransport);
                    // A WhisperLink transport supplies its own protocol, and that protocol is then
                    // used for both reading and writing. For any other transport the input
                    // protocol serves both directions, and outputProtocol goes unused.
                    if (this.client_ instanceof TWhisperLinkTransport) {
                        clientProtocol = ((TWhisperLinkTransport) this.client_).getClientProtocol();
                    } else {
                        clientProtocol = inputProtocol;
                    }

                    // The loop ends when the server stops or the processor returns false.
                    do {
                    } while (!WPServer.this.mStopped && this.processor_.process(clientProtocol, clientProtocol));
                } catch (TTransportException ex) {
                    // Transport exceptions of types 4 and 5 end the connection without a log
                    // entry; any other type is logged as a dead client.
                    if (ex.getType() != 5 && ex.getType() != 4) {
                        Log.warning(WPServer.TAG, "Client " + this.client_ + " has died, closing silently.", ex);
                    }
                } catch (TException ex) {
                    Log.error(WPServer.TAG, "Thrift error occurred during processing of message.", ex);
                } catch (Exception ex) {
                    Log.error(WPServer.TAG, "Error occurred during processing of message.", ex);
                } finally {
                    // Cleanup order: release the policy slot, stop being tracked for interrupt,
                    // drop the logged connection record, clear this thread's transport entries,
                    // then close the wrapped transports.
                    ServerTransportRunnable.this.enforceConnectionPolicyOnClose(this);
                    ServerTransportRunnable.this.trackedWorkers.remove(this);
                    this.removeConnectionInfo();

                    WPServer.clientConnectionInfo.remove(Thread.currentThread());
                    WPServer.mThreadTransport.remove();

                    if (inputTransport != null) {
                        inputTransport.close();
                    }

                    // The factories may return the same wrapper for input and output, and the
                    // identity check keeps it from being closed twice.
                    if (outputTransport != inputTransport && outputTransport != null) {
                        outputTransport.close();
                    }

                }

                // Runs after cleanup, so a listener waiting in executeWithRetries is woken once
                // this worker's pool thread is about to become free.
                ServerTransportRunnable.this.notifyConnectionPolicyRetryLoop();
            }

            /**
             * Closing the client makes the blocked process call fail, which ends the loop in
             * doRun. It takes clientLock so that it cannot overlap the header write at the start
             * of doRun.
             */
            public void interrupt() {
                synchronized (this.clientLock) {
                    try {
                        this.client_.close();
                    } catch (Exception ex) {
                        Log.warning(WPServer.TAG, "Failed to interrupt connection.", ex);
                    }

                }
            }

            public TTransport getClient() {
                return this.client_;
            }

            /**
             * Builds a log line for WhisperLink clients, marked Starting or Closing with their
             * identifiers. Any other transport gets just the WorkerProcess: prefix.
             */
            private String getClientInfo(boolean starting) {
                String retVal = "WorkerProcess:";
                if (this.client_ instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport transport = (TWhisperLinkTransport) this.client_;
                    retVal = String.format(
                            "WorkerProcess: %s UUID: %s" + " Service Id: %s, Connection Id: %s Channel: %s ",
                            new Object[]{starting ? "Starting" : "Closing", transport.getUUID(),
                            transport.getServiceId(), transport.getConnectionIdentifier(), transport.getChannel()});
                }

                return retVal;
            }

            /**
             * Only WhisperLink clients are recorded, because only they expose a UUID, service ID,
             * connection ID and channel.
             */
            private void addConnectionInfo() {
                if (this.client_ instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport transport = (TWhisperLinkTransport) this.client_;
                    WPServer.this.connectionInfoList.add(new ConnectionInfo(transport.getUUID(),
                            transport.getServiceId(), transport.getConnectionIdentifier(), transport.getChannel()));
                    Log.debug(WPServer.TAG,
                            this.getClientInfo(true) + " count=" + WPServer.this.connectionInfoList.size());
                }
            }

            private void removeConnectionInfo() {
                if (this.client_ instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport transport = (TWhisperLinkTransport) this.client_;
                    // List.remove matches by ConnectionInfo.equals, so a freshly built record with
                    // the same four fields removes the one added at start.
                    WPServer.this.connectionInfoList.remove(new ConnectionInfo(transport.getUUID(),
                            transport.getServiceId(), transport.getConnectionIdentifier(), transport.getChannel()));
                    Log.debug(WPServer.TAG,
                            this.getClientInfo(false) + " count=" + WPServer.this.connectionInfoList.size());
                }
            }
        }

        /**
         * localUuid is read once here and is used to exempt connections from this device from the
         * policy. The policy flag starts off until doRun reads the current settings.
         */
        public ServerTransportRunnable(TServerTransport serverTransport, String service, String channel) {
            super("svr_" + service + "_" + channel, null);
            this.interruptWait = new Object();
            this.workers = null;
            this.workersLock = new Object();
            this.trackedWorkers = new CopyOnWriteArrayList();
            this.retryLock = new Object();
            this.localUuid = WhisperLinkUtil.getLocalDeviceUUID();
            this.isOnePerRemoteDevice = false;
            this.serverTransport = serverTransport;
            this.service = service;
            this.channel = channel;
        }

        /**
         * Re-reads the server's current policy set. doRun calls it before listening, and
         * setupConnectionPolicyOnePerRemoteDeviceServices calls it whenever the set changes.
         */
        public void onRemoteSettingsUpdated() {
            boolean isEnabled = WPServer.this.connectionPolicyOnePerRemoteDeviceServices.contains(this.service);
            this.setConnectionPolicyOnePerRemoteDevice(isEnabled);
        }

        /**
         * Listens, then accepts until the server stops or too many accept-time failures pile up.
         * It always closes the server transport on the way out and then reports its exit to the
         * server.
         */
        protected void doRun() {
            Log.debug(WPServer.TAG, "Running transport listener for: " + this.service);
            // Syncs the policy before the first accept, so the first connections are already
            // subject to it.
            this.onRemoteSettingsUpdated();

            try {
                this.serverTransport.listen();
            } catch (TTransportException ex) {
                Log.error(WPServer.TAG, "Error occurred during listening.", ex);
                Log.debug(WPServer.TAG, "Exiting transport listener: " + this.service);
                return;
            }

            try {
                // Counts accept-time failures over the listener's whole lifetime and is never
                // reset after a success. The eleventh counted failure therefore ends the loop,
                // because 11 > 10. Failures after stop are not counted.
                int transportExceptionCounter = 0;

                while (!WPServer.this.mStopped) {
                    TTransport client = null;
                    boolean bRelease = false;

                    try {
                        client = this.serverTransport.accept();
                        // A new processor is created for each connection from the processor
                        // registered under this service ID. The direct-connection step runs before
                        // the worker is built, so the response info is set before the worker
                        // writes headers.
                        TProcessor processor = WPServer.this.findProcessor(this.service).createProcessor();
                        setConnectionInfoIfDirectConnectionRequested(client, this.service);
                        if (client != null && processor != null) {
                            WorkerProcess process = new WorkerProcess(this.service, client, processor);
                            // A true result means an older connection from the same remote device
                            // was just interrupted. Its pool thread may not be free yet, so the
                            // new worker is submitted with retries instead of failing at once.
                            boolean executed = this.enforceConnectionPolicyOnOpen(process);
                            if (executed) {
                                this.executeWithRetries(process);
                            } else {
                                WPServer.this.taskExecutor.execute(process);
                            }

                            // Tracked so that interrupt can close it.
                            this.trackedWorkers.add(process);
                        }
                    } catch (RejectedExecutionException ex) {
                        Log.error(WPServer.TAG,
                                "Failed to execute connection," + " too many connections active. sid=" + this.service
                                        + " Error Message :" + ex.getMessage());
                        if (client instanceof TWhisperLinkTransport) {
                            ((TWhisperLinkTransport) client).setResponseCode(503);
                        }

                        bRelease = true;
                        WPServer.this.printConnectionInfoList("doRun(): RejectedExecutionException");
                    } catch (Exception ex) {
                        // DirectConnectionResponseException gets code 507 and any other failure
                        // gets 500, and then the client is closed in finally.
                        if (client instanceof TWhisperLinkTransport) {
                            if (ex instanceof WPServer.DirectConnectionResponseException) {
                                ((TWhisperLinkTransport) client).setResponseCode(507);
                            } else {
                                ((TWhisperLinkTransport) client).setResponseCode(500);
                            }
                        }

                        bRelease = true;
                        // Once mStopped is set, the accept failure that a stop may cause is
                        // neither counted nor logged.
                        if (!WPServer.this.mStopped) {
                            ++transportExceptionCounter;
                            Log.warning(WPServer.TAG,
                                    "Transport error occurred during acceptance of message. #Failure :"
                                            + transportExceptionCounter,
                                    ex);
                        }

                        if (transportExceptionCounter > 10) {
                            Log.warning(WPServer.TAG,
                                    "Failure :" + transportExceptionCounter + " exceeded max retries at :" + 10
                                            + ". Stopping server.");
                            break;
                        }
                    } finally {
                        // Only failed clients are closed here; an accepted client belongs to its
                        // worker, which closes it.
                        if (client != null && bRelease) {
                            client.close();
                        }

                    }
                }
            } finally {
                // Clearing serverTransport and notifying under interruptWait releases an interrupt
                // call that is waiting for the listener to finish. A later interrupt then skips
                // the transport and only closes the workers.
                this.serverTransport.close();
                synchronized (this.interruptWait) {
                    this.serverTransport = null;
                    this.interruptWait.notifyAll();
                }
            }

            Log.debug(WPServer.TAG, "Exiting transport listener: " + this.service);
            // Lets the server recreate this listener if restartServicesOnExit allows it.
            WPServer.this.notifyExit(this);
        }

        /**
         * Wakes the blocked accept by interrupting the transport, then waits up to 6666 ms for
         * doRun's finally block to confirm the shutdown. After that it closes the client of every
         * tracked worker. Holding interruptWait here does not block doRun, because wait releases
         * the lock until doRun notifies.
         */
        public void interrupt() {
            synchronized (this.interruptWait) {
                if (this.serverTransport != null) {
                    this.serverTransport.interrupt();

                    // doRun clears serverTransport and notifies once the listener has closed
                    try {
                        this.interruptWait.wait(6666L);
                    } catch (InterruptedException ex) {
                        Log.error(WPServer.TAG, "Exception when waiting for server transport to interrupt", ex);
                    }
                }

                Iterator iterator = this.trackedWorkers.iterator();

                while (iterator.hasNext()) {
                    WorkerProcess wp = (WorkerProcess) iterator.next();
                    Log.debug(WPServer.TAG, wp + " is interrupted");
                    wp.interrupt();
                }

            }
        }

        /**
         * The map is created empty when the policy turns on and dropped when it turns off.
         * Connections opened before enabling are therefore not in it and can't be replaced. A call
         * with an unchanged value does nothing.
         */
        private void setConnectionPolicyOnePerRemoteDevice(boolean isEnabled) {
            if (isEnabled != this.isOnePerRemoteDevice) {
                Log.info(WPServer.TAG,
                        "STR.setConnectionPolicyOnePerRemoteDevice()" + " enabled=" + isEnabled + " service Id: "
                                + this.service);
                this.isOnePerRemoteDevice = isEnabled;
                synchronized (this.workersLock) {
                    if (isEnabled) {
                        this.workers = new HashMap();
                    } else {
                        this.workers = null;
                    }

                }
            }
        }

        /**
         * Returns the client's WhisperLink transport when the policy is on and the client is a
         * WhisperLink connection from a device other than this one. A null result means the policy
         * does not apply.
         */
        private TWhisperLinkTransport isSubjectToConnectionPolicy(WorkerProcess worker) {
            if (this.isOnePerRemoteDevice) {
                TTransport client = worker.getClient();
                if (client instanceof TWhisperLinkTransport) {
                    TWhisperLinkTransport wlClient = (TWhisperLinkTransport) client;
                    if (!this.localUuid.equals(wlClient.getUUID())) {
                        return wlClient;
                    }
                }
            }

            return null;
        }

        /**
         * Records the worker as its device's current worker. If that displaces an earlier worker
         * with the same UUID, the earlier client is closed and true is returned. Example: device A
         * opens connection 1 and then connection 2; the put returns worker 1, which is
         * interrupted.
         */
        private boolean enforceConnectionPolicyOnOpen(WorkerProcess worker) {
            TWhisperLinkTransport wlClient = this.isSubjectToConnectionPolicy(worker);
            if (wlClient != null) {
                WorkerProcess oldWorker;
                synchronized (this.workersLock) {
                    oldWorker = this.workers != null ? this.workers.put(wlClient.getUUID(), worker) : null;
                }

                if (oldWorker != null) {
                    TWhisperLinkTransport oldWlClient = (TWhisperLinkTransport) oldWorker.getClient();
                    Log.metric(null,
                            "ONE_PER_REMOTE_DEVICE_" + this.service, Log.LogHandler.Metrics.COUNTER,
                            1.0D);
                    Log.debug(WPServer.TAG, String.format(
                            "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting" + " client: UUID: %s" + " Service Id: %s, Connection Id: %s Channel: %s ",
                            oldWlClient.getUUID(), this.service, oldWlClient.getConnectionIdentifier(),
                                    oldWlClient.getChannel()));
                    oldWorker.interrupt();
                    return true;
                }
            }

            return false;
        }

        /**
         * Removes the device's entry only if it still points at this worker. In the example above,
         * worker 1 closes after worker 2 replaced it, finds worker 2 in the map and leaves it
         * there.
         */
        private void enforceConnectionPolicyOnClose(WorkerProcess worker) {
            TWhisperLinkTransport wlClient = this.isSubjectToConnectionPolicy(worker);
            if (wlClient != null) {
                synchronized (this.workersLock) {
                    if (this.workers != null) {
                        WorkerProcess mapWorker = (WorkerProcess) this.workers.get(wlClient.getUUID());
                        if (worker == mapWorker) {
                            this.workers.remove(wlClient.getUUID());
                        }
                    }

                }
            }
        }

        /**
         * Makes up to five submit attempts and waits up to 500 ms on retryLock after each
         * rejection, about 2.5 s at most. A finishing worker's notify cuts the wait short. After
         * five rejections it returns without submitting or throwing, so the accept loop's
         * rejection handling does not run for this connection.
         */
        private void executeWithRetries(WorkerProcess worker) {
            boolean success = false;

            for (int i = 0; i < 5 && !success; ++i) {
                try {
                    WPServer.this.taskExecutor.execute(worker);
                    success = true;
                } catch (RejectedExecutionException ex) {
                    // wait for a worker to finish before trying again
                    synchronized (this.retryLock) {
                        try {
                            this.retryLock.wait(500L);
                        } catch (InterruptedException ignored) {
                            ;
                        }
                    }
                }
            }

        }

        /**
         * Only wakes the retry loop when the policy is on, which is the only case in which
         * executeWithRetries is used.
         */
        private void notifyConnectionPolicyRetryLoop() {
            if (this.isOnePerRemoteDevice) {
                synchronized (this.retryLock) {
                    this.retryLock.notifyAll();
                }
            }

        }
    }

    /**
     * Value record of a connection's four identifiers, used only for adding to, removing from and
     * logging connectionInfoList.
     */
    private static class ConnectionInfo {
        String uuid;
        String serviceId;
        String connectionId;
        String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        public boolean equals(Object o) {
            if (!(o instanceof ConnectionInfo)) {
                return false;
            } else {
                ConnectionInfo ci = (ConnectionInfo) o;
                return equals(this.uuid, ci.uuid) && equals(this.serviceId, ci.serviceId) && equals(this.connectionId,
                        ci.connectionId) && equals(this.channel, ci.channel);
            }
        }

        public String toString() {
            return String.format(
                    "ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id:" + " %s | Channel %s |",
                    new Object[]{this.uuid, this.serviceId, this.connectionId, this.channel});
        }

        /**
         * Null-safe comparison: two nulls are equal, a single null is not, and otherwise
         * Object.equals decides.
         */
        public static boolean equals(Object objectA, Object objectB) {
            return objectA == objectB ? true : objectA != null && objectB != null && objectA.equals(objectB);
        }
    }

    /**
     * Pairs an external server transport with the listener task running it, so that accountChanged
     * can interrupt that listener. Both parts are required.
     */
    private static class ExternalServerTransportContainer {
        private final TServerTransport externalServerTransport;
        private final ServerTransportRunnable serverTransportRunnable;

        public ExternalServerTransportContainer(TServerTransport transport, ServerTransportRunnable serverTransportRunnable) {
            if (transport != null && serverTransportRunnable != null) {
                this.externalServerTransport = transport;
                this.serverTransportRunnable = serverTransportRunnable;
            } else {
                throw new IllegalArgumentException("Params cannot be null");
            }
        }

        public TServerTransport getExternalServerTransport() {
            return this.externalServerTransport;
        }

        public ServerTransportRunnable getServerTransportRunnable() {
            return this.serverTransportRunnable;
        }
    }

    /**
     * External listeners for one channel, with one slot for secure and one for unsecure. Either
     * slot may be null until a request needs it.
     */
    private static class ExternalServerTransports {
        private ExternalServerTransportContainer unsecureTransport;
        private ExternalServerTransportContainer secureTransport;

        private ExternalServerTransports() {
        }

        public ExternalServerTransportContainer getSecureTransportContainer() {
            return this.secureTransport;
        }

        public ExternalServerTransportContainer getUnsecureTransportContainer() {
            return this.unsecureTransport;
        }

        public void setSecureTransportContainer(ExternalServerTransportContainer secureTransport) {
            this.secureTransport = secureTransport;
        }

        public void setUnsecureTransportContainer(ExternalServerTransportContainer unsecureTransport) {
            this.unsecureTransport = unsecureTransport;
        }
    }

    /**
     * Thrown when direct connection info can't be produced; the accept loop answers it with
     * response code 507 instead of 500.
     */
    private static class DirectConnectionResponseException extends Exception {
        DirectConnectionResponseException(String msg, Throwable e) {
            super(msg, e);
        }
    }

    /**
     * Supported channels and the pool size are computed here, so the processors and the transport
     * manager's channels must be ready before construction. The handler list must be non-null,
     * because populateSupportedChannels iterates it directly. The server also registers itself for
     * account changes here.
     */
    public WPServer(WPServer.Args args) {
        super(args);
        this.mProcessors = args.mmHandlers;
        this.processorSupportedChannels = new HashMap();
        this.taskExecutor = new TaskExecutor("WPServer_" + args.mmName);
        int maxThreads = args.mmMaxWorkerThreads;
        // at least one thread per supported channel listener plus one
        int minThreads = this.populateSupportedChannels() + 1;
        // Example: processors with 3 supported channels in total give minThreads 4. With the
        // default of 20 the pool gets 20 threads, and with maxWorkerThreads 2 it gets 4.
        this.numThreads = maxThreads > minThreads ? maxThreads : minThreads;
        if (this.numThreads <= 0) {
            throw new IllegalArgumentException(
                    "Cannot initialize thread pool. Threads calculated :" + this.numThreads + ". Min threads required :"
                            + minThreads + ". Max threads required :" + maxThreads);
        } else {
            this.externalServerTransportInfoMap = new HashMap();
            PlatformManager.getPlatformManager().registerListener(this);
        }
    }

    /**
     * Runs on every start or serve, so each run gets a fresh listener list and a re-initialized
     * pool of numThreads. Processors are initialized before registration.
     */
    private void init() {
        this.mServerTransportListeners = new ArrayList();
        this.taskExecutor.initialize(this.numThreads, null, true);
        if (this.mProcessors != null) {
            Iterator iterator = this.mProcessors.iterator();

            while (iterator.hasNext()) {
                WPProcessor proc = (WPProcessor) iterator.next();
                proc.initialize();
            }
        }

    }

    /**
     * Returns the client of the worker running on the calling thread, or null outside a worker's
     * processing loop.
     */
    public static TTransport getCurrentTransport() {
        return (TTransport) mThreadTransport.get();
    }

    /**
     * DENY and ALLOW decide directly. For any other permission, every channel is used if the
     * platform's default internal channel is unknown to the transport manager; otherwise only that
     * default channel is used. Example: with default X registered, factories X and Y yield X only.
     */
    private boolean useDefaultTransport(TInternalCommunicationChannelFactory channelFactory,
                                        WPProcessor.TransportPermission transportPermission) {
        if (transportPermission == WPProcessor.TransportPermission.DENY) {
            return false;
        } else if (transportPermission == WPProcessor.TransportPermission.ALLOW) {
            return true;
        } else {
            String defaultTransport = PlatformManager.getPlatformManager().getDefaultInternalChannel();
            return TTransportManager.getTransportManager().getInternalChannel(defaultTransport) == null ? true
                    : channelFactory.getCommunicationChannelId().equals(defaultTransport);
        }
    }

    /**
     * Remembers object-cache service IDs so that cleanObjectCache can unregister their
     * implementations on stop.
     */
    private void addCacheTransport(String service) {
        if (this.mObjectCacheListeners == null) {
            this.mObjectCacheListeners = new ArrayList();
        }

        this.mObjectCacheListeners.add(service);
    }

    /**
     * Removes each remembered processor implementation from the object-cache transport and then
     * empties the list.
     */
    private void cleanObjectCache() {
        if (this.mObjectCacheListeners != null) {
            Iterator iterator = this.mObjectCacheListeners.iterator();

            while (iterator.hasNext()) {
                String service = (String) iterator.next();
                TWpObjectCacheTransport.removeProcImpl(service);
            }

            this.mObjectCacheListeners.clear();
        }

    }

    /**
     * Non-blocking counterpart of serve: every listener goes to the pool and the call returns. It
     * does nothing while the server is already serving, including while a stop without wait is
     * still finishing in the background.
     */
    public synchronized void start() throws TException {
        if (!this.isServing()) {
            this.mStopped = false;
            // Serving is set before registration, so a failure can go through stop, which acts
            // only while serving. stop then deregisters and shuts the pool down before the
            // exception is rethrown.
            this.setServing(true);
            this.init();

            try {
                this.register();
            } catch (RuntimeException ex) {
                this.stop();
                throw ex;
            } catch (TException ex) {
                this.stop();
                throw ex;
            }

            // Applies the current policy setting now, and connectionPolicySettingListener applies
            // later values. Listeners created by register also re-read the policy when their doRun
            // begins.
            this.setupConnectionPolicyOnePerRemoteDeviceServices(PlatformManager.getPlatformManager()
                    .getRemoteSettingsMonitor()
                    .getValue(RemoteSettingsMonitor.Namespace.AppLocal,
                            "whisperplay.conn_policy_one_per_remote_device",
                            "{\"serviceIds\": [\"amzn.aiv.messaging\"]}",
                            this.connectionPolicySettingListener));

            int i;
            // A rejection here records a metric keyed by the app ID for callbacks or the service
            // ID otherwise. It then aborts start with a RuntimeException, leaving listeners
            // submitted earlier in the loop running.
            for (i = 0; i < this.mServerTransportListeners.size(); ++i) {
                try {
                    this.taskExecutor.execute(this.mServerTransportListeners.get(i));
                } catch (RejectedExecutionException ex) {
                    String serviceName = this.mServerTransportListeners.get(i).service;
                    Log.metric(null,
                            "SERVER_START_FAILURE_"
                                    + (WhisperLinkUtil.isCallback(serviceName) ?
                                    PlatformManager.getPlatform().getAppId() :
                                    serviceName),
                            Log.LogHandler.Metrics.COUNTER,
                            1.0D);

                    Log.error(TAG, "Failed to execute server listener." + " Thread pool full." + " Error Message :"
                            + ex.getMessage());
                    this.printConnectionInfoList("start(): RejectedExecutionException");
                    throw new RuntimeException(
                            "Failed to start listener as the thread" + " pool is full.");
                }
            }

            // onServerStart runs on the caller's thread once all listeners are submitted.
            Iterator iterator = this.mProcessors.iterator();

            while (iterator.hasNext()) {
                WPProcessor proc = (WPProcessor) iterator.next();
                proc.onServerStart();
            }
        }

    }

    /**
     * Registrar connection hooks are protected so that subclasses can supply a different
     * registrar; register and deregister go only through these three methods.
     */
    protected Connection<Registrar.Iface, Registrar.Client> openRegistarConn() throws TException {
        return WhisperLinkUtil.getRegistrarConnection();
    }

    protected void closeRegistarConn(Connection<Registrar.Iface, Registrar.Client> conn) {
        conn.close();
    }

    protected Registrar.Iface getRegistrar(Connection<Registrar.Iface, Registrar.Client> conn) {
        return conn.getClient();
    }

    /**
     * Asks the processor about each internal channel factory and keeps the IDs that
     * useDefaultTransport accepts, in factory order.
     */
    private ArrayList<String> buildSupportedCommChannelList(WPProcessor proc, TTransportManager transportManager,
                                                            TInternalCommunicationChannelFactory[] internalChannelFactories) {
        ArrayList supportedCommChannelList = new ArrayList();

        for (TInternalCommunicationChannelFactory channelFactory : internalChannelFactories) {
            WPProcessor.TransportPermission transportPermission = proc.allowTransport(channelFactory);
            if (this.useDefaultTransport(channelFactory, transportPermission)) {
                Log.debug(TAG, "Adding " + channelFactory.getCommunicationChannelId() + " for " + proc.toString());
                supportedCommChannelList.add(channelFactory.getCommunicationChannelId());
            }
        }

        return supportedCommChannelList;
    }

    /**
     * Registers the callback under the app ID, appending _ and the callback prefix when the prefix
     * is non-empty: app ID app with prefix cb gives app_cb. Access level, version and security
     * come from the description. The registrar's result goes back to the handler, and
     * findProcessor(String) later depends on it.
     */
    protected void doCallbackRegistration(WPCallback cbHandler, Registrar.Iface client,
                                          String preferredChannel) throws TException {
        Description cbService = cbHandler.getDescription();
        String suffix = cbHandler.getCallbackPrefix();
        DeviceCallback registeredCallback = client.registerCallback(
                PlatformManager.getPlatformManager().getAppId() + (StringUtil.isEmpty(suffix) ? "" : "_" + suffix),
                preferredChannel,
                cbService.accessLevel,
                cbService.version,
                cbService.security);
        cbHandler.handleCallbackRegistered(registeredCallback);
    }

    /**
     * Services register themselves, given the registrar client and their channel IDs.
     */
    protected void doServiceRegistration(WPService serviceHandler, Registrar.Iface client,
                                         List<String> supportedCommChannelIdList) throws TException {
        serviceHandler.register(client, supportedCommChannelIdList);
    }

    /**
     * Returns the total channel count over all processors, which the constructor uses to size the
     * pool. Null processors are skipped with a warning, and a processor whose channel list fails
     * to build gets no entry. Example: two processors with channels [a, b] and [a] return 3.
     */
    protected final int populateSupportedChannels() {
        TInternalCommunicationChannelFactory[] internalChannelFactories =
                TTransportManager.getTransportManager().getInternalChannels();
        TTransportManager transportManager = TTransportManager.getTransportManager();
        int supportedChannel = 0;
        Iterator iterator = this.mProcessors.iterator();

        while (iterator.hasNext()) {
            WPProcessor proc = (WPProcessor) iterator.next();
            if (proc == null) {
                Log.warning(TAG, "service/callback is null");
            } else {
                try {
                    ArrayList channels = this.buildSupportedCommChannelList(proc, transportManager,
                            internalChannelFactories);
                    Log.debug(TAG, "Looking at processor :" + proc + ": supported channels :" + channels);
                    supportedChannel += channels != null ? channels.size() : 0;
                    this.processorSupportedChannels.put(proc, channels);
                } catch (Exception ex) {
                    Log.error(TAG, "Failed to Register Processor", ex);
                }
            }
        }

        Log.debug(TAG, "Total supported channels :" + supportedChannel);
        return supportedChannel;
    }

    /**
     * All or nothing: if any processor fails, the ones already registered in this call are
     * deregistered and a TException is thrown. The registrar connection is closed only on success.
     */
    protected final void register() throws TException {
        // One registrar connection is opened and shared by every processor in this pass.
        Connection conn = this.openRegistarConn();
        Registrar.Iface client = this.getRegistrar(conn);
        ArrayList successfulRegistrations = new ArrayList();
        Iterator iterator = this.mProcessors.iterator();

        while (iterator.hasNext()) {
            WPProcessor proc = (WPProcessor) iterator.next();

            try {
                if (proc == null) {
                    Log.warning(TAG, "service/callback is null");
                } else {
                    List e1 = this.processorSupportedChannels.get(proc);
                    if (proc instanceof WPService) {
                        Log.debug(TAG,
                                "Registering service=" + proc.getDescription().getSid() + " " + this + " " + client);
                        // For a service, listeners are created from its own description before it
                        // registers with the registrar.
                        this.createTransportListeners(proc, e1, proc.getDescription());
                        this.doServiceRegistration((WPService) proc, client, e1);
                    } else {
                        // A callback registers first, on its first supported channel, because its
                        // listeners need the callback service description that the registrar
                        // returns.
                        this.doCallbackRegistration((WPCallback) proc, client, (String) e1.get(0));
                        Log.debug(TAG,
                                "Registered callback=" + ((WPCallback) proc).getRegisteredCallback().getCallbackService()
                                        .getSid() + " " + this + " " + client);
                        this.createTransportListeners(proc, e1,
                                ((WPCallback) proc).getRegisteredCallback().callbackService);
                    }

                    successfulRegistrations.add(proc);
                }
            } catch (Exception ex) {
                Log.error(TAG, "Failed to register " + (proc instanceof WPService ? "service" : "callback"), ex);
                Iterator registeredIterator = successfulRegistrations.iterator();

                // roll back the registrations that already succeeded
                while (registeredIterator.hasNext()) {
                    WPProcessor failed = (WPProcessor) registeredIterator.next();
                    if (failed instanceof WPService) {
                        this.doServiceDeregistration((WPService) failed, client);
                    } else {
                        this.doCallbackDeregistration((WPCallback) failed, client);
                    }
                }

                // The cause is wrapped, so start sees a TException and stops the server, while
                // serve turns it into a RuntimeException.
                throw new TException("Failed to register processor", ex);
            }
        }

        this.closeRegistarConn(conn);
    }

    /**
     * Adds one listener per channel. Channels served by the object cache, or whose transport fails
     * to load, add none.
     */
    private void createTransportListeners(WPProcessor proc, List<String> supportedChannels, Description service) {
        Iterator iterator = supportedChannels.iterator();

        while (iterator.hasNext()) {
            String channel = (String) iterator.next();
            ServerTransportRunnable serverTransportRunnable = this.createTransportListener(proc, channel, service);
            if (serverTransportRunnable != null) {
                this.mServerTransportListeners.add(serverTransportRunnable);
            }
        }

    }

    /**
     * Gets a server transport for the service on the named internal channel, using the processor's
     * connection timeout. Object-cache transports are not listened on: the processor
     * implementation is registered with TWpObjectCacheTransport under the service ID and null is
     * returned, as it also is when loading fails.
     */
    private ServerTransportRunnable createTransportListener(WPProcessor proc, String channel, Description service) {
        try {
            TTransportManager transportManager = TTransportManager.getTransportManager();
            TInternalCommunicationChannelFactory factory = transportManager.getInternalChannel(channel);
            TServerTransport serverTransport =
                    transportManager.getInternalServerTransport(service, factory, proc.getConnectionTimeout());
            if (serverTransport instanceof TWpObjectCacheServerTransport) {
                Log.debug(TAG, "cache transport, sid=" + service.sid);
                this.addCacheTransport(service.sid);
                TWpObjectCacheTransport.setProcImpl(service.sid, proc.getProcessorImpl());
                return null;
            } else {
                Log.debug(TAG, "server transport, sid=" + service.sid);
                return new ServerTransportRunnable(serverTransport, service.sid, channel);
            }
        } catch (TTransportException ex) {
            Log.error(TAG, "Failed to load a transport: " + channel + " for" + " service: " + (proc.getDescription() == null ? proc.toString() : proc.getDescription().sid));
            return null;
        }
    }

    /**
     * Skips callbacks that were never registered or that lack a callback service.
     */
    protected void doCallbackDeregistration(WPCallback cbHandler, Registrar.Iface client) throws TException {
        DeviceCallback registeredCallback = cbHandler.getRegisteredCallback();
        if (registeredCallback != null && registeredCallback.getCallbackService() != null) {
            Log.debug(TAG, "Deregistering callback=" + registeredCallback.getCallbackService().getSid() + " " + this +
                    " " + client);
            client.deregisterCallback(registeredCallback);
        }
    }

    /**
     * Skips services with no description.
     */
    protected void doServiceDeregistration(WPService serviceHandler, Registrar.Iface client) throws TException {
        Description service = serviceHandler.getDescription();
        if (service != null) {
            Log.debug(TAG, "Deregistering service=" + service.getSid() + " " + this + " " + client);
            client.deregisterService(service);
        }

    }

    /**
     * Deregisters each processor over one registrar connection. A registrar error propagates from
     * the middle of the loop, and stop catches it and logs it as a warning.
     */
    protected final void deregister() throws TException {
        Log.debug(TAG, "Deregistering " + this);
        Connection conn = this.openRegistarConn();
        Registrar.Iface client = this.getRegistrar(conn);
        Iterator iterator = this.mProcessors.iterator();

        while (iterator.hasNext()) {
            WPProcessor proc = (WPProcessor) iterator.next();
            if (proc instanceof WPService) {
                this.doServiceDeregistration((WPService) proc, client);
            } else {
                this.doCallbackDeregistration((WPCallback) proc, client);
            }
        }

        this.closeRegistarConn(conn);
    }

    /**
     * Executor implementation that runs outside tasks on the server's pool; a full pool is logged
     * and the rejection is rethrown to the caller.
     */
    public void execute(Runnable task) {
        try {
            this.taskExecutor.execute("execute", task);
        } catch (RejectedExecutionException ex) {
            Log.error(TAG, "Thread pool full.", ex);
            throw ex;
        }
    }

    /**
     * Blocking entry point: after registration it runs the last listener on the calling thread and
     * returns only when that listener's accept loop ends. A registration failure becomes a
     * RuntimeException, whereas start rethrows the TException.
     */
    public void serve() {
        if (!this.isServing()) {
            this.init();
            ServerTransportRunnable mainRunner = null;
            this.mStopped = false;
            this.setServing(true);

            try {
                this.register();
            } catch (TException ex) {
                throw new RuntimeException("Failed to register services.", ex);
            }

            synchronized (this) {
                // all listeners but the last run on the pool; the last one runs on the calling thread
                for (int i = 0; i < this.mServerTransportListeners.size() - 1; ++i) {
                    try {
                        this.taskExecutor.execute(this.mServerTransportListeners.get(i));
                    } catch (RejectedExecutionException ex) {
                        String serviceName = this.mServerTransportListeners.get(i).service;
                        Log.metric(null,
                                "SERVER_START_FAILURE_"
                                        + (WhisperLinkUtil.isCallback(serviceName) ?
                                        PlatformManager.getPlatform().getAppId() :
                                        serviceName),
                                Log.LogHandler.Metrics.COUNTER,
                                1.0D);

                        Log.error(TAG,
                                "Failed to execute server listener." + " Thread pool full. "
                                        + "Error Message :" + ex.getMessage());
                        this.printConnectionInfoList("serve(): RejectedExecutionException");
                        throw new RuntimeException(
                                "Failed to start listener as the thread" + " pool is full.");
                    }
                }

                if (this.mServerTransportListeners.size() > 0) {
                    mainRunner = this.mServerTransportListeners.get(this.mServerTransportListeners.size() - 1);
                }
            }

            // With no listeners at all, serve returns right after submitting nothing.
            if (mainRunner != null) {
                Log.debug(TAG, "Running servertransport on main thread.");
                mainRunner.run();
            }

        }
    }

    /**
     * Waits on the calling thread and forces after half the timeout: stop(8000) allows 4000 ms
     * before forcing and 8000 ms in total.
     */
    public synchronized void stop(long timeout) {
        this.stop(timeout / 2L, timeout, true);
    }

    /**
     * Returns at once; termination runs in a background worker with 10000 ms before forcing and
     * 20000 ms in total.
     */
    public synchronized void stop() {
        this.stop(10000L, 20000L, false);
    }

    public synchronized void stop(long timeoutBeforeForce, long totalTimeout, boolean wait) {
        this.stop(timeoutBeforeForce, totalTimeout, wait, true);
    }

    /**
     * Acts once per serving period, because it needs isServing true and mStopped false. It
     * deregisters when asked, drops object-cache implementations, sets mStopped so loops exit,
     * interrupts each listener along with its workers, clears the external listener map, and then
     * shuts the pool down.
     */
    private synchronized void stop(long timeoutBeforeForce, long totalTimeout, boolean wait,
                                   boolean deregister) {
        if (this.isServing()) {
            if (!this.mStopped) {
                PlatformManager.getPlatformManager()
                        .getRemoteSettingsMonitor()
                        .deregisterListener(RemoteSettingsMonitor.Namespace.AppLocal,
                                "whisperplay.conn_policy_one_per_remote_device",
                                this.connectionPolicySettingListener);
                if (deregister) {
                    try {
                        Log.debug(TAG, "stopping WPServer " + this);
                        this.deregister();
                    } catch (TException ex) {
                        Log.warning(TAG, "Failed to deregister services. " + this, ex);
                    }
                }

                this.cleanObjectCache();
                // Set after deregistration and before the interrupts, so accept loops already see
                // it when interrupt wakes them and do not count the resulting error.
                this.mStopped = true;
                if (this.mServerTransportListeners != null) {
                    Iterator iterator = this.mServerTransportListeners.iterator();

                    while (iterator.hasNext()) {
                        ServerTransportRunnable listener = (ServerTransportRunnable) iterator.next();

                        try {
                            listener.interrupt();
                        } catch (Exception ex) {
                            Log.warning(TAG, "Problem interrupting server transport. " + this, ex);
                        }
                    }

                    // Once the list is dropped, a later notifyExit does no restart and a later
                    // policy update reaches no listener.
                    this.mServerTransportListeners = null;
                }

                this.externalServerTransportInfoMap.clear();
                // A negative total means 20000 ms. The force time must lie between 0 and the
                // total; otherwise half the total is used. Example: force 30000 with total 20000
                // becomes 10000, and force -1 with total -1 becomes 10000 of 20000.
                long totalTO1 = totalTimeout;
                if (totalTimeout < 0L) {
                    totalTO1 = 20000L;
                }

                long forceTO1 = 0L;
                if (timeoutBeforeForce >= 0L && timeoutBeforeForce <= totalTO1) {
                    forceTO1 = timeoutBeforeForce;
                } else {
                    forceTO1 = totalTO1 / 2L;
                }

                // Without waiting, isServing stays true until the background termination finishes,
                // so start and serve do nothing in the meantime.
                if (wait) {
                    this.waitForTermination(forceTO1, totalTO1);
                } else {
                    final long finalTotalTO = totalTO1;
                    final long finalForceTO = forceTO1;
                    ThreadUtils.runInWorker("WPServer_Stop", new Runnable() {
                        public void run() {
                            WPServer.this.waitForTermination(finalForceTO, finalTotalTO);
                        }
                    });
                }

            }
        }
    }

    /**
     * Stops in the background without registrar deregistration, with 1500 ms before forcing and
     * 3000 ms in total.
     */
    public synchronized void dispose() {
        Log.debug(TAG, "dispose WPServer");
        this.stop(DEFAULT_DISPOSE_TIMEOUT / 2L, DEFAULT_DISPOSE_TIMEOUT, false, false);
    }

    /**
     * Requires an exact class match, so subclasses of clazz are not returned; the first match
     * wins.
     */
    public WPProcessor findProcessor(Class<?> clazz) {
        Iterator iterator = this.mProcessors.iterator();

        while (iterator.hasNext()) {
            WPProcessor processor = (WPProcessor) iterator.next();
            if (processor.getClass() == clazz) {
                return processor;
            }
        }

        return null;
    }

    /**
     * Callbacks match by the service ID the registrar assigned, so a callback is found only after
     * it has registered. Services match by their own description's ID. Returns the first match or
     * null.
     */
    public WPProcessor findProcessor(String sid) {
        Iterator iterator = this.mProcessors.iterator();

        while (iterator.hasNext()) {
            WPProcessor processor = (WPProcessor) iterator.next();
            String procSid = null;
            if (processor instanceof WPCallback) {
                DeviceCallback registeredCallback = ((WPCallback) processor).getRegisteredCallback();
                if (registeredCallback != null) {
                    procSid = registeredCallback.callbackService.sid;
                }
            } else {
                procSid = processor.getDescription().sid;
            }

            if (procSid != null && procSid.equals(sid)) {
                return processor;
            }
        }

        return null;
    }

    /**
     * Returns the transport the given worker thread is serving, or null once its processing loop
     * has ended.
     */
    public static TTransport getClientInfo(Thread thread) {
        return (TTransport) clientConnectionInfo.get(thread);
    }

    /**
     * Subclasses return true to have a listener recreated after its accept loop ends without a
     * stop.
     */
    protected boolean restartServicesOnExit() {
        return false;
    }

    /**
     * Replaces an exited listener with a new one on the same channel for each processor whose
     * description ID matches, and submits it to the pool. Nothing happens after stop, when restart
     * is off, or when the listener list is gone.
     */
    private synchronized void notifyExit(ServerTransportRunnable serviceListener) {
        Log.debug(TAG,
                "ServerTransport Exited :" + serviceListener.service + ". Server stopped? :" + this.mStopped +
                        ". Restart On Exit? :" + this.restartServicesOnExit());
        if (!this.mStopped && this.restartServicesOnExit() && this.mServerTransportListeners != null) {
            this.mServerTransportListeners.remove(serviceListener);
            Iterator iterator = this.mProcessors.iterator();

            while (iterator.hasNext()) {
                WPProcessor processor = (WPProcessor) iterator.next();
                Description service = processor.getDescription();
                if (service != null && !StringUtil.isEmpty(service.sid) && service.sid.equals(serviceListener.service)) {
                    ServerTransportRunnable newListener =
                            this.createTransportListener(processor, serviceListener.channel, service);
                    this.mServerTransportListeners.add(newListener);
                    Log.debug(TAG,
                            "Attempting a restart of the service since restartOnFailure is set :" + serviceListener.service);
                    this.taskExecutor.execute(newListener);
                }
            }
        }

    }

    /**
     * Parses the setting into a set of service IDs. Only when it differs from the current set is
     * it swapped in and each listener told to re-read its policy flag. start calls it with the
     * initial value, and the settings listener calls it later.
     */
    private void setupConnectionPolicyOnePerRemoteDeviceServices(String setting) {
        Set newServices =
                PlatformManager.getPlatformManager().getRemoteSettingsMonitor().parseConnectionPolicyOnePerRemoteDevice(
                        setting);
        Log.info(TAG, "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE" + " curr services=" +
                this.connectionPolicyOnePerRemoteDeviceServices + " new services=" + newServices);
        if (!newServices.equals(this.connectionPolicyOnePerRemoteDeviceServices)) {
            this.connectionPolicyOnePerRemoteDeviceServices = newServices;
            synchronized (this) {
                if (this.mServerTransportListeners != null) {
                    Iterator iterator = this.mServerTransportListeners.iterator();

                    while (iterator.hasNext()) {
                        ServerTransportRunnable listener = (ServerTransportRunnable) iterator.next();
                        listener.onRemoteSettingsUpdated();
                    }
                }

            }
        }
    }

    /**
     * Shuts the pool down with the given limits, then clears serving and wakes any thread waiting
     * on this server's monitor. Each processor's onServerStop runs afterwards; an exception from
     * one is logged and the rest still run.
     */
    private void waitForTermination(long forceTimeout, long totalTimeout) {
        this.taskExecutor.shutDown(forceTimeout, totalTimeout);
        synchronized (this) {
            this.setServing(false);
            this.notifyAll();
        }

        Log.debug(TAG, "WPServer stopped, notifying listeners. " + this);
        Iterator iterator = this.mProcessors.iterator();

        while (iterator.hasNext()) {
            WPProcessor proc = (WPProcessor) iterator.next();

            try {
                proc.onServerStop();
            } catch (Exception ex) {
                Log.warning(TAG, "Processor exception when handling server stop notification. " + this, ex);
            }
        }

    }

    /**
     * Iterating a synchronized list requires holding the list's own lock, which is held here for
     * the whole walk.
     */
    private void printConnectionInfoList(String extraInfo) {
        synchronized (this.connectionInfoList) {
            StringBuilder logBuilder = new StringBuilder("ConnectionInfos: " + extraInfo);
            Iterator iterator = this.connectionInfoList.iterator();

            while (iterator.hasNext()) {
                ConnectionInfo connectionInfo = (ConnectionInfo) iterator.next();
                logBuilder.append("\n").append(connectionInfo.toString());
            }

            Log.info(TAG, logBuilder.toString());
        }
    }

    /**
     * Handles only WhisperLink clients asking for a direct app connection; others pass through
     * untouched. The local service description decides whether encryption is required, which
     * selects the secure or unsecure external listener. Any failure in fetching that listener or
     * its connection info becomes DirectConnectionResponseException.
     */
    private void setConnectionInfoIfDirectConnectionRequested(TTransport clientTrans,
                                                              String serviceId) throws WPServer.DirectConnectionResponseException {
        if (clientTrans instanceof TWhisperLinkTransport) {
            TWhisperLinkTransport wpTrans = (TWhisperLinkTransport) clientTrans;
            if (wpTrans.isDirectAppConnectionRequested()) {
                String channelId = wpTrans.getChannel();
                DescriptionFilter descFilter = new DescriptionFilter(serviceId, WhisperLinkUtil.getLocalDevice(false));
                Description desc = WhisperLinkUtil.quickDescriptionLookup(descFilter);
                // When no local description is found, encryption is treated as not required.
                boolean requiresEncryption = false;
                if (desc != null) {
                    requiresEncryption = WhisperLinkUtil.connectionRequiresEncryption(desc.security);
                }

                TServerTransport externalServerTransport = null;
                String connectionInfo = null;

                try {
                    externalServerTransport = this.retrieveExternalServerTransport(serviceId, channelId,
                            requiresEncryption);
                    connectionInfo = TTransportManager.getTransportManager().getExternalChannel(channelId)
                            .getServerTransportConnInfo(
                                    ((TWhisperLinkServerTransport) externalServerTransport).getUnderlying(),
                                    requiresEncryption);
                } catch (Exception ex) {
                    throw new WPServer.DirectConnectionResponseException(
                            "Failed to get direct connection " + "information", ex);
                }

                Log.info(TAG, "Direct connection info: " + connectionInfo);
                wpTrans.setDirectAppConnectionInfoResponse(connectionInfo);
            }
        }
    }

    /**
     * Synchronized so that concurrent direct requests for the same service, channel and security
     * share one external listener. On a cache miss it creates the external transport, wraps it in
     * a ServerTransportRunnable for the same service ID, caches it and starts it on the pool. A
     * rejected submit propagates and ends up as a 507 answer.
     */
    private synchronized TServerTransport retrieveExternalServerTransport(String serviceId, String channelId,
                                              boolean isSecure) throws TTransportException {
        TServerTransport externalServerTransport = this.getCachedExternalServerTransport(serviceId, channelId, isSecure);
        if (externalServerTransport != null) {
            return externalServerTransport;
        } else {
            Log.debug(TAG, "Creating external server transport for direct application connection");
            externalServerTransport =
                    TTransportManager.getTransportManager().getExternalServerTransport(channelId, isSecure);
            ServerTransportRunnable serverRunnable = new ServerTransportRunnable(externalServerTransport,
                    serviceId, channelId);
            this.cacheExternalServerTransport(externalServerTransport, serverRunnable, serviceId, channelId, isSecure);
            this.mServerTransportListeners.add(serverRunnable);
            this.taskExecutor.execute(
                    this.mServerTransportListeners.get(this.mServerTransportListeners.size() - 1));
            return externalServerTransport;
        }
    }

    /**
     * Two-level lookup by service ID, then channel ID, then the secure or unsecure slot.
     */
    private TServerTransport getCachedExternalServerTransport(String serviceId, String channelId,
                                               boolean isSecure) {
        Map transportMap = this.externalServerTransportInfoMap.get(serviceId);
        if (transportMap == null) {
            return null;
        } else {
            WPServer.ExternalServerTransports transport =
                    (WPServer.ExternalServerTransports) transportMap.get(channelId);
            if (transport == null) {
                return null;
            } else {
                return isSecure ?
                        transport.getSecureTransportContainer().getExternalServerTransport() :
                        transport.getUnsecureTransportContainer().getExternalServerTransport();
            }
        }
    }

    /**
     * Creates the per-service map and the per-channel entry on first use, then fills the slot for
     * the security flag, replacing any earlier container in that slot.
     */
    private void cacheExternalServerTransport(TServerTransport delegateServerTransport,
                                              ServerTransportRunnable serverTransportRunnable, String serviceId,
                                              String channelId, boolean isSecure) {
        Object transportMap = this.externalServerTransportInfoMap.get(serviceId);
        if (transportMap == null) {
            transportMap = new HashMap();
            this.externalServerTransportInfoMap.put(serviceId, (Map) transportMap);
        }

        WPServer.ExternalServerTransports transport = (WPServer.ExternalServerTransports) ((Map) transportMap).get(
                channelId);
        if (transport == null) {
            Log.debug(TAG, "Map for channel :" + channelId + " not already present");
            transport = new WPServer.ExternalServerTransports();
            ((Map) transportMap).put(channelId, transport);
        }

        if (isSecure) {
            transport.setSecureTransportContainer(
                    new ExternalServerTransportContainer(delegateServerTransport, serverTransportRunnable));
        } else {
            transport.setUnsecureTransportContainer(
                    new ExternalServerTransportContainer(delegateServerTransport, serverTransportRunnable));
        }

    }

    /**
     * Interrupts every cached external listener, secure and unsecure, for each service and
     * channel, and then empties the cache. The next direct request creates new external listeners.
     */
    public synchronized void accountChanged() {
        Iterator serviceIterator = this.externalServerTransportInfoMap.entrySet().iterator();

        while (serviceIterator.hasNext()) {
            Map.Entry transportMap = (Map.Entry) serviceIterator.next();
            Log.debug(TAG,
                    "Getting external transports for service :" + (String) transportMap.getKey());
            Iterator channelIterator = ((Map) transportMap.getValue()).entrySet().iterator();

            while (channelIterator.hasNext()) {
                Map.Entry transport = (Map.Entry) channelIterator.next();
                Log.debug(TAG,
                        "Getting external transports for channel :" + (String) transport.getKey());
                WPServer.ExternalServerTransports externalServerTransports =
                        (WPServer.ExternalServerTransports) transport.getValue();
                if (externalServerTransports.getSecureTransportContainer() != null) {
                    Log.debug(TAG,
                            "Stopping secure channel server :" + externalServerTransports.getSecureTransportContainer()
                                    .getServerTransportRunnable().service);
                    externalServerTransports.getSecureTransportContainer()
                            .getServerTransportRunnable()
                            .interrupt();
                }

                if (externalServerTransports.getUnsecureTransportContainer() != null) {
                    Log.debug(TAG,
                            "Stopping unsecure channel server :" + externalServerTransports.getUnsecureTransportContainer()
                                    .getServerTransportRunnable().service);
                    externalServerTransports.getUnsecureTransportContainer()
                            .getServerTransportRunnable()
                            .interrupt();
                }
            }
        }

        this.externalServerTransportInfoMap.clear();
    }
}
