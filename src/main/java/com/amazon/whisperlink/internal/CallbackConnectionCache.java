package com.amazon.whisperlink.internal;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.services.DeviceCallbackRegistry;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

/**
 * Thread-safe class that caches connections to device callbacks that were added via
 * {@link #addCallbackConnection(com.amazon.whisperlink.service.DeviceCallback, org.apache.thrift.TServiceClientFactory, Class)}
 * Callback data can be removed programmatically via {@link #removeCallbackConnection(com.amazon.whisperlink.service.DeviceCallback)},
 * {@link #removeDeviceCallbacksByApp(String)}, or {@link #clear()} (to empty the entire cache).
 */
public class CallbackConnectionCache {
    private static final String TAG = "CallbackConnectionCache";
    private static final int CALLBACK_CONNECT_TIMEOUT_MILLIS = 2000;

    /** Represents a possible result of calling
     * {@link #invokeCachedCallbackForDevice(com.amazon.whisperlink.service.DeviceCallback, com.amazon.whisperlink.util.Connection.ConnectCompleteHandler)} */
    public enum InvokeCachedCBResult {
        SUCCESS,
        REJECTED_EXCEPTION,
        NO_CALLBACK_DATA
    }

    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    // The key used for this map is set using callbackToKey(DeviceCallback) -- note that
    // this method uses DeviceCallback.getCallbackService().getSid()
    @GuardedBy("rwLock")
    private final HashMap<String, Data> callbackIdsToData = new HashMap<>();

    @GuardedBy("rwLock")
    private final DeviceCallbackRegistry deviceCallbackRegistry;

    /**
     * A null array is passed straight to the registry; this class adds no check of its own.
     */
    CallbackConnectionCache(@Nullable Class<?>[] deviceCallbackInterfaces) {
        deviceCallbackRegistry = new DeviceCallbackRegistry(deviceCallbackInterfaces);
    }

    /**
     * Returns a String key used to look up a stored reference to <code>callback</code>.
     * The key is the sid of the callback service.
     *
     * @param callback - a non-null {@link DeviceCallback} with a callback service that has a non-empty sid
     * @return a non-null key used to look up a DeviceCallback
     * @throws IllegalArgumentException if required fields of
     * <code>callback</code> are null or empty
     */
    private static String callbackToKey(DeviceCallback callback) {
        // The sid is the only key part, so two callbacks with the same callback service sid share
        // one cache entry even if their devices differ.
        if (callback == null || callback.getCallbackService() == null
            || StringUtil.isEmpty(callback.getCallbackService().getSid())) {
            throw new IllegalArgumentException(
                    "Invalid DeviceCallback -- must contain a callback service with a valid service ID");
        }
        return callback.getCallbackService().getSid();
    }

    private boolean hasDataForCallback(DeviceCallback callback) {
        return getDataForCallback(callback) != null;
    }

