/*
 * Wraps an RFCOMM Bluetooth socket as a Thrift stream transport: a socket that arrives connected
 * gets its streams in the constructor, while open() connects an outgoing one first and then takes
 * its streams. Each failure path closes the socket before throwing.
 */
package com.amazon.whisperlink.port.android.transport;

import android.bluetooth.BluetoothSocket;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

import java.io.IOException;

/**
 * A Thrift transport over an RFCOMM Bluetooth socket. An outgoing socket connects on open(); a
 * socket that is already connected gets its streams at once.
 */
public class TBtSocket extends TIOStreamTransport {
    protected final BluetoothSocket socket;

    public TBtSocket(BluetoothSocket socket) throws TTransportException {
        this.socket = socket;
        // Only a connected socket has usable streams; an unconnected one gets them in open(),
        // after connect() succeeds.
        if (socket.isConnected()) {
            initStreams();
        }
    }

    protected void initStreams() throws TTransportException {
        try {
            inputStream_ = socket.getInputStream();
            outputStream_ = socket.getOutputStream();
        } catch (IOException e) {
            // Closing here keeps the socket from staying open after the failure, and the caller
            // sees NOT_OPEN.
            close();
            throw new TTransportException(TTransportException.NOT_OPEN, e);
        }
    }

    @Override
    public void open() throws TTransportException {
        if (isOpen()) {
            throw new TTransportException(TTransportException.ALREADY_OPEN, "Bluetooth socket already open");
        }
        try {
            socket.connect();
        } catch (IOException e) {
            close();
            throw new TTransportException(TTransportException.NOT_OPEN, e);
        }
        initStreams();
    }

    @Override
    public boolean isOpen() {
        // Both conditions are needed, because the streams are set only by a successful
        // initStreams.
        return socket.isConnected() && inputStream_ != null;
    }

    @Override
    public void close() {
        // The parent closes the streams first, then the socket; an IOException from the socket is
        // swallowed so close never throws.
        super.close();
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
