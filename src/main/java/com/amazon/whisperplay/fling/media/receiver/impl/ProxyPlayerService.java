/*
 * Exposes a local CustomMediaPlayer as a remote SimplePlayer Thrift service. Each incoming call is
 * forwarded to the wrapped player, and the player's unchecked exceptions are translated into
 * SimplePlayerException error codes. Player status changes reach remote DeviceCallbacks through
 * one shared StatusListener. That listener is attached when the first callback registers and
 * detached once the callback registry is empty. Each delivery runs on the base service's executor
 * under a lock that also guards a per-callback failure counter, and a callback that keeps failing
 * with certain connection errors is dropped. Loading media also records usage metrics, and loading
 * or playing also tries to switch the TV on over HDMI.
 */
package com.amazon.whisperplay.fling.media.receiver.impl;

import android.content.Context;
import android.util.Log;

import com.amazon.android.service.hdmi.AmazonHdmiServiceManager;
import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import androidx.annotation.NonNull;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayer;
import com.amazon.whisperlink.service.fling.media.SimplePlayerCondition;
import com.amazon.whisperlink.service.fling.media.SimplePlayerError;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import com.amazon.whisperlink.service.fling.media.SimplePlayerMediaInfo;
import com.amazon.whisperlink.service.fling.media.SimplePlayerSeekMode;
import com.amazon.whisperlink.service.fling.media.SimplePlayerState;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatus;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatusCb;
import com.amazon.whisperlink.services.DefaultService;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;
import com.amazon.whisperplay.fling.media.utils.FlingProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the Thrift handler and the processor implementation, so remote SimplePlayer
 * requests land directly on the Iface methods below.
 */
class ProxyPlayerService extends DefaultService implements SimplePlayer.Iface {

    private static final String TAG = "ProxyPlayerService";
    /**
     * Every player operation is delegated to this instance, which is fixed at construction.
     */
    private final CustomMediaPlayer mProxy;
    /**
     * Guards mCallbackCountMap and serializes callback deliveries; each executor task holds it for
     * the whole connect-and-notify sequence.
     */
    private Object mCallbackCountUpdateLock = new Object();
    /**
     * Counts consecutive counted delivery failures per callback. An entry is set to 0 on
     * registration and again after each successful delivery. Presence of a key is also consulted
     * when deciding whether to skip a delivery.
     */
    private Map<DeviceCallback, Integer> mCallbackCountMap = new HashMap<>();
    /**
     * Removal happens only when the count exceeds this value, so an entry starting at 0 is dropped
     * on its 11th consecutive counted failure.
     */
    private static final int MAX_CALLBACK_FAILURE_COUNT = 10;
    /**
     * Builds the SimplePlayerStatusCb client stub that each Connection uses to reach a remote
     * callback.
     */
    private final SimplePlayerStatusCb.Client.Factory mFactory = new SimplePlayerStatusCb.Client.Factory();
    /**
     * Null until the first addStatusCallback. It is reset to null when the last registered
     * callback is removed, so the next registration creates and attaches a fresh one.
     */
    private CustomMediaPlayer.StatusListener mListener;
    private Context mContext;

    /**
     * The moniker is handed to DefaultService; the context is kept for system-service lookups and
     * for metrics.
     */
    ProxyPlayerService(Context ctx, String moniker, CustomMediaPlayer proxy) {
        super(moniker);
        mContext = ctx;
        mProxy = proxy;
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }

    @Override
    public TProcessor createProcessor() {
        return new SimplePlayer.Processor<SimplePlayer.Iface>(this);
    }

    @Override
    protected Class<?>[] getCallbackInterfaces() {
        // Supplies the interface class used as the key in deviceCallbackRegistry; addListener,
        // removeListener and invokeCallback all use this same class.
        return new Class[] { CustomMediaPlayer.StatusListener.class };
    }

