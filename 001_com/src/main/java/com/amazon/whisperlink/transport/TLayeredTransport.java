package com.amazon.whisperlink.transport;

import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Transport that forwards calls to a delegate; a null delegate reads as closed and is skipped by
 * close and flush.
 */
public class TLayeredTransport extends g {

    protected g delegate;

    protected TLayeredTransport(g transport) {
        delegate = transport;
    }

    public g getDelegate() {
        return delegate;
    }

    public boolean isOpen() {
        return ((delegate == null) ? false : delegate.isOpen());
    }

    public void open() throws h {
        delegate.open();
    }

    public void close() {
        if (delegate == null) {
            return;
        }
        try {
            // Flush failures are ignored so the delegate is always closed.
            delegate.flush();
        } catch (Exception e) {
        }
        delegate.close();
    }

    public int read(byte[] buf, int off, int len) throws h {
        try {
            return delegate.read(buf, off, len);
        } catch (h e) {
            // 4 is the end of file type
            if (e.getType() == 4) {
                return -1;
            } else {
                throw e;
            }
        }
    }

    public void write(byte[] buf, int off, int len) throws h {
        delegate.write(buf, off, len);
    }

    @Override
    public int readAll(byte[] buf, int off, int len) throws h {
        try {
            return delegate.readAll(buf, off, len);
        } catch (h e) {
            if (e.getType() == 4) {
                return -1;
            } else {
                throw e;
            }
        }
    }

    @Override
    public void flush() throws h {
        if (delegate == null) {
            return;
        }
        delegate.flush();
    }

    @Override
    public byte[] getBuffer() {
        // Buffer calls are forwarded without a null check, so they need a delegate.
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
