/*
 * Acts as a client-side proxy for one remote media player device. Each public operation wraps a
 * single SimplePlayer call in a ClientConnected callback and passes it to callService. callService
 * runs the callback on this instance's one-thread executor: it opens a connection, makes the call,
 * maps any error to a Java exception and closes the connection. Because the executor has one
 * thread and a FIFO queue, calls on one instance run one at a time in submission order. Status
 * listeners are kept in a thread-safe list, and statusChange fans updates out to them after
 * converting each one with convertStatus, the same converter getStatus uses.
 */
package com.amazon.whisperplay.fling.media.controller.impl;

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
import java.util.ArrayList;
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

/**
 * Implementation of RemoteMediaPlayer. This class is a proxy to the player
 * implementation via the WhisperLink SimplePlayer API.
 */
class PlayerDeviceImpl implements RemoteMediaPlayer {

    private static final String TAG = "PlayerDeviceImpl";

    /**
     * Device backing this proxy; its uuid is the identity used by equals, hashCode and the
     * adaptor's listener map.
     */
    private Device mWPDevice;
    /**
     * Per-instance PlayerExecutor, so calls to one device never queue behind calls to another.
     */
    private ExecutorService mExecServ;
    /**
     * Filled on the executor thread by addStatusListener and iterated by statusChange;
     * CopyOnWriteArrayList lets statusChange iterate a snapshot while listeners are added or
     * removed.
     */
    private List<CustomMediaPlayer.StatusListener> mListeners = new CopyOnWriteArrayList<CustomMediaPlayer.StatusListener>();

    /**
     * Keys of the client-description JSON that setMediaSource sends with every media source.
     */
    private static final String METRICS_CLIENT_MANUFACTURER_NAME = "Manufacturer";
    private static final String METRICS_CLIENT_MODEL_NAME = "DeviceModel";
    private static final String METRICS_CLIENT_OPERATION_SYSTEM_VERSION = "OSVersion";
    private static final String METRICS_CLIENT_PACKAGE_NAME = "PackageName";
    private static final String METRICS_CLIENT_USER_ID = "Uuid";
    
    /**
     * Lower bound for setPositionUpdateInterval; any smaller request is raised to this value
     * before it is sent.
     */
    private static final long sDefaultUpdateInterval = 1000;
    