    @Override
    public double getVolume() throws SimplePlayerException, TException {
        // Any failure from the player is reported to the remote caller as UNKNOWN with the
        // original message; the same pattern is repeated by the other forwarding methods.
        try {
            return mProxy.getVolume();
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setVolume(double volume) throws SimplePlayerException, TException {
        try {
            mProxy.setVolume(volume);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public boolean isMute() throws SimplePlayerException, TException {
        try {
            return mProxy.isMute();
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setMute(boolean muted) throws SimplePlayerException, TException {
        try {
            mProxy.setMute(muted);
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public long getPosition() throws SimplePlayerException, TException {
        try {
            return mProxy.getPosition();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public long getDuration() throws SimplePlayerException, TException {
        try {
            return mProxy.getDuration();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public SimplePlayerStatus getStatus() throws SimplePlayerException, TException {
        try {
            // Any exception here, including a NullPointerException from a null status, is reported
            // as UNKNOWN.
            MediaPlayerStatus mps = mProxy.getStatus();
            SimplePlayerStatus simpleStatus =  new SimplePlayerStatus(convertMediaState(
                    mps.getState()), convertMediaCond(mps.getCondition()));
            // Mute and volume are copied only when the player marked them as set, so the Thrift
            // struct leaves those optional fields unset otherwise.
            if (mps.isMuteSet()) {
                simpleStatus.setMute(mps.isMute());
            }
            if (mps.isVolumeSet()) {
                simpleStatus.setVolume(mps.getVolume());
            }

            return simpleStatus;
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Maps player conditions to their Thrift equivalents. Good and any value not listed map to
     * GOOD; a null condition would throw inside the switch.
     */
    private SimplePlayerCondition convertMediaCond(MediaPlayerStatus.MediaCondition condition) {
        switch (condition) {
            case ErrorContent:
                return SimplePlayerCondition.ERROR_CONTENT;
            case WarningContent:
                return SimplePlayerCondition.WARN_CONTENT;
            case WarningBandwidth:
                return SimplePlayerCondition.WARN_BANDWIDTH;
            case ErrorChannel:
                return SimplePlayerCondition.ERROR_CHANNEL;
            case ErrorUnknown:
                return SimplePlayerCondition.ERROR_UNKNOWN;
            case Good:
            default:
                return SimplePlayerCondition.GOOD;
        }
    }

    /**
     * The initial ERROR is overwritten by every branch. Error and any value not listed yield
     * ERROR, and Finished is reported as DONE.
     */
    private SimplePlayerState convertMediaState(MediaPlayerStatus.MediaState state) {
        SimplePlayerState type = SimplePlayerState.ERROR;
        switch (state) {
            case NoSource:
                type = SimplePlayerState.NO_MEDIA;
                break;
            case PreparingMedia:
                type = SimplePlayerState.PREPARING_MEDIA;
                break;
            case ReadyToPlay:
                type = SimplePlayerState.READY_TO_PLAY;
                break;
            case Playing:
                type = SimplePlayerState.PLAYING;
                break;
            case Paused:
                type = SimplePlayerState.PAUSED;
                break;
            case Seeking:
                type = SimplePlayerState.SEEKING;
                break;
            case Finished:
                type = SimplePlayerState.DONE;
                break;
            case Error:
            default:
                type = SimplePlayerState.ERROR;
                break;
        }
        return type;
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException {
        try {
            return mProxy.isMimeTypeSupported(mimeType);
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void pause() throws SimplePlayerException, TException {
        try {
            mProxy.pause();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void play() throws SimplePlayerException, TException {
        try {
            mProxy.play();
            // Runs only after play returns normally. An exception thrown here is still mapped, so
            // the caller can get an error even though playback started.
            turnOnTVIfSupported();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void stop() throws SimplePlayerException, TException {
        try {
            mProxy.stop();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void seek(SimplePlayerSeekMode mode, long position) throws SimplePlayerException, TException {
        try {
            // Anything other than ABSOLUTE, including a null mode, is passed to the player as
            // Relative.
            mProxy.seek(mode == SimplePlayerSeekMode.ABSOLUTE ? CustomMediaPlayer.PlayerSeekMode.Absolute : CustomMediaPlayer.PlayerSeekMode.Relative, position);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setMediaSource(String source, String metadata, boolean autoplay, boolean suspendActivity, String metricsJson)
            throws SimplePlayerException, TException {
        try {
            // Metrics are recorded before the source is forwarded, so they are counted even when
            // the player then rejects the source. A null metricsJson records nothing.
            MetricsClient metricsClient = new MetricsClient(mContext);
            metricsClient.collectFlingMetrics(metricsJson);
            mProxy.setMediaSource(source, metadata, autoplay, suspendActivity);
            // The TV is switched on only if the player accepted the source without throwing.
            turnOnTVIfSupported();
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setPlayerStyle(String style_json) throws SimplePlayerException, TException {
        try {
            mProxy.setPlayerStyle(style_json);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void addStatusCallback(final DeviceCallback cb) {
        // The duplicate check and the insert are done under the lock. A repeat registration
        // returns early and skips metrics, listener setup and addListener.
        synchronized (mCallbackCountUpdateLock) {
            if (mCallbackCountMap.containsKey(cb)) {
                Log.d(TAG, "addStatusCallback - already included. cb="+ cb.toString());
                return;
            }
            else {
                Log.d(TAG, "addStatusCallback - mCallbackCountMap added. cb="+ cb.toString());
                mCallbackCountMap.put(cb, 0);
            }
        }

        // A DeviceType counter is recorded when extended info is present and either the
        // capabilities are missing or they lack a FlingSDKVersion entry. For example, service
        // "svc", manufacturer "Foo Inc" and model "X1" give "DeviceType:svc:Foo_Inc:X1" once
        // whitespace is replaced.
        if (cb.device.getExInfo() != null) {
            MetricsClient metricsClient = new MetricsClient(mContext);
            if (cb.device.getExInfo().getCapabilities() != null) {
                if (cb.device.getExInfo().getCapabilities().getEntries().get("FlingSDKVersion") == null) {
                    metricsClient.increaseEventCounterAndRecord("DeviceType:" + description.getSid() + ":"
                            + cb.device.getExInfo().getManufacturer() + ":" + cb.device.getExInfo().model);
                }
            }
            else {
                metricsClient.increaseEventCounterAndRecord("DeviceType:" + description.getSid() + ":"
                        + cb.device.getExInfo().getManufacturer() + ":" + cb.device.getExInfo().model);
            }
        }

        // One listener serves every registered callback. Each status change fans out through
        // invokeCallback to all callbacks currently in the registry.
        if (mListener == null) {
            mListener = new CustomMediaPlayer.StatusListener() {
                @Override
                public void onStatusChange(final MediaPlayerStatus mps, final long position) {
                    Log.d(TAG, "status change - invoking callbacks");
                    invokeCallback(
                            CustomMediaPlayer.StatusListener.class,
                            mFactory,
                            new Connection.ConnectCompleteHandler<SimplePlayerStatusCb.Iface>() {
                                public void connectFail(final int reason)
                                        throws TException {
                                    Log.e(TAG, "Error calling status callback");
                                }

                                public void connectSuccess(
                                        SimplePlayerStatusCb.Iface svc)
                                        throws TException {
                                    Log.d(TAG, "calling client status change callback");
                                    // The status is converted again for every callback connection,
                                    // using the same mapping and optional-field rules as
                                    // getStatus.
                                    SimplePlayerStatus simpleStatus = new SimplePlayerStatus(
                                            convertMediaState(mps.getState()),
                                            convertMediaCond(mps.getCondition()));
                                    if (mps.isMuteSet()) {
                                        simpleStatus.setMute(mps.isMute());
                                    }
                                    if (mps.isVolumeSet()) {
                                        simpleStatus.setVolume(mps.getVolume());
                                    }
                                    // The local device UUID identifies the sender, and the
                                    // position supplied with the status change is passed through
                                    // unchanged.
                                    svc.onStatusChanged(WhisperLinkUtil.getLocalDevice(false).getUuid(),
                                            simpleStatus, position);
                                }
                            });
                }
            };
            // The listener is attached to the player only when it is first created, so the player
            // never holds more than one listener from this service at a time.
            mProxy.addStatusListener(mListener);
        }
        // The callback goes into deviceCallbackRegistry last, after the listener exists, so it is
        // included in the next fan-out.
        addListener(CustomMediaPlayer.StatusListener.class, cb);
    }

    @Override
    public void removeStatusCallback(DeviceCallback cb) {
        // The callback leaves the registry before its counter entry is dropped. The registry is
        // then checked, and the shared listener is detached only when no callbacks of this type
        // remain.
        removeListener(CustomMediaPlayer.StatusListener.class, cb);
        synchronized (mCallbackCountUpdateLock) {
            mCallbackCountMap.remove(cb);
            Log.d(TAG, "removeStatusCallback - removed. cb=" + cb.toString());
        }
        Set<DeviceCallback> cbSet = deviceCallbackRegistry.getDeviceCallbacks(CustomMediaPlayer.StatusListener.class);
        if (cbSet == null || cbSet.isEmpty()) {
            // Clearing mListener afterwards makes the next addStatusCallback build and attach a
            // new listener.
            mProxy.removeStatusListener(mListener);
            Log.d(TAG, "removeStatusCallback - call player to remove listener.");
            mListener = null;
        }
    }

    @Override
    public void setPositionUpdateInterval(long interval) throws SimplePlayerException, TException {
        try {
            mProxy.setPositionUpdateInterval(interval);
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void sendCommand(String command) throws SimplePlayerException, TException {
        try {
            mProxy.sendCommand(command);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(SimplePlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, TException {
        try {
            MediaPlayerInfo player = mProxy.getMediaInfo();

            return new SimplePlayerMediaInfo(
                    player.getSource(), player.getMetadata(), player.getExtra());
        } catch (Exception e) {
            throw new SimplePlayerException(SimplePlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Overrides the base fan-out so that each callback goes through invokeCallbackForFlingDevice
     * with failure counting. The executor is created lazily, and one task is queued per registered
     * callback.
     */
    @Override
    protected synchronized <N, T extends TServiceClient> void invokeCallback(
            @NonNull final Class<?> callbackInterface,
            @NonNull TServiceClientFactory<T> factory,
            @NonNull Connection.ConnectCompleteHandler<N> cch) {
        if (executor == null) {
            initExecutor();
        }
        Set<DeviceCallback> cbSet = deviceCallbackRegistry.getDeviceCallbacks(callbackInterface);

        Log.d(TAG, "Invoke callback, number of callbacks=" + cbSet.size());

        for (DeviceCallback cb : cbSet) {
            invokeCallbackForFlingDevice(callbackInterface, cb, factory, cch);
        }
    }

    /**
     * Queues a single delivery. The task connects, calls cch.connectSuccess with the client, and
     * updates the failure counter, all while holding mCallbackCountUpdateLock.
     */
    protected final<N, T extends TServiceClient> void invokeCallbackForFlingDevice(
            @NonNull final Class<?> callbackInterface,
            @NonNull final DeviceCallback cb,
            @NonNull final TServiceClientFactory<T> factory,
            @NonNull final Connection.ConnectCompleteHandler<N> cch) {
        if(executor == null) initExecutor();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackCountUpdateLock) {
                        // get the current set and make sure the cb is still in the set
                        if (!deviceCallbackRegistry.hasDeviceCallback(callbackInterface, cb)) {
                            // The task returns early only when the callback is missing from the
                            // registry but still has a counter entry. A callback missing from both
                            // is still contacted.
                            if (mCallbackCountMap.containsKey(cb)) {
                                return;
                            }
                        }

                        // A new Connection is opened for each delivery and is closed in the
                        // finally block whether the delivery succeeds or fails.
                        Connection connection = new Connection<N, T>(cb, factory);
                        try {
                            N n = (N) connection.connect();
                            cch.connectSuccess(n);
                            // A successful delivery resets the count to 0, so failures must be
                            // consecutive to reach the threshold. This put also adds an entry for
                            // a callback that had none.
                            mCallbackCountMap.put(cb, 0);
                        } catch (WPTException e) {
                            Log.e(TAG, "Exception, when attempting to connect to callback:"
                                    + WhisperLinkUtil.getFormattedDeviceCallback(cb)
                                    + ", reason=" + e.getType()
                                    + ", message=" + e.getMessage());

                            // Only these three WPTException types count toward removal, and only
                            // for callbacks that already have an entry. For example, starting from
                            // 0, ten counted failures reach 10 and are kept; the eleventh makes 11
                            // > 10 and removes the callback.
                            if (e.getType() == 1006
                                    || e.getType() == 1003
                                    || e.getType() == 1) {
                                // increment bad entries. If > threshold, remove callback
                                if (mCallbackCountMap.containsKey(cb)) {
                                    mCallbackCountMap.put(cb, mCallbackCountMap.get(cb) + 1);
                                    if (mCallbackCountMap.get(cb) > MAX_CALLBACK_FAILURE_COUNT) {
                                        Log.e(TAG, "Remove callback from deviceCallbackRegistry.");

                                        // Removing from both the registry and the map means a
                                        // later status change no longer queues work for this
                                        // callback.
                                        deviceCallbackRegistry.removeDeviceCallback(callbackInterface, cb);
                                        mCallbackCountMap.remove(cb);
                                    }
                                }
                            }
                        } catch (TTransportException se) {
                            Log.e(TAG, "Exception, when attempting to connect to callback:"
                                    + WhisperLinkUtil.getFormattedDeviceCallback(cb)
                                    + ", reason=" + se.getType()
                                    + ", message=" + se.getMessage());
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to notify listener", e);
                        } finally {
                            if(connection != null) {connection.close();}
                        }
                    }
                }
            });
        } catch ( TTransportException se) {
            Log.e(TAG, "executor failed: " + se.getMessage());
        }
    }

    /**
     * Records counters through the platform metrics factory. A new instance is created for each
     * use, and all instances fetch their factory through getInstance.
     */
    private class MetricsClient {
        private static final String TAG = "MetricsClient";

        private static final String PROGRAM_NAME = "AmazonFling";
        private static final String SOURCE_NAME = "AmazonFlingMetrics";

        private static final String METRICS_VALUE_UNKNOWN = "Unknown";

        private static final String METRICS_CLIENT_MANUFACTURER_NAME = "Manufacturer";
        private static final String METRICS_CLIENT_MODEL_NAME = "DeviceModel";
        private static final String METRICS_CLIENT_PACKAGE_NAME = "PackageName";
        private static final String METRICS_CLIENT_OPERATION_SYSTEM_VERSION = "OSVersion";
        private static final String METRICS_CLIENT_USER_ID = "Uuid";

        private final MetricsFactory mMetricsFactory;

        private MetricsClient(Context context) {
            mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        }

        /**
         * A null string records nothing. Malformed JSON leaves every field as "Unknown", and
         * missing keys default to "Unknown" through optString. Five counters are recorded in
         * either case. All six values, including the device id, which is never counted, are then
         * stored with FlingProperty. For example, {"Manufacturer":"Foo Inc"} produces the counter
         * "Manufacturer:_Foo_Inc".
         */
        private void collectFlingMetrics(String metricsJsonStr) {
            if (metricsJsonStr != null) {
                String manufacturer = METRICS_VALUE_UNKNOWN;
                String deviceModel = METRICS_VALUE_UNKNOWN;
                String packageName = METRICS_VALUE_UNKNOWN;
                String osVersion = METRICS_VALUE_UNKNOWN;
                String flingSDKVersion = METRICS_VALUE_UNKNOWN;
                String deviceId = METRICS_VALUE_UNKNOWN;

                try {
                    JSONObject metricsJson = new JSONObject(metricsJsonStr);

                    manufacturer = metricsJson.optString(METRICS_CLIENT_MANUFACTURER_NAME, METRICS_VALUE_UNKNOWN);
                    deviceModel = metricsJson.optString(METRICS_CLIENT_MODEL_NAME, METRICS_VALUE_UNKNOWN);
                    osVersion = metricsJson.optString(METRICS_CLIENT_OPERATION_SYSTEM_VERSION, METRICS_VALUE_UNKNOWN);
                    packageName = metricsJson.optString(METRICS_CLIENT_PACKAGE_NAME, METRICS_VALUE_UNKNOWN);
                    flingSDKVersion = metricsJson.optString("FlingSDKVersion", METRICS_VALUE_UNKNOWN);
                    deviceId = metricsJson.optString(METRICS_CLIENT_USER_ID, METRICS_VALUE_UNKNOWN);
                } catch (JSONException e) {
                    Log.d(TAG, "Exception with writing FlingEvent");
                }
                increaseEventCounterAndRecord(METRICS_CLIENT_MANUFACTURER_NAME + ": " + manufacturer);
                increaseEventCounterAndRecord(METRICS_CLIENT_MODEL_NAME + ": " + deviceModel);
                increaseEventCounterAndRecord(METRICS_CLIENT_OPERATION_SYSTEM_VERSION + ": " + osVersion);
                increaseEventCounterAndRecord(METRICS_CLIENT_PACKAGE_NAME + ": " + packageName);
                increaseEventCounterAndRecord("FlingSDKVersion" + ": " + flingSDKVersion);

                FlingProperty.setProperty(METRICS_CLIENT_MANUFACTURER_NAME, manufacturer);
                FlingProperty.setProperty(METRICS_CLIENT_MODEL_NAME, deviceModel);
                FlingProperty.setProperty(METRICS_CLIENT_OPERATION_SYSTEM_VERSION, osVersion);
                FlingProperty.setProperty(METRICS_CLIENT_PACKAGE_NAME, packageName);
                FlingProperty.setProperty("FlingSDKVersion", flingSDKVersion);

                FlingProperty.setProperty(METRICS_CLIENT_USER_ID, deviceId);
            }
        }

        /**
         * Each call creates and records its own event holding one counter with value 1.0. If no
         * factory is available, the call only logs an error.
         */
        private void increaseEventCounterAndRecord(String counter) {
            if (mMetricsFactory == null) {
                Log.e(TAG, "Unable to set up event factory");
                return;
            }
            MetricEvent event = mMetricsFactory.createConcurrentMetricEvent(PROGRAM_NAME, SOURCE_NAME);
            // counter names get whitespace and commas replaced by underscores
            counter = counter.replaceAll("\\s|,", "_");
            event.addCounter(counter, 1.0);
            mMetricsFactory.record(event);
            Log.d(TAG, "M-Event flushed");
        }
    }

    /**
     * Looks up the HDMI service by name. If the service is missing, it logs a warning and returns,
     * so playback calls still succeed.
     */
    private void turnOnTVIfSupported() {
        AmazonHdmiServiceManager hdmiMgr = (AmazonHdmiServiceManager)
                mContext.getSystemService("AmazonHdmiService");
        if (hdmiMgr != null) {
            hdmiMgr.turnTvOn();
        } else {
            Log.w(TAG, "Could not turn on TV using CEC OTP");
        }
    }
}
