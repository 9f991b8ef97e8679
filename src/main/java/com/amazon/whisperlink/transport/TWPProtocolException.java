/*
 * Protocol exception that also records the first byte read from the stream. Every constructor
 * stores that byte in the public field firstByte and passes its remaining arguments to a
 * TProtocolException constructor.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TProtocolException;

/**
 * This class adds the first byte read to the protocol exception.
 */
public class TWPProtocolException extends TProtocolException {
    /**
     * Set by every constructor and public, so code that catches the exception can read the byte
     * directly.
     */
    public byte firstByte;

    public TWPProtocolException(byte first) {
        firstByte = first;
    }

    public TWPProtocolException(byte first, final int type) {
        super(type);
        firstByte = first;
    }

    public TWPProtocolException(byte first, final int type, final String message) {
        super(type, message);
        firstByte = first;
    }

    public TWPProtocolException(byte first, final String message) {
        super(message);
        firstByte = first;
    }

    public TWPProtocolException(byte first, final int type, final Throwable cause) {
        super(type, cause);
        firstByte = first;
    }

    public TWPProtocolException(byte first, final Throwable cause) {
        super(cause);
        firstByte = first;
    }

    public TWPProtocolException(byte first, final String message, final Throwable cause) {
        super(message, cause);
        firstByte = first;
    }

    public TWPProtocolException(byte first, final int type, final String message,
            final Throwable cause) {
        super(message, cause);
        firstByte = first;
    }
}
