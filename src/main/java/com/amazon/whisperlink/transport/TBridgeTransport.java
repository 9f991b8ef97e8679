/*
 * Each side performs its half of the handshake once per instance, using a TBinaryProtocol directly
 * on the delegate: one boolean, then a Device struct only if the boolean is true. mFirstWrite and
 * mFirstRead are set only after success, so calling open again does not resend or reread. A
 * server-mode instance never opens the delegate, which is expected to arrive already connected
 * from accept.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Log;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;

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
    /**
     * Chosen by the constructor; the one-argument form is the server side, with no target until
     * the handshake supplies one.
     */
    private boolean mIsServer;

    public TBridgeTransport(TTransport delegate, Device target, boolean server) {
        super(delegate);
        mTargetDevice = target;
        mIsServer = server;
    }

    public TBridgeTransport(TTransport delegate, Device target) {
        this(delegate, target, false);
    }

    public TBridgeTransport(TTransport delegate) {
        this(delegate, null, true);
    }

    public Device getTargetDevice() {
        return mTargetDevice;
    }

    @Override
    public void open() throws TTransportException {
        // Only the client opens its delegate; a server never calls delegate.open.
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

    private void openServer() throws TTransportException {
        if (!mFirstRead) {
            try {
                TProtocol wplink =
                        new TBinaryProtocol(delegate);
                // When the flag is false, mTargetDevice stays null and getTargetDevice returns
                // null.
                if (wplink.readBool()) {
                    mTargetDevice = new Device();
                    mTargetDevice.read(wplink);
                }
                mFirstRead = true;
            } catch (TException e) {
                Log.error(TAG, "Open Server Error:", e);
                // Turns the Thrift read error into a transport error to fit open's signature.
                // mFirstRead stays false, so a later open tries the read again.
                throw new TTransportException("Bad read of Device", e);
            }
        }
    }

    private void openClient() throws TTransportException {
        if (!mFirstWrite) {
            try {
                TProtocol wplink =
                        new TBinaryProtocol(delegate);
                // The flag must match what follows, because the server decides from it alone
                // whether to read a Device struct.
                wplink.writeBool(mTargetDevice != null);
                if (mTargetDevice != null) {
                    mTargetDevice.write(wplink);
                }
                mFirstWrite = true;
            } catch (TException e) {
                Log.error(TAG, "Open Client Error:", e);
                throw new TTransportException("Bad write of Device", e);
            }
        }
    }

}
