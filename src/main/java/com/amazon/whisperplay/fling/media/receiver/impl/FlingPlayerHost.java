package com.amazon.whisperplay.fling.media.receiver.impl;

import android.content.Context;

import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;

import org.apache.thrift.TException;

/**
 * Serves a receiver's media player to Fling controllers: hosts it, through the player service,
 * under a service id on this device's running WhisperLink platform.
 */
public class FlingPlayerHost {
    private static final String TAG = "FlingPlayerHost";
    private final WPServer mServer;

    public FlingPlayerHost(Context context, String serviceId, CustomMediaPlayer player) {
        // The server is built once, with this receiver's player service as its only processor, and
        // start and stop both act on that same server.
        mServer = WhisperLinkUtil.createDefaultServer(TAG,
                new WPProcessor[] { new ProxyPlayerService(context, serviceId, player) });
    }

    public void start() throws TException {
        // A failure while starting reaches the caller as a TException.
        mServer.start();
    }

    public void stop() {
        mServer.stop();
    }
}
