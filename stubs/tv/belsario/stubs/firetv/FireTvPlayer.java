/*
 * Works as a clock-driven state machine: advance() adds the milliseconds elapsed since
 * mPlayingSince to the position, capped at the fixed duration, where it switches to Finished;
 * reads and transport calls run it first so the state is current. Each mutator changes fields
 * under the lock, then statusChanged() takes a snapshot of status and position under the lock and
 * calls the listeners outside it. The optional Timer from setPositionUpdateInterval polls the
 * status and notifies only while Playing. Position, duration, media info and play, pause, stop and
 * seek throw IllegalStateException when there is no source.
 */
package tv.belsario.stubs.firetv;

import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus.MediaState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Fire TV's media player (it decodes nothing): it keeps the source, the state,
 * a position that advances with the clock while playing up to the media's length (every source
 * is taken to be that long), the volume and mute, and tells its listeners of each change, and
 * of the position every update interval while playing.
 */
public class FireTvPlayer implements CustomMediaPlayer {
    private final long mDuration;
    private final List<StatusListener> mListeners = new CopyOnWriteArrayList<StatusListener>();
    private MediaState mState = MediaState.NoSource;
    private String mSource;
    private String mMetadata;
    private long mPosition;
    private long mPlayingSince;
    private double mVolume = 0.5;
    private boolean mMute;
    private Timer mUpdates;

    public FireTvPlayer(long mediaDurationMs) {
        mDuration = mediaDurationMs;
    }

    @Override
    public synchronized double getVolume() {
        return mVolume;
    }

    @Override
    public void setVolume(double volume) {
        synchronized (this) {
            if (volume < 0 || volume > 1) {
                throw new IllegalArgumentException("volume out of 0..1: " + volume);
            }
            mVolume = volume;
        }
        statusChanged();
    }

    @Override
    public synchronized boolean isMute() {
        return mMute;
    }

    @Override
    public void setMute(boolean mute) {
        synchronized (this) {
            mMute = mute;
        }
        statusChanged();
    }

    @Override
    public synchronized long getPosition() {
        requireSource();
        advance();
        return mPosition;
    }

    @Override
    public synchronized long getDuration() {
        requireSource();
        return mDuration;
    }

    @Override
    public synchronized MediaPlayerStatus getStatus() {
        advance();
        MediaPlayerStatus status = new MediaPlayerStatus(mState, MediaPlayerStatus.MediaCondition.Good);
        status.setVolume(mVolume);
        status.setMute(mMute);
        return status;
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) {
        return mimeType.startsWith("video/") || mimeType.startsWith("audio/");
    }

    @Override
    public void pause() {
        synchronized (this) {
            requireSource();
            advance();
            if (mState == MediaState.Playing) {
                mState = MediaState.Paused;
            }
        }
        statusChanged();
    }

    @Override
    public void play() {
        synchronized (this) {
            requireSource();
            advance();
            if (mState == MediaState.Finished) {
                mPosition = 0;
            }
            mState = MediaState.Playing;
            mPlayingSince = now();
        }
        statusChanged();
    }

    @Override
    public void stop() {
        synchronized (this) {
            requireSource();
            mState = MediaState.NoSource;
            mSource = null;
            mMetadata = null;
            mPosition = 0;
        }
        statusChanged();
    }

    @Override
    public void seek(PlayerSeekMode mode, long position) {
        synchronized (this) {
            requireSource();
            advance();
            long target = mode == PlayerSeekMode.Absolute ? position : mPosition + position;
            if (target < 0 || target > mDuration) {
                throw new IllegalArgumentException("position out of 0.." + mDuration + ": " + target);
            }
            mPosition = target;
            mPlayingSince = now();
        }
        statusChanged();
    }

    @Override
    public void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground) {
        synchronized (this) {
            if (source == null || source.isEmpty()) {
                throw new IllegalArgumentException("no source");
            }
            mSource = source;
            mMetadata = metadata;
            mPosition = 0;
            mState = autoPlay ? MediaState.Playing : MediaState.ReadyToPlay;
            mPlayingSince = now();
        }
        statusChanged();
    }

    @Override
    public void setPlayerStyle(String styleJson) {
        try {
            new JSONObject(styleJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("style is not JSON: " + styleJson);
        }
    }

    @Override
    public void addStatusListener(StatusListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public synchronized void setPositionUpdateInterval(long intervalMs) {
        if (mUpdates != null) {
            mUpdates.cancel();
            mUpdates = null;
        }
        if (intervalMs > 0) {
            mUpdates = new Timer("FireTvPlayer updates", true);
            mUpdates.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getStatus().getState() == MediaState.Playing) {
                        statusChanged();
                    }
                }
            }, intervalMs, intervalMs);
        }
    }

    @Override
    public void sendCommand(String command) {
        throw new IllegalArgumentException("unknown command: " + command);
    }

    @Override
    public synchronized MediaPlayerInfo getMediaInfo() {
        requireSource();
        return new MediaPlayerInfo(mSource, mMetadata, null);
    }

    private void statusChanged() {
        MediaPlayerStatus status;
        long position;
        synchronized (this) {
            status = getStatus();
            position = mPosition;
        }
        for (StatusListener listener : mListeners) {
            listener.onStatusChange(status, position);
        }
    }

    private void requireSource() {
        if (mState == MediaState.NoSource) {
            throw new IllegalStateException("no media source");
        }
    }

    /** Moves the position on by the time played since the last look; the end finishes the media. */
    private void advance() {
        long now = now();
        if (mState == MediaState.Playing) {
            mPosition = Math.min(mDuration, mPosition + now - mPlayingSince);
            if (mPosition == mDuration) {
                mState = MediaState.Finished;
            }
        }
        mPlayingSince = now;
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }
}
