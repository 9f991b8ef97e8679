/*
 * Server-side transport wrapping a BluetoothSocket that accept has already connected, so open()
 * has nothing to do and the instance counts as open from construction. It buffers the socket's
 * streams and tracks its own open flag, which close clears after the parent class closes.
 */
package com.amazon.whisperlink.port.android.transport;

import android.bluetooth.BluetoothSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

import org.apache.thrift.transport.TTransportException;

public class TBtReceiverSocket extends TBtSocket {
    private boolean open = false;

    public TBtReceiverSocket(BluetoothSocket socket) throws TTransportException {
        super(socket);
        // Set after the parent constructor, because the accepted socket is already connected.
        this.open = true;
    }

    @Override
    public void open() throws TTransportException {
    }

    @Override
    protected void initStreams() throws TTransportException {
        try {
            // Each direction gets a 1024-byte buffer over the socket stream.
            this.inputStream_ = new BufferedInputStream(this.socket.getInputStream(), 1024);
            this.outputStream_ = new BufferedOutputStream(this.socket.getOutputStream(), 1024);
        } catch (IOException e) {
            // On failure the socket is closed before throwing type 1 (not open), so a
            // half-initialised transport never reports open.
            close();
            // error type 1: transport not open
            throw new TTransportException(1, e);
        }
    }

    @Override
    public synchronized boolean isOpen() {
        return this.open;
    }

    /**
     * Synchronized with isOpen, so a reader never sees the flag still true once close has
     * returned.
     */
    @Override
    public synchronized void close() {
        super.close();
        this.open = false;
    }
}
