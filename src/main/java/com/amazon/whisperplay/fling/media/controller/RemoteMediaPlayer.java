package com.amazon.whisperplay.fling.media.controller;

import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;

import java.util.concurrent.Future;

/**
 * A media player on another device, found by Fling discovery. Every call goes to the device in
 * the background and returns at once with a future of its result; a call the player refuses
 * fails with IllegalArgumentException or IllegalStateException, any other failure with an
 * IOException (wrapped in the future's ExecutionException).
 */
public interface RemoteMediaPlayer {
    /** A future that can also hand its result to a listener once it is there. */
    interface AsyncFuture<V> extends Future<V> {
        /**
         * The listener is handed the finished future, so get() on it returns the result or throws
         * the call's failure without waiting.
         */
        void getAsync(FutureListener<V> listener);
    }

    interface FutureListener<V> {
        /**
         * Called once the call has finished, either on the thread that finished it or at once on
         * the caller's thread.
         */
        void futureIsNow(Future<V> future);
    }

    String getName();

    /**
     * Two players with the same identifier are equal.
     */
    String getUniqueIdentifier();

    AsyncFuture<Double> getVolume();

    AsyncFuture<Void> setVolume(double volume);

    AsyncFuture<Boolean> isMute();

    AsyncFuture<Void> setMute(boolean mute);

    AsyncFuture<Long> getPosition();

    AsyncFuture<Long> getDuration();

    AsyncFuture<MediaPlayerStatus> getStatus();

    AsyncFuture<Boolean> isMimeTypeSupported(String mimeType);

    AsyncFuture<Void> pause();

    AsyncFuture<Void> play();

    AsyncFuture<Void> stop();

    AsyncFuture<Void> seek(CustomMediaPlayer.PlayerSeekMode seekMode, long position);

    AsyncFuture<Void> setMediaSource(String mediaLoc, String mediaTitle, boolean autoPlay, boolean playInBackground);

    AsyncFuture<Void> setPlayerStyle(String styleJson);

    AsyncFuture<Void> addStatusListener(CustomMediaPlayer.StatusListener listener);

    AsyncFuture<Void> removeStatusListener(CustomMediaPlayer.StatusListener listener);

    /**
     * The player may raise a short interval to its own minimum.
     */
    AsyncFuture<Void> setPositionUpdateInterval(long freqMs);

    AsyncFuture<Void> sendCommand(String command);

    AsyncFuture<MediaPlayerInfo> getMediaInfo();
}
