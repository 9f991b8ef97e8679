/*
 * Controls one remote media player device and reports its status changes. Each control method
 * wraps a single remote call in a ClientConnected and hands it to callService. callService queues
 * the call on the player's own single-thread executor, opens a connection through
 * WhisperplayControllerAdaptor, runs the call on a SimplePlayer client, maps errors to exceptions
 * and closes the connection. Callers get an AsyncFuture that can also push its result to a
 * listener. Status listeners live in a copy-on-write list, and statusChange converts each incoming
 * device status and passes it to every listener.
 */
package com.amazon.whisperplay.fling.media.controller.impl;

import android.os.Build;
import android.util.Log;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayer;
import com.amazon.whisperlink.service.fling.media.SimplePlayerCondition;
import com.amazon.whisperlink.service.fling.media.SimplePlayerError;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import com.amazon.whisperlink.service.fling.media.SimplePlayerMediaInfo;
import com.amazon.whisperlink.service.fling.media.SimplePlayerSeekMode;
import com.amazon.whisperlink.service.fling.media.SimplePlayerState;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatus;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.fling.media.controller.RemoteMediaPlayer;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.json.JSONException;
import org.json.JSONObject;

class PlayerDeviceImpl implements RemoteMediaPlayer {
    private static final String TAG = "PlayerDeviceImpl";
    /**
     * Keys of the client-metrics JSON that setMediaSource sends along with every media source.
     */
    private final static String METRICS_CLIENT_MANUFACTURER_NAME = "Manufacturer";
    private final static String METRICS_CLIENT_MODEL_NAME = "DeviceModel";
    private final static String METRICS_CLIENT_OPERATION_SYSTEM_VERSION = "OSVersion";
    private final static String METRICS_CLIENT_PACKAGE_NAME = "PackageName";
    private final static String METRICS_CLIENT_USER_ID = "Uuid";

    /**
     * Floor in milliseconds for position updates: setPositionUpdateInterval raises any smaller
     * request, such as 250, to this 1000.
     */
    private static final long sDefaultUpdateInterval = 1000L;

    /**
     * Copy-on-write, so statusChange can iterate while listeners are added or removed on other
     * threads, without a ConcurrentModificationException.
     */
    private List<CustomMediaPlayer.StatusListener> mListeners = new CopyOnWriteArrayList<CustomMediaPlayer.StatusListener>();
    /**
     * The device's uuid is this player's identity for equals, hashCode and the adaptor's listener
     * map.
     */
    private Device mWPDevice;
    /**
     * Executor with one thread, so calls on this player reach the device one at a time, in
     * submission order.
     */
    private ExecutorService mExecServ;

    /**
     * Each player owns its executor: calls on different players run independently, while calls on
     * one player are serialized.
     */
    PlayerDeviceImpl (Device dev) {
        mWPDevice = dev;
        mExecServ = new PlayerExecutor();
    }

    /**
     * One remote operation run against an already connected client; callService supplies the
     * client and translates whatever this throws.
     */
    private interface ClientConnected<T> {
        T connected (SimplePlayer.Iface client) throws SimplePlayerException, Exception;
    }

    /**
     * Two players are equal when their device uuids match, even if they are different instances or
     * RemoteMediaPlayer implementations.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RemoteMediaPlayer) {
            return getUniqueIdentifier().equals(((RemoteMediaPlayer)o).getUniqueIdentifier());
        }
        return false;
    }

    /**
     * Hashes the same uuid that equals compares, so equal players hash alike.
     */
    @Override
    public int hashCode () {
        return getUniqueIdentifier().hashCode();
    }

    @Override
    public String toString () {
        return mWPDevice.getFriendlyName() + " (" + mWPDevice.getUuid() + ")";
    }

    @Override
    public String getName() {
        return mWPDevice.getFriendlyName();
    }

    @Override
    public String getUniqueIdentifier() {
        return mWPDevice.getUuid();
    }

