package com.amazon.whisperlink.platform;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.platform.event.EventManager;
import com.amazon.whisperlink.platform.listener.EventListener;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to manage the WhisperPlay platform.
 * It forwards platform events (network, sleep, wake up, time, certificate,
 * account and name changes) to the registered listeners and gives access to
 * the platform features and communication channel factories.
 * It also has a "start/stop" mechanism that uses a counter to keep
 * track of the components that are being started and stopped, so that it
 * starts and stops the channel factories and the platform only once.
 */
public class PlatformManager {
    /**
     * Shared start counter value at which the first start() boots the platform and the last stop()
     * shuts it down.
     */
    private static final String TAG = "PlatformManager";
    private static final int FIRST_TIME_START = 1;
    protected static PlatformManager mPlatformManager;

    // Events manager
    protected EventManager mEventManager = new EventManager();
    protected boolean mCanSleep = true;
    protected boolean mCanSearchHousehold = false;

    // Counts the number of times the start() method was called. This will
    // allow for sharing the platform manager object between several
    // applications/components in the same VM without causing premature
    // shutdowns to occur.
    protected static AtomicInteger mStartCounter = new AtomicInteger();
    /**
     * Volatile because isStarted() reads it without taking the monitor that start() and stop()
     * hold when writing it.
     */
    private volatile boolean mStarted;
    protected WPPlatform<? extends PlatformContext> mPlatformImpl;
    protected Map<String, TInternalCommunicationChannelFactory> mInternalChannels;
    protected Map<String, TExternalCommunicationChannelFactory> mExternalChannels;

    private PlatformInitializer<? extends WPPlatform<?>> mConfig;

    private static final String DEFAULT_CONFIG_NAME = "com.amazon.whisperlink.platform.PlatformInitializerImpl";
    private static final String PLATFORM_LOAD_FAILED_ERROR = "Could not load default Whisperlink SDK Implementation.";


    public PlatformManager() {
        mInternalChannels = new ConcurrentHashMap<String, TInternalCommunicationChannelFactory>();
        mExternalChannels = new ConcurrentHashMap<String, TExternalCommunicationChannelFactory>();
    }

