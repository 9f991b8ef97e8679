package com.amazon.whisperlink.exception;

import org.apache.thrift.transport.TTransportException;

/**
 * A WhisperLink connection or call failure; {@link #getType()} is its error code.
 */
public class WPTException extends TTransportException {
    /**
     * type goes to TTransportException and is what getType() returns.
     */
    public WPTException(int type) {
        super(type);
    }

    public WPTException(int type, String message) {
        super(type, message);
    }

    public WPTException(int type, Throwable cause) {
        super(type, cause);
    }
}
