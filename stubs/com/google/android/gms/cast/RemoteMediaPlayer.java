/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The media channel of a receiver app, standing in for the receiver's player too: load, play,
 * pause, seek and stop change the player state it reports, the position runs while playing, and
 * every change (and every status request) is told to the status listener on the main thread.
 * Commands on a client that is not connected are ignored.
 */
public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    private static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStatusUpdatedListener statusListener;
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long position;
    private long playingSince;
    private long[] activeTrackIds = new long[0];

    public String getNamespace() {
        return NAMESPACE;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // The message is ignored here: anything on the channel just queues a status callback,
        // whereas the Cast library parses it into a new media status.
        notifyStatus();
    }

    public void requestStatus(GoogleApiClient client) {
        if (isConnected(client)) {
            notifyStatus();
        }
    }

    /**
     * Null before anything was loaded.
     */
    public synchronized MediaStatus getMediaStatus() {
        if (null == mediaInfo) {
            return null;
        }
        return new MediaStatus(mediaInfo, playerState, idleReason, currentPosition());
    }

    /**
     * Here commands change the state at once and return nothing. The Cast library sends each one
     * to the receiver, returns a PendingResult, and changes the status only when the receiver
     * reports it.
     */
    public void load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        if (!isConnected(client)) {
            return;
        }
        synchronized (this) {
            this.mediaInfo = mediaInfo;
            this.idleReason = MediaStatus.IDLE_REASON_NONE;
            setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
            this.position = playPosition;
        }
        notifyStatus();
    }

    public void play(GoogleApiClient client) {
        change(client, MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void pause(GoogleApiClient client) {
        change(client, MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public void stop(GoogleApiClient client) {
        change(client, MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    public void seek(GoogleApiClient client, long seekPosition) {
        if (!isConnected(client)) {
            return;
        }
        synchronized (this) {
            position = seekPosition;
            playingSince = SystemClock.elapsedRealtime();
        }
        notifyStatus();
    }

    public void setActiveMediaTracks(GoogleApiClient client, long[] trackIds) {
        if (!isConnected(client)) {
            return;
        }
        synchronized (this) {
            activeTrackIds = null == trackIds ? new long[0] : trackIds.clone();
        }
        notifyStatus();
    }

    public synchronized long[] getActiveTrackIds() {
        return activeTrackIds.clone();
    }

    private void change(GoogleApiClient client, int state, int reason) {
        if (!isConnected(client)) {
            return;
        }
        synchronized (this) {
            if (null == mediaInfo) {
                return;
            }
            idleReason = reason;
            setState(state);
        }
        notifyStatus();
    }

    private void setState(int state) {
        position = currentPosition();
        playingSince = SystemClock.elapsedRealtime();
        playerState = state;
    }

    private long currentPosition() {
        if (MediaStatus.PLAYER_STATE_PLAYING != playerState) {
            return position;
        }
        return position + (SystemClock.elapsedRealtime() - playingSince);
    }

    private static boolean isConnected(GoogleApiClient client) {
        return null != client && client.isConnected();
    }

    private void notifyStatus() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnStatusUpdatedListener listener = statusListener;
                if (null != listener) {
                    listener.onStatusUpdated();
                }
            }
        });
    }
}