    /**
     * A Method to initialize PlatformManager by providing concrete instance of
     * {@link PlatformContext}
     *
     * @param platformObject Platform context
     * @return configured Platform manager
     * @throws IllegalArgumentException if the default implementation could not be loaded
     * @see PlatformInitializerImpl
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized PlatformManager initialize(PlatformContext platformObject)
            throws IllegalArgumentException {
        // The default initializer is found by class name and built through its PlatformContext
        // constructor. Every reflective failure, including an exception thrown by that
        // constructor, is rethrown as IllegalArgumentException with the load-failed message.
        PlatformInitializer initializer = null;
        try {
            Class[] paramTypes = new Class[]{PlatformContext.class};
            initializer = (PlatformInitializer<?>) Class.forName(DEFAULT_CONFIG_NAME)
                    .getDeclaredConstructor(paramTypes).newInstance(platformObject);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(PLATFORM_LOAD_FAILED_ERROR, e);
        }
        return initialize(initializer);
    }

    /**
     * A Method to initialize PlatformManager by providing concrete instance of
     * {@link PlatformInitializer}
     *
     * @param config configuration of the Platform Manager
     * @see PlatformInitializerImpl
     */
    private static synchronized PlatformManager initialize(PlatformInitializer<? extends WPPlatform<?>> config)
            throws IllegalArgumentException {
        // Only one initialization is allowed per VM. A second call throws
        // InvalidParameterException, which is a different type from the IllegalArgumentException
        // declared above.
        if (mPlatformManager != null) {
            throw new InvalidParameterException("Platform already initialized!!");
        }
        PlatformManager nonInitializedPlatformManager = config.getNonInitializedPlatformManager();
        // The singleton is published before doInitialization runs. Code reached from the
        // initializer that calls getPlatformManager() therefore gets this instance instead of
        // null, but sees its fields still unset.
        mPlatformManager = nonInitializedPlatformManager;
        nonInitializedPlatformManager.doInitialization(config);
        return nonInitializedPlatformManager;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected <T extends WPPlatform<?>> void doInitialization(PlatformInitializer<T> config) {
        // Features are created before the platform. The channel maps built from the platform then
        // replace the empty maps set up by the constructor.
        mConfig = config;
        mConfig.createFeatures();
        WPPlatform platform = config.createPlatform();
        mPlatformImpl = platform;
        mCanSleep = config.canSleep();
        mCanSearchHousehold = config.canSearchHousehold();
        mInternalChannels = ((PlatformInitializer) config).createInternalChannels(platform);
        mExternalChannels = ((PlatformInitializer) config).createExternalChannels(platform);
    }

    /**
     * @return platform.
     */
    public static synchronized PlatformManager getPlatform() {
        return getPlatformManager();
    }

    /**
     * @return platform.
     */
    public static synchronized PlatformManager getPlatformManager() {
        return mPlatformManager;
    }

    public synchronized <F extends PlatformFeature> boolean isFeatureSupported(Class<F> featureClazz) {
        // The platform object takes precedence over the initializer. If both support a feature,
        // the platform's instance is used. getFeature below keeps the same order, so the two
        // methods always agree.
        if ((mPlatformImpl != null) && (mPlatformImpl.supportsFeature(featureClazz))) {
            return true;
        } else if ((mConfig != null) && (mConfig.supportsFeature(featureClazz))) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized <F extends PlatformFeature> F getFeature(Class<F> featureClazz)
            throws FeatureNotFoundException {
        if ((mPlatformImpl != null) && (mPlatformImpl.supportsFeature(featureClazz))) {
            return mPlatformImpl.getFeature(featureClazz);
        } else if ((mConfig != null) && (mConfig.supportsFeature(featureClazz))) {
            return mConfig.getFeature(featureClazz);
        } else {
            throw new FeatureNotFoundException();
        }
    }

    /**
     * This method "starts" the whisperplay platform. If there is more than one object
     * trying to use the platform it will increment a counter and be (basically)
     * a no-op to avoid the system from being started too many times.
     */
    public void start() throws Exception {
        Log.info(TAG, "Starting; waiting on platform.waitForStart().");
        // This wait runs outside the monitor, so a platform that blocks here does not keep stop()
        // or other synchronized methods from running.
        mPlatformImpl.waitForStart();
        synchronized (this) {
            // Only the call that raises the counter to FIRST_TIME_START or less does the real
            // start. Later callers only add to the count, so each of them needs a matching stop().
            int count = mStartCounter.incrementAndGet();
            if (count <= FIRST_TIME_START) {
                Log.info(TAG, "Starting platform; counter=" + count);
                mPlatformImpl.start();
                // internal channel factories are started before the external ones
                Log.debug(TAG, "Starting channel factories.");
                // Internal factories start first, then the consumer is initialized with the app
                // id, then the external factories start. stop() undoes these in reverse order.
                for (TInternalCommunicationChannelFactory factory : mInternalChannels.values()) {
                    factory.start();
                }
                Log.debug(TAG, "Start; initializing consumer.");
                whisperlinkConsumerInit();
                for (TExternalCommunicationChannelFactory factory : mExternalChannels.values()) {
                    factory.start();
                }
                // The started flag is set and listeners are notified only after every factory has
                // started. If any start() throws, the flag stays false and no started event is
                // sent, while the counter keeps its increment.
                mStarted = true;
                mEventManager.sendOnStartedEvent();
                Log.info(TAG, "Started.");
            } else {
                Log.info(TAG, "Start request ignored; already started, counter=" + count);
            }
        }
    }

    protected void whisperlinkConsumerInit() {
        WhisperLinkUtil.whisperlinkConsumerInit(this.getAppId());
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * This method "stops" the WhisperPlay platform. If there is more than one object
     * trying to use the platform it will decrement a counter and be (basically)
     * a no-op to avoid the system from being stopped too early
     */
    public synchronized void stop() {
        Log.metric(null, null, Log.LogHandler.Metrics.RECORD, 0);
        Log.info(TAG, "Stopping.");
        // Listeners get the stopping event and the started flag is cleared on every call, even
        // when other users keep the platform running.
        mEventManager.sendOnStoppingEvent();
        mStarted = false;
        int count = mStartCounter.decrementAndGet();
        Log.info(TAG, "Stopping platform manager, counter=" + count);
        // For example, with two starts, the first stop leaves the counter at 1 and returns here.
        // The second stop brings it to 0 and falls through to the real shutdown.
        if (count >= FIRST_TIME_START) {
            Log.info(TAG, "Stop aborted; other components are using the platform object; counter="
                    + count);
            return;
        } else if (count < FIRST_TIME_START - 1) {
            Log.info(TAG, "Stop request ignored; already stopped.");
            return;
        }

        // External factories stop before internal ones, then the platform, which is the reverse of
        // the start order.
        for (TExternalCommunicationChannelFactory factory : mExternalChannels.values()) {
            factory.stop();
        }
        for (TInternalCommunicationChannelFactory factory : mInternalChannels.values()) {
            factory.stop();
        }
        mPlatformImpl.stop();
        Log.info(TAG, "Stopped.");
    }

    /**
     * Sends a network changed event.
     *
     * @param networkStateSnapshot snapshot of the network interfaces.
     */
    public void onNetworkEvent(NetworkStateSnapshot networkStateSnapshot) {
        Log.info(TAG, "onNetworkEvent " + networkStateSnapshot.toString());
        // first notify the external channels
        for (TExternalCommunicationChannelFactory factory : mExternalChannels.values()) {
            factory.onNetworkEvent(networkStateSnapshot);
        }
        // then notify the event listeners
        mEventManager.sendOnNetworkEvent(networkStateSnapshot);
        // The metric is recorded only when Wi-Fi or Ethernet is connected, and only after all
        // notifications have been sent.
        if (networkStateSnapshot.isWifiOrEthernetConnected()) {
            Log.metric(null, null, Log.LogHandler.Metrics.RECORD, 0);
        }
    }

    /**
     * Sends a sleep event.
     */
    public void sleep() {
        // The metric is recorded even when sleep is not supported and the event is skipped.
        Log.metric(null, null, Log.LogHandler.Metrics.RECORD, 0);
        // On platforms that cannot sleep, both sleep and wake-up events are dropped, so listeners
        // never see only one half of the pair.
        if (!canPlatformSleep()) {
            Log.info(TAG, "Platform can't go to sleep mode nor wake up, skip");
            return;
        }
        mEventManager.sendOnSleepEvent();
    }

    /**
     * Sends a wake up event.
     */
    public void wakeUp() {
        Log.metric(null, null, Log.LogHandler.Metrics.RECORD, 0);
        if (!canPlatformSleep()) {
            Log.info(TAG, "Platform can't go to sleep mode nor wakeup, skip");
            return;
        }
        mEventManager.sendOnWakeUpEvent();
    }

    /**
     * Broadcasts the system time change event.
     */
    public void onTimeChange() {
        mEventManager.sendSystemTimeChangedEvent();
    }

    /**
     * Adds a listener to the list of listeners receiving platform events.
     *
     * @param listener listener to add.
     */
    public void registerListener(EventListener listener) {
        mEventManager.registerListener(listener);
    }

    /**
     * Removes the given listener from the list of listeners listening for
     * platform events.
     *
     * @param listener listener to remove.
     */
    public void deregisterListener(EventListener listener) {
        mEventManager.deregisterListener(listener);
    }


    public PlugInStore getPluginStore() {
        // This needs initialize() to have run. Before that the initializer is null and the call
        // throws NullPointerException. The same holds for the other getters that read the
        // initializer below.
        return mConfig.getPlugInStore();
    }

    /**
     * Getter for an external channel
     *
     * @param id the channel id
     * @return the external channel factory, or null if the id is empty or unknown
     */
    public TExternalCommunicationChannelFactory getExternalChannel(@Nullable String id) {
        // A null or empty id returns null with a warning instead of reaching the map lookup.
        if (StringUtil.isEmpty(id)) {
            Log.warning(TAG, "Input channel id is null, can't query external channel");
            return null;
        }

        return mExternalChannels.get(id);
    }

    /**
     * Getter for an internal channel. This method has been deprecated; use
     * {@link #getInternalChannel(Description, String)} instead.
     *
     * @param id the channel id
     * @return the internal channel factory, or null if the id is empty or unknown
     * @deprecated
     */
    @Deprecated
    public TInternalCommunicationChannelFactory getInternalChannel(@Nullable String id) {
        if (StringUtil.isEmpty(id)) {
            Log.warning(TAG, "Input channel id is null, can't query internal channel");
            return null;
        }

        return mInternalChannels.get(id);
    }

    /**
     * Getter for an internal channel.
     *
     * @param description the description of the device to be contacted
     * @param id the channel (transport) in use
     * @return the internal channel factory, or null if unknown
     */
    public TInternalCommunicationChannelFactory getInternalChannel(Description description, String id) {
        return mInternalChannels.get(id);
    }

    /**
     * Getter for all internal channels defined by this platform.
     *
     * @return A collection of all internal channels.
     */
    public Collection<TInternalCommunicationChannelFactory> getAllInternalChannels() {
        // This returns the map's live values view, not a copy, so later changes such as
        // removeExternalChannel show up in it.
        return mInternalChannels.values();
    }

    /**
     * Getter for all external channels defined by this platform.
     *
     * @return A collection of all external channels.
     */
    public Collection<TExternalCommunicationChannelFactory> getAllExternalChannels() {
        return mExternalChannels.values();
    }

    /**
     * Remove and Stop external channel
     *
     * @param channel external channel.
     */
    public void removeExternalChannel(String channel) {
        // The factory is removed before it is stopped, so lookups made during the stop no longer
        // return it. An unknown channel is logged and ignored.
        TExternalCommunicationChannelFactory factory = mExternalChannels.remove(channel);
        if (factory == null) {
            Log.debug(TAG, "Could not get factory for channel :" + channel);
            return;
        }
        Log.debug(TAG, "Stopping channel :" + channel + " and removing");
        factory.stop();
    }

    /**
     * Checks to see if the device is the local device.
     *
     * @param device device.
     * @return true if the device is the local device, otherwise false.
     */
    public boolean isLocalDevice(Device device) {
        return mPlatformImpl.isLocalDevice(device);
    }

    /**
     * Retrieves the local device information.
     *
     * @param fullInfo whether the full device information is requested
     * @return local device information
     */
    @NonNull
    public Device getLocalDevice(boolean fullInfo) {
        return mPlatformImpl.getLocalDevice(fullInfo);
    }

    /**
     * Retrieves the remote settings from the currently signed-in account.
     *
     * @return the remote settings as a String.
     */
    public String getRemoteSettings() {
        return mPlatformImpl.getRemoteSettings();
    }

    /**
     * Consults the platform layer for the local device's UUID to be used internally.
     *
     * @return a string representing the device's UUID.
     */
    public String getLocalDeviceUUID() {
        return mPlatformImpl.getLocalDeviceUUID();
    }

    public String getLocalDeviceType() {
        return mPlatformImpl.getLocalDeviceType();
    }

    public String getAppId() {
        return mPlatformImpl.getAppId();
    }

    public boolean canPlatformSleep() {
        return mCanSleep;
    }

    public boolean canSearchHousehold() {
        return mCanSearchHousehold;
    }

    public long getWakeLockTimeOut() {
        return 5000;
    }

    /**
     * Checks to see if device wakeup is enabled
     *
     * @return true if Device wakeup is enabled
     */
    public boolean isDeviceWakeupEnabled() {
        return mConfig.tcommWakeupEnabled();
    }

    /**
     * Checks to see whether TComm protocol is enabled
     *
     * @return true if TComm enabled
     */
    public boolean isTCommEnabled() {
        return mConfig.isTCommEnabled();
    }

    /**
     * Checks to see whether CloudLocalExplorer is enabled
     *
     * @return true if CloudLocalExplorer is enabled
     */
    public boolean isCloudLocalExplorerEnabled() {
        return mConfig.cloudLocalExplorerEnabled();
    }

    /**
     * Gets the gateway connection configuration
     *
     * @return String specifying the configuration for gateway
     */
    public String getGatewayConnectionConfiguration() {
        return mConfig.gatewayConnectionConfiguration();
    }

    /**
     * Checks to see whether CloudTransport is enabled
     *
     * @return true if CloudTransport is enabled
     */
    public boolean isCloudTransportEnabled() {
        return mConfig.isCloudTransportEnabled();
    }

    /**
     * Checks to see whether Multicast Discovery (multicast DNS) is enabled
     *
     * @return true if multicast DNS is enabled
     */
    public boolean isMdnsExplorerEnabled() {
        return mConfig.mdnsExplorerEnabled();
    }

    /**
     * Gets the default internal channel.
     *
     * @return the default internal channel
     */
    public String getDefaultInternalChannel() {
        return mConfig.getDefaultInternalChannel();
    }


    public RemoteSettingsMonitor getRemoteSettingsMonitor() {
        return mConfig.getRemoteSettingsMonitor();
    }

    public void certificateChanged() {
        Log.debug(TAG, "Received certificate Changed - posting to WP Thread");

        // Listeners run later on the WP thread, not on the caller's thread, so this method returns
        // before any listener has been notified. Account and name changes below are delivered the
        // same way.
        ThreadUtils.postToWPThread("PlatformManager_certChanged", new Runnable() {
            @Override
            public void run() {
                mEventManager.sendCertificateChangedEvent();
            }
        });
    }

    public void accountChanged() {
        Log.debug(TAG, "Received account Changed - posting to WP Thread");

        ThreadUtils.postToWPThread("PlatformManager_acctChanged", new Runnable() {
            @Override
            public void run() {
                mEventManager.sendAccountChangedEvent();
            }
        });
    }

    public void nameChanged() {
        Log.debug(TAG, "Received name Changed - posting to WP Thread");

        ThreadUtils.postToWPThread("PlatformManager_nameChanged", new Runnable() {
            @Override
            public void run() {
                mEventManager.sendNameChangedEvent();
            }
        });
    }
}