    private Data getDataForCallback(DeviceCallback callback) {
        rwLock.readLock().lock();
        try {
            return callbackIdsToData.get(callbackToKey(callback));
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Obtains all of the {@link DeviceCallback}s associated with a particular callback interface.
     * @param callbackInterface the {@link DeviceCallback} interface
     * @return The {@link DeviceCallback}s for the specified interface
     */
    public Set<DeviceCallback> getDeviceCallbacks(@NonNull Class<?> callbackInterface) {
        rwLock.readLock().lock();
        try {
            return deviceCallbackRegistry.getDeviceCallbacks(callbackInterface);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Checks if <code>callback</code> is a "valid" callback (per {@link #addCallbackConnection(com.amazon.whisperlink.service.DeviceCallback, org.apache.thrift.TServiceClientFactory, Class)}),
     * and also checks if <code>callback</code> corresponds to a local device.  This method can be
     * used to check callback validity before adding, or before trying to invoke a callback.
     *
     * @param callback
     * @return <code>true</code> iff a non-null callback for a local device that has a valid callback
     *         service was passed in.
     */
    public boolean shouldCacheCallback(DeviceCallback callback) {
        return (callback != null
                && callback.getDevice() != null && callback.getCallbackService() != null
                && !StringUtil.isEmpty(callback.getCallbackService().getSid())
                && WhisperLinkUtil.isLocalDevice(callback.getDevice()));
    }

    /**
     * This method specifies the callback to which you want to connect (via
     * <code>factory</code>), and it populates <code>callbackIdsToData</code> and
     * <code>deviceCallbackRegistry</code>.
     *
     * Note that a "valid" callback is one that satisfies
     * the conditions returned by {@link #shouldCacheCallback(DeviceCallback)}.
     *
     * <p>
     * A copy of <code>callback</code> is stored in the cache.</p>
     * <p>
     * Note that we can only cache <code>DeviceCallback</code>s that are hosted on the local
     * device.</p>
     * @param callback the DeviceCallback to add (must be valid, and must be on the local device)
     * @param factory the mechanism used to create the callback
     * @param callbackInterface the callback interface
     * @param <N>
     * @param <T>
     */
    public <N, T extends TServiceClient> void addCallbackConnection(
            DeviceCallback callback, TServiceClientFactory<T> factory, Class<N> callbackInterface) {
        if (shouldCacheCallback(callback)) {
            // This unlocked check only skips the deepCopy in the common case;
            // addCallbackDataIfAbsent checks again under the write lock, because another thread
            // may add the same key between the two steps.
            if (!hasDataForCallback(callback)) {
                // The copy is what gets stored and keyed, so later changes to the caller's object
                // do not reach the cache.
                addCallbackDataIfAbsent(callback.deepCopy(), factory, callbackInterface);
            }
        } else {
            throw new IllegalArgumentException(
                    "Invalid DeviceCallback -- callback must be hosted on local device");
        }
    }

    private <N, T extends TServiceClient> void addCallbackDataIfAbsent(
            DeviceCallback cb, TServiceClientFactory<T> factory, Class<N> callbackInterface) {
        rwLock.writeLock().lock();
        try {
            // This repeated check is what keeps a key from being added twice; when two threads
            // race, the later one only logs a warning and its factory is dropped.
            if (callbackIdsToData.containsKey(callbackToKey(cb))) {
                Log.warning(
                        TAG, "Redundant call for addCallbackConnection for callback: " + WhisperLinkUtil.getFormattedDeviceCallback(cb));
            } else {
                callbackIdsToData.put(callbackToKey(cb), new Data<N, T>(cb, factory));
                deviceCallbackRegistry.addDeviceCallback(callbackInterface, cb);
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void removeCallbackConnection(DeviceCallback callback) {
        // Callbacks that fail shouldCacheCallback are ignored silently here, while
        // addCallbackConnection throws for them.
        if (shouldCacheCallback(callback)) {
            removeCallbackConnection(callbackToKey(callback));
        }
    }

    private void removeCallbackConnection(String id) {
        // The entry leaves the map under the write lock first, so new invokes get
        // NO_CALLBACK_DATA; the close and shutdown below then run outside that lock unless the
        // caller already holds it.
        Data data = removeCallbackDataIfPresent(id);
        if (data != null) {
            // Prevent any more connections from occurring.
            data.setConnectNotAllowed();

            // Destroy connection
            data.connection.close();

            // Destroy executor
            data.executor.shutdown();
        }
    }

    /**
     * <p>
     *     Threadsafe - removes only the cached entry; use
     *     {@link #removeCallbackConnection(java.lang.String)}
     *     to also close the connection and shut down its executor.
     * </p>
     * @param id The cached callback data's id
     * @param <N> the callback interface
     * @param <T> the callback's transport type
     * @return the cached callback data for <code>id</code>, or <code>null</code> if none was found.
     */
    private <N, T extends TServiceClient> Data<N, T> removeCallbackDataIfPresent(String id) {
        rwLock.writeLock().lock();
        try {
            Data data = callbackIdsToData.remove(id);
            Log.info(TAG, (data == null ? "No callback entry found for: " : "Removing callback connection for: ") + id);
            // The registry is cleared by the sid, the same string used as the map key.
            deviceCallbackRegistry.removeDeviceCallbacksByApp(id);
            return data;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void removeDeviceCallbacksByApp(String app) {
        Log.debug(TAG, "removing device callbacks for: " + app);
        if (StringUtil.isEmpty(app)) {
            return;
        }
        rwLock.writeLock().lock();
        try {
            // Keys are copied because removeCallbackConnection changes the map during the loop.
            // The write lock is reentrant, so taking it again inside the loop is allowed.
            List<String> callbacksToRemove = new ArrayList<>(callbackIdsToData.keySet());
            for (String id :  callbacksToRemove) {
                // This is a substring match on the sid, so an app value that is part of another
                // sid also removes that sid's entry.
                if (id.contains(app)) {
                    removeCallbackConnection(id);
                }
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Removes all cached callback data, and it effectively stops future invocations
     * of any currently cached callbacks.
     */
    public void clear() {
        rwLock.writeLock().lock();
        try {
            // The write lock is held for the whole loop, so no add can slip in between removals;
            // closing and shutting down every entry happens under that lock.
            List<String> cachedCallbacks = new ArrayList<>(callbackIdsToData.keySet());
            for (String id :  cachedCallbacks) {
                removeCallbackConnection(id);
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Attempts to connect to <code>callback</code>, and if able to connect and retrieve the
     * specified callback's callback object, <code>N</code>, this will invoke
     * {@link com.amazon.whisperlink.util.Connection.ConnectCompleteHandler#connectSuccess(Object)}.
     * If unable, will instead call {@link com.amazon.whisperlink.util.Connection.ConnectCompleteHandler#connectFail(int)}
     * with the correct errorCode (this may call handler.connectSuccess in a different thread than
     * the one which called this method).
     * @param <N> the callback object
     * @param <T> the callback's transport type
     */
    public <N, T extends TServiceClient> InvokeCachedCBResult
            invokeCachedCallbackForDevice(
                    @NonNull DeviceCallback callback,
                    @NonNull Connection.ConnectCompleteHandler<N> handler) {
        // The read lock is released before execute, so the entry can be removed in between; the
        // task then finds allowConnect false and does nothing, or execute is rejected once the
        // executor is shut down.
        Data data = getDataForCallback(callback);
        if (data != null) {
            try {
                data.executor.execute(new CachedCallbackRunnable<>(callback, handler, data));
                return InvokeCachedCBResult.SUCCESS;
            } catch (RejectedExecutionException e) {
                Log.info(TAG, "couldn't invoke callback on executor. reason: " + e.getMessage());
                return InvokeCachedCBResult.REJECTED_EXCEPTION;
            }
        } else {
            Log.info(TAG, "No callback data found when trying to invoke callback: "
                    + WhisperLinkUtil.getFormattedDeviceCallback(callback));
            return InvokeCachedCBResult.NO_CALLBACK_DATA;
        }
    }

    /**
     * Holds the cached connection for a callback together with a single-thread executor.
     * Connecting is serialized by synchronizing on the
     * {@link com.amazon.whisperlink.util.Connection}, and the executor serializes access to
     * the callback object (to avoid concurrent usage).
     */
    private class Data<N,T extends TServiceClient> {
        public final Connection<N, T> connection;
        public final ExecutorService executor;
        @GuardedBy("this")
        private boolean allowConnect;

        /**
         * @param callback the callback the connection is created for.
         *
         */
        public Data(DeviceCallback callback, TServiceClientFactory<T> transportFactory) {
            // The connection is created here but not opened; connect happens lazily on the
            // executor thread.
            this.connection = new Connection<>(callback, transportFactory);
            // create the executor for connections
            this.executor = ThreadUtils.newSingleThreadExecutor("CallbackConnectionCache_Data");
            allowConnect = true;
        }

        public synchronized boolean isConnectionAllowed() {
            return allowConnect;
        }

        public synchronized void setConnectNotAllowed() {
            allowConnect = false;
        }
    }

    /**
     * This Runnable will obtain an object of type <code>N</code> (the callback object)
     * from <code>cachedConnectionData.connection</code>, and then will pass that object to
     * <code>handler</code>
     * @param <N> the callback object
     * @param <T> the callback's transport type
     */
    private class CachedCallbackRunnable<N,T extends TServiceClient> implements Runnable {
        private final DeviceCallback callback;
        private final Connection.ConnectCompleteHandler<N> handler;
        private final Data<N,T> cachedConnectionData;
        private TException connectException;

        public CachedCallbackRunnable(
                @NonNull DeviceCallback callback,
                @NonNull Connection.ConnectCompleteHandler<N> handler,
                @NonNull Data<N,T> cachedConnectionData) {
            this.callback = callback;
            this.handler = handler;
            this.cachedConnectionData = cachedConnectionData;
        }

        @Override
        public void run() {
            N client = getClientIfCallbackIsValid();
            if (client != null) {
                invokeCallbackOnClient(client);
            }
        }

        /**
         * First checks if it's okay to connect (using
         * {@link com.amazon.whisperlink.internal.CallbackConnectionCache.Data#isConnectionAllowed()} ),
         * and if so,
         * this method prevents concurrent usage of the callback by synchronizing and calling
         * {@link #connectIfNeeded(com.amazon.whisperlink.util.Connection)}.
         *
         * <p>
         *     If the callback was removed thanks to calling {@link #removeCallbackConnection(String)},
         *     we stop execution of the runnable (thanks to checking the {@link Data#allowConnect}.
         * </p>
         *
         * @return the callback object (the returned object may be accessed only via synchronization)
         */
        private N getClientIfCallbackIsValid() {
            N client = null;
            // The lock on the Data and the allowConnect check together make removal and connect
            // mutually exclusive: once setConnectNotAllowed returns, no new connect starts for
            // this entry.
            synchronized (cachedConnectionData) {
                if (cachedConnectionData.isConnectionAllowed()) {
                    client = connectIfNeeded(cachedConnectionData.connection);
                }
            }
            if (connectException != null) {
                handleCallbackInvocationError(connectException);
            }
            return client;
        }

        /**
         * This method obtains the callback object from <code>conn</code>, and it synchronizes on
         * <code>conn</code> to prevent concurrent use.
         *
         * @param conn the Connection that specifies the callback we're trying to connect to
         * @return the callback object of type <code>N</code>
         */
        private N connectIfNeeded(@NonNull Connection<N, T> conn) {
            synchronized (conn) {
                N client = null;
                try {
                    // A connect can block this executor thread for up to 2000 ms, which delays
                    // every queued invocation of the same callback.
                    client = conn.connect(CallbackConnectionCache.CALLBACK_CONNECT_TIMEOUT_MILLIS);
                } catch (TException e) {
                    logErrorForCallbackException(e, callback);
                    // Handled in getClientIfCallbackIsValid once the monitors are released; that
                    // may call removeCallbackConnection, which shuts down the executor that
                    // is running this task; running tasks finish and later queued tasks see
                    // allowConnect false.
                    connectException = e;
                    // callback is not valid -- destroy connection
                    conn.close();
                }
                return client;
            }
        }

        /**
         * This method calls {@link com.amazon.whisperlink.util.Connection.ConnectCompleteHandler#connectSuccess(Object)},
         * all while ensuring that concurrent use of <code>client</code> is prevented by synchronizing
         * on it.
         *
         * @param client the callback object that we are passing to handler's
         *               <code>connectSuccess</code> instance
         */
        private void invokeCallbackOnClient(@NonNull N client) {
            try {
                // Locking the client object stops a second thread from using it at the same time.
                synchronized (client) {
                    handler.connectSuccess(client);
                }
            } catch (Exception e) {
                logErrorForCallbackException(e, callback);
                handleCallbackInvocationError(e);
            }
        }

        /**
         * This method specifies how to handle an Exception thrown during connection/callback
         * invocation.
         *
         * If the exception implies that the callback can no longer be used, then it will attempt
         * to remove <code>callback</code> from the cache.  Additionally, it will call
         * {@link com.amazon.whisperlink.util.Connection.ConnectCompleteHandler#connectFail(int)}.
         *
         * @param e The exception that occurred during callback connection/invocation
         */
        private void handleCallbackInvocationError(Exception e) {
            if (e instanceof WPTException) {
                WPTException e1 = (WPTException) e;
                // Only this type and h type 1 below remove the callback from the cache; every
                // other type only reports connectFail and keeps the entry.
                if (e1.getType() == 1006) {
                    removeOwnCallbackConnection();
                }
                try {
                    handler.connectFail(e1.getType());
                } catch (TException e2) {
                    Log.error(
                            TAG, "handler.connectFail() throw exception", e2);
                }
            } else if (e instanceof TTransportException) {
                TTransportException e1 = (TTransportException) e;
                if (e1.getType() == 1) {
                    removeOwnCallbackConnection();
                }
                try {
                    handler.connectFail(e1.getType());
                } catch (TException e2) {
                    Log.error(
                            TAG, "handler.connectFail() throw exception", e2);
                }
            }

        }

        /**
         * Removes this task's entry only. Once it was removed, the same key may already hold the
         * entry of a later registration of the callback, whose invocations must not be dropped.
         */
        private void removeOwnCallbackConnection() {
            rwLock.writeLock().lock();
            try {
                if (callbackIdsToData.get(callbackToKey(callback)) == cachedConnectionData) {
                    removeCallbackConnection(callback);
                }
            } finally {
                rwLock.writeLock().unlock();
            }
        }

        private void logErrorForCallbackException(Exception e, DeviceCallback callback) {
            if (e instanceof WPTException) {
                Log.error(TAG, "Exception (WPTException),"
                        + " when attempting to connect to callback:" + WhisperLinkUtil
                        .getFormattedDeviceCallback(callback)
                        + ", reason="
                        + ((WPTException) e).getType() + ", message=" + e.getMessage());
            } else if (e instanceof TTransportException) {
                Log.error(TAG, "Exception (TTransportException),"
                        + " when attempting to connect to callback:" + WhisperLinkUtil
                        .getFormattedDeviceCallback(callback)
                        + ", reason="
                        + ((TTransportException) e).getType() + ", message=" + e.getMessage());
            } else {
                Log.error(TAG,
                        "Failed to connect to callback: " + WhisperLinkUtil
                                .getFormattedDeviceCallback(callback), e);
            }
        }
    }
}
