/*
 * Forwards each media control call to one registered listener, logging an error instead when no
 * listener has been set. processMessage maps numeric control codes onto the same play, pause,
 * stop, previous, next and seek methods, so both entry points reach the listener the same way.
 * Subclasses supply the service name through the constructor.
 */
package com.amazon.whisperlink.media;

import com.amazon.whisperlink.mediaservice.MediaService;
import com.amazon.whisperlink.services.DefaultService;
import com.amazon.whisperlink.util.Log;

import java.util.Map;

import org.apache.thrift.TException;

public abstract class BaseMediaService extends DefaultService implements MediaService.Iface {
    private static final String TAG = "BaseMediaService";

    /**
     * Stays null until setMediaServiceListener receives a non-null listener; every control method
     * checks it first.
     */
    private BaseMediaServiceListener mHandler;

    protected BaseMediaService(String serviceName) {
        super(serviceName);
    }

    public void setMediaServiceListener(BaseMediaServiceListener handler) {
        // A null argument is rejected with a log entry and the listener already set is kept.
        if (handler != null) {
            mHandler = handler;
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void play() throws TException {
        Log.debug(TAG, "play");
        // With no listener the call only logs and returns normally, so the remote caller sees no
        // exception.
        if (mHandler != null) {
            mHandler.onPlay();
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void pause() throws TException {
        Log.debug(TAG, "pause");
        if (mHandler != null) {
            mHandler.onPause();
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void stop() throws TException {
        Log.debug(TAG, "stop");
        if (mHandler != null) {
            mHandler.onStop();
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void nextMedia() throws TException {
        Log.debug(TAG, "nextMedia");
        if (mHandler != null) {
            mHandler.onNext();
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void previousMedia() throws TException {
        Log.debug(TAG, "prevMedia");
        if (mHandler != null) {
            mHandler.onPrev();
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void seekTo(long timestamp) throws TException {
        Log.debug(TAG, "seekTo");
        if (mHandler != null) {
            mHandler.onSeekTo(timestamp);
        } else {
            Log.error(TAG, "BaseMediaServiceListener is null");
        }
    }

    @Override
    public void processMessage(int control, Map<String, String> metadata) throws TException {
        Log.debug(TAG, "processMessage, type=" + control);
        // Codes map as 1 play, 2 pause, 3 stop, 4 previous, 5 next, 6 seek; any other value is
        // ignored without logging.
        if (control == 1) {
            play();
        } else if (control == 2) {
            pause();
        } else if (control == 3) {
            stop();
        } else if (control == 4) {
            previousMedia();
        } else if (control == 5) {
            nextMedia();
        } else if (control == 6) {
            // seek to the position given in the metadata
            String timestamp = null;
            // Seeking needs a "current_position" entry; null metadata or a missing key makes the
            // message a silent no-op.
            if (metadata != null && metadata.containsKey(
                    "current_position")) {
                try {
                    timestamp = metadata.get("current_position");
                    // For example, "12000" parses to 12000 and reaches onSeekTo, while "abc" or a
                    // null value throws NumberFormatException, which is logged and no seek
                    // happens.
                    seekTo(Long.parseLong(timestamp));
                } catch (NumberFormatException e) {
                    Log.error(TAG, "Can't seek to timestamp=" + timestamp, e);
                }
            }
        }
    }

}