    /**
     * Only stores the device and builds the executor; no connection is made until the first call.
     */
    PlayerDeviceImpl(Device dev) {
        mWPDevice = dev;
        mExecServ = new PlayerExecutor();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by unique identifier alone, so any RemoteMediaPlayer reporting the same uuid
        // is equal to this one, whatever its class.
        if (o instanceof RemoteMediaPlayer) {
            return getUniqueIdentifier().equals(((RemoteMediaPlayer) o).getUniqueIdentifier());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same uuid that equals compares, keeping the two consistent for use in sets
        // and maps.
        return getUniqueIdentifier().hashCode();
    }
    
    @Override
    public String toString() {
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

    @Override
    public AsyncFuture<Double> getVolume() {
        // Returns immediately; the volume arrives through the future, and a failure surfaces from
        // get() as an ExecutionException wrapping the exception thrown in callService.
        return callService(new ClientConnected<Double>() {
            @Override
            public Double connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                return cl.getVolume();
            }
        }, "Cannot get Volume from media device");
    }

    @Override
    public AsyncFuture<Void> setVolume(final double volume) {
        // The volume value is passed through unchanged; this class does no range checking and
        // leaves that to the remote player.
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                cl.setVolume(volume);
                return null;
            }
        }, "Cannot set Volume on media device");
    }

    @Override
    public AsyncFuture<Boolean> isMute() {
        return callService(new ClientConnected<Boolean>() {
            @Override
            public Boolean connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                return cl.isMute();
            }
        }, "Cannot get Mute from media device");
    }

    @Override
    public AsyncFuture<Void> setMute(final boolean mute) {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                cl.setMute(mute);
                return null;
            }
        }, "Cannot set Mute on media device");
    }

    @Override
    public AsyncFuture<Long> getPosition() {
        return callService(new ClientConnected<Long>() {
            @Override
            public Long connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                return cl.getPosition();
            }
        }, "Cannot get Position from media device");
    }

    @Override
    public AsyncFuture<Long> getDuration() {
        return callService(new ClientConnected<Long>() {
            @Override
            public Long connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                return cl.getDuration();
            }
        }, "Cannot get Duration from media device");
    }
    
    @Override
    public AsyncFuture<MediaPlayerStatus> getStatus() {
        return callService(new ClientConnected<MediaPlayerStatus>() {
            @Override
            public MediaPlayerStatus connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                // Conversion runs on the executor thread, so the future already holds the
                // client-side MediaPlayerStatus type.
                SimplePlayerStatus s =cl.getStatus();
                return convertStatus(s);
            }
        }, "Cannot get Status from media device");
    }

    @Override
    public AsyncFuture<Boolean> isMimeTypeSupported(final String mimeType) {
        // Checked on the caller's thread before anything is queued, so a null mime type throws
        // directly instead of failing inside the future.
        if (mimeType == null) {
            throw new NullPointerException("mimeType is null");
        }

        return callService(new ClientConnected<Boolean>() {
            @Override
            public Boolean connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                return cl.isMimeTypeSupported(mimeType);
            }
        }, "Cannot determine if MimeType is supported on media device");
    }

    @Override
    public AsyncFuture<Void> pause() {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                cl.pause();
                return null;
            }
        }, "Cannot pause media device");
    }

    @Override
    public AsyncFuture<Void> play() {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                cl.play();
                return null;
            }
        }, "Cannot play media device");
    }

    @Override
    public AsyncFuture<Void> stop() {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                cl.stop();
                return null;
            }
        }, "Cannot stop media device");
    }

    @Override
    public AsyncFuture<Void> seek(final CustomMediaPlayer.PlayerSeekMode seekMode, final long milliseconds) {
        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                // Only Absolute maps to ABSOLUTE; any other value, including null, is sent as
                // RELATIVE.
                SimplePlayerSeekMode mode = (seekMode == CustomMediaPlayer.PlayerSeekMode.Absolute) ?
                        SimplePlayerSeekMode.ABSOLUTE : SimplePlayerSeekMode.RELATIVE;
                cl.seek(mode, milliseconds);
                return null;
            }
        }, "Cannot seek on media device");
    }
    
    @Override
    public AsyncFuture<Void> setMediaSource(final String mediaLoc, final String mediaTitle, final boolean autoPlay, final boolean playInBg) {
        // As with isMimeTypeSupported, a null location fails fast on the caller's thread; a null
        // title is not checked and is passed on as is.
        if (mediaLoc == null) {
            throw new NullPointerException("mediaLoc is null");
        }

        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                // Built fresh on every call and sent as the last setMediaSource argument so the
                // player receives the client's platform, package and local uuid.
                JSONObject info = new JSONObject();
                try {
                    info.put(METRICS_CLIENT_MANUFACTURER_NAME, android.os.Build.MANUFACTURER);
                    info.put(METRICS_CLIENT_MODEL_NAME, android.os.Build.MODEL);
                    info.put(METRICS_CLIENT_OPERATION_SYSTEM_VERSION, "Android-" + android.os.Build.VERSION.RELEASE);
                    info.put(METRICS_CLIENT_PACKAGE_NAME, "Android-" + WhisperplayControllerAdaptor.getClientPackageName());
                    info.put("FlingSDKVersion", "Android-1.3.2");
                    info.put(METRICS_CLIENT_USER_ID, WhisperLinkUtil.getLocalDeviceUUID());
                } catch (JSONException e) {
                    Log.e(TAG, "setMediaSource info error");
                }
                cl.setMediaSource(mediaLoc, mediaTitle, autoPlay, playInBg, info.toString());
                return null;
            }
        }, "Cannot set Url on media device");
    }

    @Override
    public AsyncFuture<Void> setPlayerStyle(final String styleJson) {
        if (styleJson == null) {
            throw new NullPointerException("styleJson is null");
        }

        return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                cl.setPlayerStyle(styleJson);
                return null;
            }
        }, "Cannot set style data on media device");
    }
    
    public AsyncFuture<Void> addStatusListener(final CustomMediaPlayer.StatusListener l) {
        // Registration happens on the caller's thread; a null callback means the remote side
        // cannot be told to send updates, so the listener is not added at all.
        final DeviceCallback devCallback = WhisperplayControllerAdaptor.registerHandlerForDevice(this.mWPDevice);
        Log.d(TAG, "addStatusListener - cb:" + devCallback);
        
        if (devCallback != null) {
	        return callService(new ClientConnected<Void>() {
	
	            @Override
	            public Void connected(SimplePlayer.Iface cl) throws SimplePlayerException, TException {
	                Log.d(TAG, "addStatusListener - connected, calling client" + cl); 
	                // The remote callback is installed first; if it throws, the map entry and the
	                // listener below are skipped and the future fails instead.
	                cl.addStatusCallback(devCallback);
	                // Records this instance under the device uuid in the adaptor's listener map on
	                // every successful add, replacing any earlier entry for that uuid.
	                WhisperplayControllerAdaptor.getListenerMap().put(mWPDevice.getUuid(), PlayerDeviceImpl.this);
	                // mListeners is written on the executor thread and read and removed on caller
	                // threads; it is a thread-safe list.
	                mListeners.add(l);
	                
	                Log.d(TAG, "addStatusListener - returning"); 
	                
	                return null;
	            }
	            
	        }, "Cannot add StatusListener");
	    } else {
	    	Log.d(TAG, "addStatusListener - skipping call");
	    	
	    	// Return an AsyncFutureTask that we run() ourselves.
	    	AsyncFutureTask<Void> bogusTask = new AsyncFutureTask<Void>(new Runnable() {
				@Override
				public void run() { }				
			}, null);
	    	
	    	// Running the empty task here completes the future with null at once, so get() does
	    	// not block and getAsync calls back immediately.
	    	bogusTask.run();
	    	
	    	return bogusTask;
	    }
    }
    
    public AsyncFuture<Void> removeStatusListener(final CustomMediaPlayer.StatusListener l) {
        // Removes only the first matching entry, so a listener added twice stays registered once
        // after a single removal.
        mListeners.remove(l);
        
        // Fetched before the emptiness check because the remote removal call needs this same
        // callback object.
        final DeviceCallback deviceCallback = WhisperplayControllerAdaptor.getHandler();
        
        // The remote callback is torn down only when the last listener is gone; with listeners
        // left, an already-completed future is returned.
        if (mListeners.isEmpty()) {
	        if (deviceCallback != null) {
	        	// Unregistering runs on the caller's thread before the queued removeStatusCallback
	        	// call executes on the executor.
	        	WhisperplayControllerAdaptor.unregisterHandlerForDevice(this.mWPDevice);
	        	
	        	return callService(new ClientConnected<Void>() {
	
		            @Override
		            public Void connected(SimplePlayer.Iface cl) throws SimplePlayerException, TException {
		            	Log.d(TAG, "removeStatusListener - connected, calling client" + cl);
		            	
		                cl.removeStatusCallback(deviceCallback);
		                
		                Log.d(TAG, "removeStatusListener - returning");
		                
		                return null;
		            }
		        }, "Cannot remove StatusListener");
	        } else {
	        	Log.d(TAG, "removeStatusListener - skipping call");
	        	
	        	// Return an AsyncFutureTask that we run() ourselves.
		    	AsyncFutureTask<Void> bogusTask = new AsyncFutureTask<Void>(new Runnable() {
					@Override
					public void run() { }				
				}, null);
		    	
		    	// Same immediate completion as in addStatusListener: no remote work is needed when
		    	// the adaptor has no handler.
		    	bogusTask.run();
		    	
		    	return bogusTask;
	        }
        } else {
	        /* Return an AsyncFutureTask that we run() ourselves. */
	    	AsyncFutureTask<Void> bogusTask = new AsyncFutureTask<Void>(new Runnable() {
				@Override
				public void run() { }				
			}, null);
	    	
	    	// Other listeners remain, so the device must keep sending updates; the returned future
	    	// is already complete.
	    	bogusTask.run();
	    	
	    	return bogusTask;
        }        
    }

    
    /**
     * Unit of work for callService: receives a connected client and returns the operation's
     * result, or null for Void operations.
     */
    private interface ClientConnected<T> {
        T connected(SimplePlayer.Iface cl) throws SimplePlayerException, Exception;
    }

    /**
     * errMsg becomes the message of the IOException used for every failure that is not an
     * illegal-argument or illegal-state error.
     */
    private <T> AsyncFuture<T> callService(final ClientConnected<T> callback, final String errMsg) {
        // The cast holds because PlayerExecutor's newTaskFor overrides make submit return an
        // AsyncFutureTask.
        return (AsyncFuture<T>) mExecServ.submit(new Callable<T>() {
            public T call() throws IOException, IllegalArgumentException, IllegalStateException {
                // A new connection is obtained for every call; no client object is kept between
                // operations.
                Connection conn = WhisperplayControllerAdaptor.getConnection(PlayerDeviceImpl.this.mWPDevice);
                
                Log.d(TAG, "callService.run() - connection=" + conn);

                try {
                    SimplePlayer.Iface cl = (SimplePlayer.Iface) conn.connect();
                    Log.d(TAG, "callService.run() - client=" + cl);
                    
                    // Whatever the callback returns becomes the future's value.
                    return callback.connected(cl);
                } catch (SimplePlayerException e) {
                    Log.e(TAG, "SimplePlayerException: ", e);
                    // Error-code mapping: ILLEGAL_ARGUMENT becomes IllegalArgumentException,
                    // ILLEGAL_STATE becomes IllegalStateException, and any other code becomes an
                    // IOException carrying errMsg.
                    if (e.getError() == SimplePlayerError.ILLEGAL_ARGUMENT) {
                        throw new IllegalArgumentException(e.getMessage());
                    } else if (e.getError() == SimplePlayerError.ILLEGAL_STATE) {
                        throw new IllegalStateException(e.getMessage());
                    } else {
                        throw new IOException(errMsg, e);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                    throw new IOException(errMsg, e);
                } finally {
                    // Runs on success and on every failure path, so each call releases its
                    // connection before the future completes.
                    conn.close();
                }
            }
        });
    }

    /*
     * Notifies all registered status listeners of a player status change.
     */
    final void statusChange(SimplePlayerStatus status, long posMs) {
        // Each listener gets its own freshly converted status, and an exception from one listener
        // is logged so the remaining listeners are still notified.
        for (CustomMediaPlayer.StatusListener l : mListeners) {
            try {
                l.onStatusChange(convertStatus(status), posMs);
            } catch (Exception e) {
                Log.e(TAG, "Error calling status listener", e);
            }
        }
    }
    
    private MediaPlayerStatus convertStatus(SimplePlayerStatus s) {
        // Maps each wire state to the client enum; any unmatched value, including a null state,
        // becomes Error.
        MediaPlayerStatus.MediaState state = null;
        SimplePlayerState ss = s.getState();
        if (ss == SimplePlayerState.NO_MEDIA) {
            state = MediaPlayerStatus.MediaState.NoSource;
        } else if (ss == SimplePlayerState.PREPARING_MEDIA) {
            state = MediaPlayerStatus.MediaState.PreparingMedia;
        } else if (ss == SimplePlayerState.READY_TO_PLAY) {
            state = MediaPlayerStatus.MediaState.ReadyToPlay;
        } else if (ss == SimplePlayerState.PLAYING) {
            state = MediaPlayerStatus.MediaState.Playing;
        } else if (ss == SimplePlayerState.PAUSED) {
            state = MediaPlayerStatus.MediaState.Paused;
        } else if (ss == SimplePlayerState.SEEKING) {
            state = MediaPlayerStatus.MediaState.Seeking;
        } else if (ss == SimplePlayerState.DONE) {
            state = MediaPlayerStatus.MediaState.Finished;
        } else {
            state = MediaPlayerStatus.MediaState.Error;
        }
        
        // Conditions follow the same pattern, except that the fallback, taken for null or
        // unmatched values, is Good rather than an error.
        MediaPlayerStatus.MediaCondition condition = null;
        SimplePlayerCondition c = s.getCondition();
        if (c == SimplePlayerCondition.ERROR_CHANNEL) {
            condition = MediaPlayerStatus.MediaCondition.ErrorChannel;
        } else if (c == SimplePlayerCondition.ERROR_CONTENT) {
            condition = MediaPlayerStatus.MediaCondition.ErrorContent;
        } else if (c == SimplePlayerCondition.WARN_CONTENT) {
            condition = MediaPlayerStatus.MediaCondition.WarningContent;
        } else if (c == SimplePlayerCondition.WARN_BANDWIDTH) {
            condition = MediaPlayerStatus.MediaCondition.WarningBandwidth;
        } else if (c == SimplePlayerCondition.ERROR_UNKNOWN) {
            condition = MediaPlayerStatus.MediaCondition.ErrorUnknown;
        } else {
            condition = MediaPlayerStatus.MediaCondition.Good;
        }
        
        MediaPlayerStatus status = new MediaPlayerStatus(state, condition);
        // Mute and volume are copied only when the wire status marks them as set; otherwise they
        // keep MediaPlayerStatus's own defaults.
        if (s.isSetMute()) {
            status.setMute(s.isMute());
        }

        if (s.isSetVolume()) {
            status.setVolume( s.getVolume());
        }

        return status;
    }
    
    public AsyncFuture<Void> setPositionUpdateInterval(final long freqMs) {    		
    	return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
            	// Clamp example: a request of 250 is sent as 1000, while 5000 is sent unchanged;
            	// the check runs on the executor thread when the task executes.
            	if (freqMs < sDefaultUpdateInterval) {
            		cl.setPositionUpdateInterval(sDefaultUpdateInterval);
            	} else {
                    cl.setPositionUpdateInterval(freqMs);	
            	}
                return null;
            }
        }, "Error setting update interval");
    }
    

    /**
     * Future returned by every operation: a FutureTask that can also notify one FutureListener
     * when it completes.
     */
    private class AsyncFutureTask<V> extends FutureTask<V> implements AsyncFuture<V> {

        private FutureListener<V> mListener;

        public AsyncFutureTask(Callable<V> callable) {
            super(callable);
        }

        public AsyncFutureTask(Runnable command, V result) {
            super(command, result);
        }

        /**
         * FutureTask calls done once on completion, whether by result, exception or cancellation;
         * holding the same lock as getAsync means mListener is never read while it is being
         * replaced.
         */
        protected synchronized void done() {
            if (mListener != null) {
                mListener.futureIsNow(this);
            }
        }

        @Override
        public synchronized void getAsync(FutureListener<V> asyncCallback) {
            // If the task has already finished, the callback runs right away on the caller's
            // thread; otherwise it runs later on the thread that completes the task.
            if (isDone()) {
                asyncCallback.futureIsNow(this);
            } else {
                // Only one listener is kept, so a second getAsync before completion replaces the
                // first.
                mListener = asyncCallback;
            }
        }
    }
    
    /**
     * The command string is forwarded verbatim; this class does not parse or check its content.
     */
    public AsyncFuture<Void> sendCommand(final String command) {
    	return callService(new ClientConnected<Void>() {
            @Override
            public Void connected(SimplePlayer.Iface cl) throws SimplePlayerException, TException {
                cl.sendCommand(command);
                return null;
            }
        }, "Error sending command");
    }
    
    public AsyncFuture<MediaPlayerInfo> getMediaInfo() {
        return callService(new ClientConnected<MediaPlayerInfo>() {
            @Override
            public MediaPlayerInfo connected(SimplePlayer.Iface cl)
                    throws SimplePlayerException, TException {
                SimplePlayerMediaInfo si = cl.getMediaInfo();
                // Copies source, metadata and extra from the wire object into the client-side
                // MediaPlayerInfo.
                MediaPlayerInfo ret = new MediaPlayerInfo(si.getSource(), si.getMetadata(), si.getExtra());
                return ret;
            }
        }, "Cannot get Media info from media device");
    }
    
    /**
     * Single-threaded pool whose only customization is the future type it creates and shutdown on
     * finalization.
     */
    private class PlayerExecutor extends ThreadPoolExecutor {

        public PlayerExecutor() {
            // Core and max sizes of one, plus an unbounded queue, mean tasks never run in parallel
            // and submissions are never rejected while the pool is running.
            super(1 /* core size */, 1 /* max size */, 60 /* keepalive */,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // An idle thread ends, so that it does not keep a discarded player's executor
            // reachable and finalize can shut it down.
            allowCoreThreadTimeOut(true);
        }

        /**
         * shutdown still lets already queued tasks finish but refuses new ones.
         */
        public void finalize() {
            shutdown();
        }

        /**
         * Overriding both newTaskFor variants makes submit, for callables and runnables alike,
         * return an AsyncFutureTask.
         */
        protected <T> RunnableFuture<T> newTaskFor(final Callable<T> callable) {
            return new AsyncFutureTask<T>(callable);
        }

        protected <T> RunnableFuture<T> newTaskFor(final Runnable runnable, T result) {
            return new AsyncFutureTask<T>(runnable, result);
        }
        
    }
}
