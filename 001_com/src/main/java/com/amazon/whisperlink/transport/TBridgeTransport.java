package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Log;

import org.a.a.b.b;
import org.a.a.b.j;
import org.a.a.d.g;
import org.a.a.d.h;
import org.a.a.k;

/**
 * Adds a Device to the connection handshake. The client wraps the transport
 * with a protocol and writes a boolean flag telling whether a Device follows.
 * If the flag is "true" then a Device is written next. On the server side the
 * Device is read from the handshake.
 */
public class TBridgeTransport extends TLayeredTransport {

    private static final String TAG = "TBridgeTransport";
    private Device mTargetDevice;
    private boolean mFirstRead;
    private boolean mFirstWrite;
    private boolean mIsServer;

    /**
     * The server flag picks the handshake side: the client writes the target Device, the server
     * reads it.
     */
    public TBridgeTransport(g delegate, Device target, boolean server) {
        super(delegate);
        mTargetDevice = target;
        mIsServer = server;
    }

    public TBridgeTransport(g delegate, Device target) {
        this(delegate, target, false);
    }

    public TBridgeTransport(g delegate) {
        this(delegate, null, true);
    }

    public Device getTargetDevice() {
        return mTargetDevice;
    }

    @Override
    public void open() throws h {
        // A server-side delegate is already connected by accept, so only the client opens it.
        if (!delegate.isOpen()) {
            if (!mIsServer) {
                delegate.open();
            }
        }

        if (mIsServer) {
            openServer();
        } else {
            openClient();
        }
    }

    private void openServer() throws h {
        // The handshake runs once; a second open does not read again.
        if (!mFirstRead) {
            try {
                j wplink =
                        new b(delegate);
                // The flag says whether a Device follows; when false mTargetDevice stays null.
                if (wplink.readBool()) {
                    mTargetDevice = new Device();
                    mTargetDevice.read(wplink);
                }
                mFirstRead = true;
            } catch (k e) {
                Log.error(TAG, "Open Server Error:", e);
                // Protocol read errors are rethrown as transport exceptions so callers handle one
                // failure type.
                throw new h("Bad read of Device", e);
            }
        }
    }

    private void openClient() throws h {
        if (!mFirstWrite) {
            try {
                j wplink =
                        new b(delegate);
                // Writes false when no target is set, matching the flag read by openServer.
                wplink.writeBool(mTargetDevice != null);
                if (mTargetDevice != null) {
                    mTargetDevice.write(wplink);
                }
                mFirstWrite = true;
            } catch (k e) {
                Log.error(TAG, "Open Client Error:", e);
                throw new h("Bad write of Device", e);
            }
        }
    }

}
