package com.amazon.whisperplay.fling.media.service;

/**
 * The media player of a receiver (a TV), which the Fling player service serves to remote
 * controllers. Invalid arguments throw IllegalArgumentException and calls the player cannot take
 * in its present state throw IllegalStateException.
 */
public interface CustomMediaPlayer {
    /**
     * The two ways a seek position can be given; each seek call names one of them.
     */
    enum PlayerSeekMode {
        Absolute, Relative
    }

    /** Told of each change of the player's status, with the position at that moment. */
    interface StatusListener {
        /**
         * The position comes with the status so a listener need not call getPosition, which may
         * have moved on by then.
         */
        void onStatusChange(MediaPlayerStatus status, long position);
    }

    double getVolume();

    void setVolume(double volume);

    boolean isMute();

    void setMute(boolean mute);

    long getPosition();

    long getDuration();

    MediaPlayerStatus getStatus();

    boolean isMimeTypeSupported(String mimeType);

    void pause();

    void play();

    void stop();

    void seek(PlayerSeekMode mode, long position);

    void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground);

    void setPlayerStyle(String styleJson);

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);

    void setPositionUpdateInterval(long intervalMs);

    void sendCommand(String command);

    MediaPlayerInfo getMediaInfo();
}
