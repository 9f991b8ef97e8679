package com.amazon.whisperlink.media;

/**
 * Carries out the media commands a {@link BaseMediaService} receives.
 */
public interface BaseMediaServiceListener {
    void onPlay();

    void onPause();

    void onStop();

    void onNext();

    void onPrev();

    /**
     * Receives the position unchanged, whether it came from seekTo or was parsed from
     * "current_position".
     */
    void onSeekTo(long timestamp);
}
