/*
 * A base service that holds a Description and a registry of remote device callbacks, and notifies
 * those callbacks asynchronously. Construction settles the description, either by looking it up by
 * service id with a bare fallback or by taking the one given, and then builds the registry from
 * getCallbackInterfaces, which subclasses override. Listeners are added and removed per callback
 * interface, or through the deprecated forms that take an index into that interface array.
 * invokeCallback queues one task per registered callback on the executor, creating a fixed pool on
 * first use unless setExecutor supplied one. Each task connects, passes the client to the caller's
 * handler and closes the connection.
 */
package com.amazon.whisperlink.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

public abstract class DefaultService extends DefaultProcessor implements WPService {
    private static final int DEFAULT_CB_MAX_WORKING_THREADS = 5;
    private static final int DEFAULT_CB_MIN_WORKING_THREADS = 5;
    private static final String TAG = "DefaultService";
    /**
     * Array of supported callback interfaces; positions in it are the indices taken by the
     * int-based listener methods. It stays null when getCallbackInterfaces returns null.
     */
    @Deprecated
    protected Class<?>[] mCallbackMap;
    /**
     * Holds callbacks per interface. Each invocation task checks it again when it runs, so a
     * callback removed after its task was queued is skipped.
     */
    protected DeviceCallbackRegistry deviceCallbackRegistry;
    @Deprecated
    protected volatile ThreadExecutor executor;
    protected Description description;
    /**
     * Executor for callback tasks, volatile so a replacement is seen across threads. It is null
     * until setExecutor or the first invocation sets it.
     */
    protected volatile Executor mExecutor;

    /**
     * For a non-empty sid, looks up the local description for that sid. If the lookup throws or
     * returns null, the description becomes a new Description carrying only the sid. If StringUtil
     * reports the sid empty, description stays null.
     */
    protected DefaultService(String sid) {
        if (!StringUtil.isEmpty(sid)) {
            try {
                this.description = WhisperLinkUtil.quickDescriptionLookup(new DescriptionFilter(sid, WhisperLinkUtil.getLocalDevice(false)));
            } catch (Exception e) {
                Log.warning(TAG, "Attempted quickDescriptionLookup before core ready.", (Throwable) e);
            }
            if (this.description == null) {
                Log.error(TAG, "Failed to create Description during DefaultService creation for service " + sid);
                this.description = new Description();
                this.description.setSid(sid);
            }
        }
        // Runs after the description is set. Because init calls the overridable
        // getCallbackInterfaces from the constructor, a subclass override runs before that
        // subclass's own fields are initialised and must not depend on them.
        init();
    }

    protected DefaultService(Description description) {
        this.description = description;
        init();
    }

    /**
     * The registry is built even from a null array. mCallbackMap is only assigned a non-null
     * array, so with null every index-based lookup returns null.
     */
    private void init() {
        Class<?>[] supportedInterfaces = getCallbackInterfaces();
        this.deviceCallbackRegistry = new DeviceCallbackRegistry(supportedInterfaces);
        if (supportedInterfaces != null) {
            this.mCallbackMap = supportedInterfaces;
        }
    }

    @VisibleForTesting
    void setDeviceCallbackRegistry(DeviceCallbackRegistry registry) {
        this.deviceCallbackRegistry = registry;
    }

    /**
     * Shuts down the previous executor before switching, so the service does not keep two callback
     * executors; tasks queued after this go to the new one.
     */
    public void setExecutor(@NonNull Executor executor) {
        shutdownExecutor();
        this.mExecutor = executor;
    }

    /**
     * Chooses the shutdown call by executor type; an executor of any other type gets no shutdown
     * call. The field itself is not cleared here.
     */
    private void shutdownExecutor() {
        if (this.mExecutor != null) {
            if (this.mExecutor instanceof ExecutorService) {
                ((ExecutorService) this.mExecutor).shutdown();
            } else if (this.mExecutor instanceof ThreadExecutorAdaptor) {
                ((ThreadExecutorAdaptor) this.mExecutor).shutdown();
            } else if (this.mExecutor instanceof TaskExecutor) {
                ((TaskExecutor) this.mExecutor).shutDown(2000, 5000);
            }
        }
    }