    /**
     * Returns at once; the value arrives when the queued task finishes, and a failure comes out of
     * the future's get instead of being thrown here.
     */
    @Override
    public AsyncFuture<Double> getVolume() {
        return callService (
            new ClientConnected<Double>() {
                @Override
                public Double connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    return client.getVolume();
                }},
            "Cannot get Volume from media device");
    }

    @Override
    public AsyncFuture<Void> setVolume(final double volume) {
        return callService (
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    client.setVolume(volume);
                    return null;
                }},
            "Cannot set Volume on media device");
    }

    @Override
    public AsyncFuture<Boolean> isMute () {
        return callService (
            new ClientConnected<Boolean>() {
                @Override
                public Boolean connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    return client.isMute();
                }},
            "Cannot get Mute from media device");
    }

    @Override
    public AsyncFuture<Void> setMute(final boolean mute) {
        return callService (
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    client.setMute(mute);
                    return null;
                }},
            "Cannot set Mute on media device");
    }

    @Override
    public AsyncFuture<Long> getPosition() {
        return callService (
            new ClientConnected<Long>() {
                @Override
                public Long connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    return client.getPosition();
                }},
            "Cannot get Position from media device");
    }

    @Override
    public AsyncFuture<Long> getDuration() {
        return callService (
            new ClientConnected<Long>() {
                @Override
                public Long connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    return client.getDuration();
                }},
            "Cannot get Duration from media device");
    }

    /**
     * The device status is turned into the public MediaPlayerStatus by convertStatus, the same
     * conversion statusChange uses.
     */
    @Override
    public AsyncFuture<MediaPlayerStatus> getStatus() {
        return callService(
            new ClientConnected<MediaPlayerStatus>() {
                @Override
                public MediaPlayerStatus connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    SimplePlayerStatus status = client.getStatus();
                    return convertStatus(status);
                }},
            "Cannot get Status from media device");
    }

    @Override
    public AsyncFuture<Boolean> isMimeTypeSupported(final String mimeType) {
        // The null check runs on the caller's thread, so a null argument fails at once instead of
        // inside the future.
        if (mimeType == null) throw new NullPointerException("mimeType is null");
        return callService(
            new ClientConnected<Boolean>() {
                @Override
                public Boolean connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    return client.isMimeTypeSupported(mimeType);
                }},
            "Cannot determine if MimeType is supported on media device");
    }

    @Override
    public AsyncFuture<Void> pause() {
        return callService(
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    client.pause();
                    return null;
                }},
            "Cannot pause media device");
    }

    @Override
    public AsyncFuture<Void> play() {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface client) throws SimplePlayerException, TException {
                client.play();
                return null;
            }
        },
            "Cannot play media device");
    }

    @Override
    public AsyncFuture<Void> stop() {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface client) throws SimplePlayerException, TException {
                client.stop();
                return null;
            }
        },
            "Cannot stop media device");
    }

    @Override
    public AsyncFuture<Void> seek(final CustomMediaPlayer.PlayerSeekMode seekMode, final long position) {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface client) throws SimplePlayerException, TException {
                // Any mode other than Absolute, a null mode included, is sent as RELATIVE.
                client.seek(
                        (seekMode == CustomMediaPlayer.PlayerSeekMode.Absolute ?
                                SimplePlayerSeekMode.ABSOLUTE : SimplePlayerSeekMode.RELATIVE),
                        position);
                return null;
            }
        },
            "Cannot seek on media device");
    }

    @Override
    public AsyncFuture<Void> setMediaSource(final String mediaLoc,final String mediaTitle, final boolean autoPlay, final boolean playInBackground) {
        // Only mediaLoc is checked here; a null mediaTitle is passed to the device as it is.
        if (mediaLoc == null) throw new NullPointerException("mediaLoc is null");
        return callService(
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {

                    /* JSON blob of client metrics */
                    JSONObject json = new JSONObject();
                    // A JSONException is only logged: the keys put before it are still sent, so
                    // the source is set even when the metrics are partial.
                    try {
                        json.put(METRICS_CLIENT_MANUFACTURER_NAME, Build.MANUFACTURER);
                        json.put(METRICS_CLIENT_MODEL_NAME, Build.MODEL);
                        json.put(METRICS_CLIENT_OPERATION_SYSTEM_VERSION, "Android-" + Build.VERSION.RELEASE);
                        json.put(METRICS_CLIENT_PACKAGE_NAME, "Android-" + WhisperplayControllerAdaptor.getClientPackageName());
                        json.put("FlingSDKVersion", "Android-1.3.2");
                        json.put(METRICS_CLIENT_USER_ID, WhisperLinkUtil.getLocalDeviceUUID());
                    } catch (JSONException e) {
                        Log.e("PlayerDeviceImpl", "setMediaSource info error");
                    }


                    // The metrics travel as a JSON string in the last argument of the same remote
                    // call.
                    client.setMediaSource(mediaLoc, mediaTitle, autoPlay, playInBackground, json.toString());
                    return null;
                }
            },
            "Cannot set Url on media device");
    }

    @Override
    public AsyncFuture<Void> setPlayerStyle(final String styleJson) {
        if (styleJson == null) throw new NullPointerException("styleJson is null");
        return callService(
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    client.setPlayerStyle(styleJson);
                    return null;
                }
            },
            "Cannot set style data on media device");
    }

    /**
     * Registers a device callback handler with the adaptor first. If the adaptor returns none, the
     * listener is not stored and a completed future is returned. Otherwise the listener is stored
     * only after the remote addStatusCallback succeeds, so a failed call leaves mListeners
     * unchanged.
     */
    @Override
    public AsyncFuture<Void> addStatusListener(final CustomMediaPlayer.StatusListener statusListener) {
        final DeviceCallback devCallback = WhisperplayControllerAdaptor.registerHandlerForDevice(mWPDevice);
        Log.d(TAG, "addStatusListener - cb:" + devCallback);
        if (devCallback != null) {
            return callService(
                new ClientConnected<Void>() {
                    @Override
                    public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                        Log.d(TAG, "addStatusListener - connected, calling client" + client);
                        client.addStatusCallback(devCallback);
                        // Records this instance in the adaptor's listener map under the device
                        // uuid.
                        WhisperplayControllerAdaptor.getListenerMap().put(mWPDevice.getUuid(), PlayerDeviceImpl.this);
                        mListeners.add(statusListener);
                        Log.d(TAG, "addStatusListener - returning");
                        return null;
                    }
                },
                "Cannot add StatusListener");
        } else {
            Log.d(TAG, "addStatusListener - skipping call");
            // A no-op task run at once: its future is already done with a null result, so a
            // getAsync listener is called immediately.
            AsyncFutureTask<Void> task = new AsyncFutureTask<Void>(new Runnable () { public void run() {}}, null);
            task.run();
            return task;
        }
    }

    /**
     * Removes the listener locally first. Only when none remain does it unregister the device
     * handler and ask the device to drop the callback; while others remain, the remote callback
     * stays and a completed future is returned. Removing an unknown listener when the list is
     * already empty also takes the unregister path.
     */
    @Override
    public AsyncFuture<Void> removeStatusListener(CustomMediaPlayer.StatusListener statusListener) {
        mListeners.remove(statusListener);
        // The handler is read before unregisterHandlerForDevice runs, so this captured reference
        // is the one passed to removeStatusCallback afterwards.
        final DeviceCallback devCallback = WhisperplayControllerAdaptor.getHandler();
        if (mListeners.isEmpty()) {
            if (devCallback != null) {
                WhisperplayControllerAdaptor.unregisterHandlerForDevice (mWPDevice);
                return callService(
                    new ClientConnected<Void>() {
                        @Override
                        public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                            Log.d(TAG, "removeStatusListener - connected, calling client" + client);
                            client.removeStatusCallback(devCallback);
                            Log.d(TAG, "removeStatusListener - returning");
                            return null;
                        }
                    },
                    "Cannot remove StatusListener");
            } else {
                Log.d(TAG, "removeStatusListener - skipping call");
                AsyncFutureTask<Void> task = new AsyncFutureTask<Void>(new Runnable () { public void run() {}}, null);
                task.run();
                return task;
            }
        } else {
            AsyncFutureTask<Void> task = new AsyncFutureTask<Void>(new Runnable () { public void run() {}}, null);
            task.run();
            return task;
        }
    }

    @Override
    public AsyncFuture<Void> setPositionUpdateInterval(final long freqMs) {
        return callService(
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    // Requests below 1000 ms, zero and negatives included, are raised: 200 is sent
                    // as 1000, while 1500 is sent unchanged.
                    if (freqMs < sDefaultUpdateInterval) {
                        client.setPositionUpdateInterval(sDefaultUpdateInterval);
                    } else {
                        client.setPositionUpdateInterval(freqMs);
                    }
                    return null;
                }
            },
            "Error setting update interval");
    }

    @Override
    public AsyncFuture<Void> sendCommand(final String command) {
        return callService(
            new ClientConnected<Void>() {
                @Override
                public Void connected (SimplePlayer.Iface client) throws SimplePlayerException, TException {
                    client.sendCommand(command);
                    return null;
                }
            },
            "Error sending command");
    }

    @Override
    public AsyncFuture<MediaPlayerInfo> getMediaInfo() {
        return callService(new ClientConnected<MediaPlayerInfo>() {
            @Override
            public MediaPlayerInfo connected(SimplePlayer.Iface client) throws SimplePlayerException, TException {
                SimplePlayerMediaInfo i = client.getMediaInfo();
                // Copies the source, metadata and extra fields of the device's media info into the
                // public type.
                return new MediaPlayerInfo(i.getSource(), i.getMetadata(), i.getExtra());
            }
        },
        "Cannot get Media info from media device");
    }

    /**
     * Submits the operation to this player's executor. The cast holds because
     * PlayerExecutor.newTaskFor wraps every Callable in an AsyncFutureTask. Each call opens its
     * own connection and closes it in finally, so no connection is kept between calls.
     */
    private <T> AsyncFuture<T> callService (final ClientConnected<T> cc, final String errMsg) {
        return (AsyncFuture<T>)mExecServ.submit(new Callable<T>() {
            public T call() throws IOException, IllegalArgumentException, IllegalStateException {
                // Obtained before the try, so the finally block can close it whether the connect
                // or the operation fails.
                final Connection connection = WhisperplayControllerAdaptor.getConnection(mWPDevice);
                Log.d(TAG, "callService.run() - connection=" + connection);
                try {
                    SimplePlayer.Iface client = (SimplePlayer.Iface) connection.connect();
                    Log.d(TAG, "callService.run() - client=" + client);
                    return cc.connected(client);
                } catch (SimplePlayerException pe) {
                    Log.e(TAG, "SimplePlayerException: ", pe);
                    // Device errors are mapped by kind: ILLEGAL_ARGUMENT becomes
                    // IllegalArgumentException, ILLEGAL_STATE becomes IllegalStateException, and
                    // anything else becomes an IOException with errMsg. All of them reach the
                    // caller through the future.
                    if (pe.getError() == SimplePlayerError.ILLEGAL_ARGUMENT)
                        throw new IllegalArgumentException(pe.getMessage());
                    else if (pe.getError() == SimplePlayerError.ILLEGAL_STATE)
                        throw new IllegalStateException(pe.getMessage());
                    else
                        throw new IOException(errMsg, pe);
                } catch (Exception e) {
                    // Any other failure, whether a connect error or a runtime exception from the
                    // operation, becomes an IOException carrying errMsg and the cause.
                    Log.e(TAG, "Exception: ", e);
                    throw new IOException(errMsg, e);
                } finally {
                    connection.close();
                }
            }
        });
    }

    /**
     * FutureTask that can push its completion to one FutureListener. Because done and getAsync
     * share the lock and done runs only after the result is set, the listener is called once: by
     * getAsync if the task has already finished, otherwise later by done. A second getAsync before
     * completion replaces the first listener.
     */
    private class AsyncFutureTask<T> extends FutureTask<T> implements AsyncFuture<T> {
        private FutureListener<T> mListener;

        public AsyncFutureTask (Runnable r, T res) {
            super(r, res);
        }

        public AsyncFutureTask (Callable<T> c) {
            super(c);
        }

        @Override
        protected synchronized void done () {
            if (mListener != null)
                mListener.futureIsNow(this);
        }

        @Override
        public synchronized void getAsync (FutureListener<T> fl) {
            if (isDone()) {
                fl.futureIsNow(this);
            } else {
                mListener = fl;
            }
        }
    }

    private class PlayerExecutor extends ThreadPoolExecutor {
        public PlayerExecutor() {
            // One core thread with an unbounded queue: submissions queue behind the running call
            // instead of being rejected.
            super(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // An idle thread ends, so that it does not keep a discarded player's executor reachable
            // and finalize can shut it down.
            allowCoreThreadTimeOut(true);
        }

        @Override
        public void finalize () {
            // Shuts the executor down once the garbage collector finalizes it.
            shutdown();
        }

        /**
         * Both overrides make every submit return an AsyncFutureTask, which the cast in
         * callService relies on.
         */
        @Override
        protected  <T> RunnableFuture<T> newTaskFor (Callable<T> callable) {
            return new AsyncFutureTask<T>(callable);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor (Runnable runnable, T value) {
            return new AsyncFutureTask<T>(runnable, value);
        }
    }

    /**
     * Converts the status again for each listener, so no two listeners share one MediaPlayerStatus
     * object. A listener that throws is logged and skipped, and the remaining listeners still get
     * the update.
     */
    final void statusChange (SimplePlayerStatus status, long position) {
        for (CustomMediaPlayer.StatusListener listener : mListeners) {
            try {
                listener.onStatusChange (convertStatus (status), position);
            } catch (Exception e) {
                Log.e(TAG, "Error calling status listener", e);
            }
        }
    }

    /**
     * Maps the device state one to one onto the public states; an unrecognized or null state
     * becomes Error.
     */
    private MediaPlayerStatus.MediaState getPlayerState(SimplePlayerStatus status) {
        SimplePlayerState state = status.getState();
        MediaPlayerStatus.MediaState mediaState;

        if (state == SimplePlayerState.NO_MEDIA) {
            mediaState = MediaPlayerStatus.MediaState.NoSource;
        } else if (state == SimplePlayerState.PREPARING_MEDIA) {
            mediaState = MediaPlayerStatus.MediaState.PreparingMedia;
        } else if (state == SimplePlayerState.READY_TO_PLAY) {
            mediaState = MediaPlayerStatus.MediaState.ReadyToPlay;
        } else if (state == SimplePlayerState.PLAYING) {
            mediaState = MediaPlayerStatus.MediaState.Playing;
        } else if (state == SimplePlayerState.PAUSED) {
            mediaState = MediaPlayerStatus.MediaState.Paused;
        } else if (state == SimplePlayerState.SEEKING) {
            mediaState = MediaPlayerStatus.MediaState.Seeking;
        } else if (state == SimplePlayerState.DONE) {
              mediaState = MediaPlayerStatus.MediaState.Finished;
        } else {
            mediaState = MediaPlayerStatus.MediaState.Error;
        }
        return mediaState;
    }

    /**
     * Maps the known error and warning conditions; any other condition, null included, is reported
     * as Good.
     */
    private MediaPlayerStatus.MediaCondition getMediaCondition(SimplePlayerStatus status) {
        SimplePlayerCondition condition = status.getCondition();
        MediaPlayerStatus.MediaCondition mediaCondition;

        if (condition == SimplePlayerCondition.ERROR_CHANNEL) {
            mediaCondition = MediaPlayerStatus.MediaCondition.ErrorChannel;
        } else if (condition == SimplePlayerCondition.ERROR_CONTENT) {
            mediaCondition = MediaPlayerStatus.MediaCondition.ErrorContent;
        } else if (condition == SimplePlayerCondition.WARN_CONTENT) {
            mediaCondition = MediaPlayerStatus.MediaCondition.WarningContent;
        } else if (condition == SimplePlayerCondition.WARN_BANDWIDTH) {
            mediaCondition = MediaPlayerStatus.MediaCondition.WarningBandwidth;
        } else if (condition == SimplePlayerCondition.ERROR_UNKNOWN) {
            mediaCondition = MediaPlayerStatus.MediaCondition.ErrorUnknown;
        } else {
            mediaCondition = MediaPlayerStatus.MediaCondition.Good;
        }
        return mediaCondition;
    }

    private MediaPlayerStatus convertStatus (SimplePlayerStatus status) {
        MediaPlayerStatus.MediaState mediaState = getPlayerState(status);
        MediaPlayerStatus.MediaCondition mediaCondition = getMediaCondition(status);
        MediaPlayerStatus result = new MediaPlayerStatus(mediaState, mediaCondition);
        // Mute and volume are copied only when the device status has them set; otherwise they keep
        // MediaPlayerStatus's own defaults.
        if (status.isSetMute())
            result.setMute(status.isMute());
        if (status.isSetVolume())
            result.setVolume(status.getVolume());
        return result;
    }
}
