/*
 * Base decorator that forwards every TTransport operation to a delegate. It adds a few rules of
 * its own: isOpen and flush treat a null delegate as closed or a no-op, close flushes before
 * closing, and read and readAll turn an end-of-file error into a return value of -1.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TLayeredTransport extends TTransport {

    protected TTransport delegate;

    protected TLayeredTransport(TTransport transport) {
        delegate = transport;
    }

    public TTransport getDelegate() {
        return delegate;
    }

    public boolean isOpen() {
        return ((delegate == null) ? false : delegate.isOpen());
    }

    public void open() throws TTransportException {
        delegate.open();
    }

    public void close() {
        if (delegate == null) {
            return;
        }
        // Flushes first so buffered writes reach the peer. A flush failure is swallowed so that
        // delegate.close still runs.
        try {
            delegate.flush();
        } catch (Exception e) {
        }
        delegate.close();
    }

    /**
     * Type 4 is END_OF_FILE. For example, a delegate that hits end of stream makes this return -1
     * instead of throwing, so callers must check for a negative count.
     */
    public int read(byte[] buf, int off, int len) throws TTransportException {
        try {
            return delegate.read(buf, off, len);
        } catch (TTransportException e) {
            // 4 is the end of file type
            if (e.getType() == 4) {
                return -1;
            } else {
                throw e;
            }
        }
    }

    public void write(byte[] buf, int off, int len) throws TTransportException {
        delegate.write(buf, off, len);
    }

    @Override
    public int readAll(byte[] buf, int off, int len) throws TTransportException {
        try {
            return delegate.readAll(buf, off, len);
        } catch (TTransportException e) {
            if (e.getType() == 4) {
                return -1;
            } else {
                throw e;
            }
        }
    }

    @Override
    public void flush() throws TTransportException {
        if (delegate == null) {
            return;
        }
        delegate.flush();
    }

    /**
     * The buffer methods expose the delegate's own buffer, so a protocol on top can read it
     * directly through this layer.
     */
    @Override
    public byte[] getBuffer() {
        return delegate.getBuffer();
    }

    @Override
    public int getBufferPosition() {
        return delegate.getBufferPosition();
    }

    @Override
    public int getBytesRemainingInBuffer() {
        return delegate.getBytesRemainingInBuffer();
    }

    @Override
    public void consumeBuffer(int len) {
        delegate.consumeBuffer(len);
    }

    @Override
    public boolean peek() {
        return delegate.peek();
    }
}