    /**
     * Wraps the old-style executor in an adaptor so that all tasks go through mExecutor, and keeps
     * the raw executor in the deprecated field.
     */
    @Deprecated
    public void setExecutor(@NonNull ThreadExecutor exec) {
        setExecutor(new ThreadExecutorAdaptor(exec));
        this.executor = exec;
    }

    protected int getDefaultCBMinWorkingThreads() {
        return 5;
    }

    protected int getDefaultCBMaxWorkingThreads() {
        return 5;
    }

    /**
     * Creates a fixed pool sized by getDefaultCBMaxWorkingThreads, which is 5 unless overridden.
     * It also creates a ThreadExecutor view that forwards to the same pool, so both fields drive
     * one pool, and shutting down through the view shuts down the pool.
     */
    protected void initExecutor() {
        this.mExecutor = ThreadUtils.newFixedThreadPool(TAG, getDefaultCBMaxWorkingThreads());
        this.executor = new ThreadExecutor() {
            public void execute(Runnable r) throws TTransportException {
                DefaultService.this.mExecutor.execute(r);
            }

            public void shutdown() {
                DefaultService.this.shutdownExecutor();
            }
        };
    }

    protected Class<?>[] getCallbackInterfaces() {
        return null;
    }

    /**
     * Linear search by equals. An empty array gives -1, but a non-empty array that lacks the
     * interface throws IllegalArgumentException.
     */
    @Deprecated
    protected int getIndexForInterface(Class<?> iface) {
        if (this.mCallbackMap.length == 0) {
            return -1;
        }
        for (int i = 0; i < this.mCallbackMap.length; i++) {
            if (this.mCallbackMap[i].equals(iface)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Interface " + iface.getName() + " not supported");
    }

    @Deprecated
    protected void addListener(int callbackIndex, @Nullable DeviceCallback callback) {
        Class<?> callbackInterface = getCallbackInterfaceByIndex(callbackIndex);
        if (callbackInterface == null) {
            Log.debug(TAG, "Skip addListener, no callback with the matching index=" + callbackIndex);
        } else {
            this.deviceCallbackRegistry.addDeviceCallback(callbackInterface, callback);
        }
    }

    /**
     * Returns null for a negative index, a null array or an index past the end, and callers log
     * that and skip. Example: with two interfaces, index 2 gives null.
     */
    private Class<?> getCallbackInterfaceByIndex(int callbackIndex) {
        if (callbackIndex < 0 || this.mCallbackMap == null || callbackIndex >= this.mCallbackMap.length) {
            return null;
        }
        return this.mCallbackMap[callbackIndex];
    }

    protected void addListener(@Nullable Class<?> callbackInterface, @Nullable DeviceCallback callback) {
        this.deviceCallbackRegistry.addDeviceCallback(callbackInterface, callback);
    }

    @Deprecated
    protected void removeListener(int callbackIndex, @Nullable DeviceCallback callback) {
        Class<?> callbackInterface = getCallbackInterfaceByIndex(callbackIndex);
        if (callbackInterface == null) {
            Log.debug(TAG, "No callback with the matching index=" + callbackIndex);
        } else {
            this.deviceCallbackRegistry.removeDeviceCallback(callbackInterface, callback);
        }
    }

    protected void removeListener(@Nullable Class<?> callbackInterface, @Nullable DeviceCallback callback) {
        this.deviceCallbackRegistry.removeDeviceCallback(callbackInterface, callback);
    }

    /**
     * Drops every callback the registry holds for the given app package.
     */
    protected void removeListeners(String appPackage) {
        Log.info(TAG, "Removing all callbacks for app=" + appPackage);
        this.deviceCallbackRegistry.removeDeviceCallbacksByApp(appPackage);
    }

    /**
     * Holding the object lock, creates the executor if needed and queues one task per callback
     * registered now. The tasks run later on executor threads, so this returns before any callback
     * is reached.
     */
    protected synchronized <N, T extends TServiceClient> void invokeCallback(@NonNull Class<?> callbackInterface, @NonNull TServiceClientFactory<T> factory, @NonNull Connection.ConnectCompleteHandler<N> cch) {
        if (this.mExecutor == null) {
            initExecutor();
        }
        Set<DeviceCallback> listeners = this.deviceCallbackRegistry.getDeviceCallbacks(callbackInterface);
        Log.debug(TAG, "Invoke callback, number of callbacks=" + listeners.size());
        for (DeviceCallback cb : listeners) {
            invokeCallbackForDevice(callbackInterface, cb, factory, cch);
        }
    }

    @Deprecated
    protected synchronized <N, T extends TServiceClient> void invokeCallback(int callbackIndex, TServiceClientFactory<T> factory, Connection.ConnectCompleteHandler<N> cch) {
        Class<?> callbackInterface = getCallbackInterfaceByIndex(callbackIndex);
        if (callbackInterface == null) {
            Log.debug(TAG, "Skip invokeCallback, no callback with the matching index=" + callbackIndex);
        } else {
            invokeCallback(callbackInterface, factory, cch);
        }
    }

    /**
     * Each task first checks that the callback is still registered. It then opens a Connection
     * through the factory, passes the connected client to cch.connectSuccess and always closes the
     * connection. Connection failures are logged. A transport error or any other exception leaves
     * the callback registered, so later invocations try it again.
     */
    protected final <N, T extends TServiceClient> void invokeCallbackForDevice(@NonNull final Class<?> callbackInterface, @NonNull final DeviceCallback cb, @NonNull final TServiceClientFactory<T> factory, @NonNull final Connection.ConnectCompleteHandler<N> cch) {
        if (this.mExecutor == null) {
            initExecutor();
        }
        this.mExecutor.execute(new Runnable() {
            public void run() {
                if (DefaultService.this.deviceCallbackRegistry.hasDeviceCallback(callbackInterface, cb)) {
                    Connection<N, T> connection = new Connection<>(cb, factory);
                    try {
                        cch.connectSuccess(connection.connect());
                    } catch (WPTException e) {
                        Log.error(DefaultService.TAG, "Exception, when attempting to connect to callback:" + WhisperLinkUtil.getFormattedDeviceCallback(cb) + ", reason=" + e.getType() + ", message=" + e.getMessage());
                        // A callback failing with this error type is dropped from the registry
                        if (e.getType() == 1006) {
                            DefaultService.this.deviceCallbackRegistry.removeDeviceCallback(callbackInterface, cb);
                        }
                    } catch (TTransportException e) {
                        Log.error(DefaultService.TAG, "Exception, when attempting to connect to callback:" + WhisperLinkUtil.getFormattedDeviceCallback(cb) + ", reason=" + e.getType() + ", message=" + e.getMessage());
                    } catch (Exception e) {
                        Log.error(DefaultService.TAG, "Failed to notify listener", e);
                    } finally {
                        if (connection != null) {
                            connection.close();
                        }
                    }
                }
            }
        });
    }

    public final Description getDescription() {
        return this.description;
    }

    /**
     * Replaces the description with the one the registrar returns, so getDescription shows the
     * registered form afterwards.
     */
    public void register(Registrar.Iface registrar, List<String> transportList) throws TException {
        this.description = registrar.registerService(this.description, transportList);
    }

    /**
     * Older executor contract whose execute may throw TTransportException; the adaptor below lets
     * it stand in for a plain Executor.
     */
    @Deprecated
    public interface ThreadExecutor {
        void execute(Runnable runnable) throws TTransportException;

        void shutdown();
    }

    @Deprecated
    private static class ThreadExecutorAdaptor implements Executor {
        private ThreadExecutor mExec;

        public ThreadExecutorAdaptor(ThreadExecutor exec) {
            this.mExec = exec;
        }

        /**
         * A TTransportException from the wrapped executor is rethrown as a RuntimeException, so
         * the failure reaches whoever called execute, such as invokeCallbackForDevice.
         */
        public void execute(Runnable r) {
            try {
                this.mExec.execute(r);
            } catch (TTransportException e) {
                throw new RuntimeException("Cannot run service", e);
            }
        }

        public void shutdown() {
            this.mExec.shutdown();
        }
    }
}
