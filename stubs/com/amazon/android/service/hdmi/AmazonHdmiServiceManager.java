package com.amazon.android.service.hdmi;

import android.util.Log;

/**
 * Stand-in for the Fire TV's HDMI system service ("AmazonHdmiService"): turning the TV on over
 * HDMI-CEC. This stand-in has no HDMI link; it keeps whether it was asked to turn the TV on.
 */
public class AmazonHdmiServiceManager {
    private static final String TAG = "AmazonHdmiService";
    private volatile boolean mTvOn;

    public void turnTvOn() {
        if (!mTvOn) {
            Log.i(TAG, "TV turned on");
        }
        mTvOn = true;
    }
}
