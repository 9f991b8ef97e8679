package com.amazon.whisperlink.transport;

import org.apache.thrift.TException;

/**
 * This exception is thrown when any encryption error is encountered.
 */
public class EncryptionException extends TException {
    /**
     * Create a new encryption exception.
     * @param message the message
     */
    public EncryptionException(String message) {
        // The message is passed unchanged to the base exception.
        super(message);
    }

    /**
     * Create a new encryption exception.
     * @param cause the cause
     */
    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
