/*
 * Holds one snapshot of a player's status. State and condition are fixed at construction, while
 * mute and volume are optional extras filled in later by their setters.
 */
package com.amazon.whisperplay.fling.media.service;

/**
 * A media player's state and condition, with its mute and volume when the player reports them
 * (isMuteSet/isVolumeSet tell whether they were set).
 */
public class MediaPlayerStatus {
    public enum MediaState {
        NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error
    }

    public enum MediaCondition {
        Good, WarningContent, WarningBandwidth, ErrorContent, ErrorChannel, ErrorUnknown
    }

    private final MediaState mState;
    private final MediaCondition mCondition;
    private boolean mMute;
    /**
     * Stays false until setMute is called, so a false from isMute means nothing unless this flag
     * is true; no method clears it once set.
     */
    private boolean mMuteSet;
    private double mVolume;
    private boolean mVolumeSet;

    public MediaPlayerStatus(MediaState state, MediaCondition condition) {
        mState = state;
        mCondition = condition;
    }

    public MediaState getState() {
        return mState;
    }

    public MediaCondition getCondition() {
        return mCondition;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        mMuteSet = true;
    }

    public boolean isMute() {
        return mMute;
    }

    public boolean isMuteSet() {
        return mMuteSet;
    }

    public void setVolume(double volume) {
        mVolume = volume;
        mVolumeSet = true;
    }

    public double getVolume() {
        return mVolume;
    }

    public boolean isVolumeSet() {
        return mVolumeSet;
    }

    @Override
    public String toString() {
        // Parts not set are left out, so Playing with Good and only setVolume(0.5) called prints
        // "Playing/Good volume=0.5".
        return mState + "/" + mCondition + (mMuteSet ? " mute=" + mMute : "") + (mVolumeSet ? " volume=" + mVolume : "");
    }
}
