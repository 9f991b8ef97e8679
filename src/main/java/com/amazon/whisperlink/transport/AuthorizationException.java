package com.amazon.whisperlink.transport;

import org.apache.thrift.TException;

/**
 * This exception is thrown when authorization fails.
 */
public class AuthorizationException extends TException {
    /**
     * Create a new authorization exception.
     * @param message the message
     */
    public AuthorizationException(String message) {
        // The message is passed unchanged to the base exception.
        super(message);
    }

    /**
     * Create a new authorization exception.
     * @param cause the cause
     */
    public AuthorizationException(Throwable cause) {
        super(cause);
    }
}
