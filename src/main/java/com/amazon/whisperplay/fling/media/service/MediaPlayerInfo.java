package com.amazon.whisperplay.fling.media.service;

/**
 * What a media player plays: its source, the metadata given with it and any extra information.
 */
public class MediaPlayerInfo {
    /**
     * All fields are final and set only in the constructor, so an instance never changes once
     * built; the constructor does not check for null.
     */
    private final String mSource;
    private final String mMetadata;
    private final String mExtra;

    public MediaPlayerInfo(String source, String metadata, String extra) {
        mSource = source;
        mMetadata = metadata;
        mExtra = extra;
    }

    public String getSource() {
        return mSource;
    }

    public String getMetadata() {
        return mMetadata;
    }

    public String getExtra() {
        return mExtra;
    }
}
