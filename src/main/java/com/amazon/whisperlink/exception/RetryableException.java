package com.amazon.whisperlink.exception;

import org.apache.thrift.TException;

/**
 * A connection failure after which the caller may try again; wraps the failure itself.
 */
public class RetryableException extends TException {
    /**
     * A typed copy of the cause, so callers get a WPTException without casting getCause().
     */
    private final WPTException underlyingException;

    public RetryableException(String message, WPTException underlyingException) {
        super(message, underlyingException);
        this.underlyingException = underlyingException;
    }

    public WPTException getUnderlyingException() {
        return underlyingException;
    }
}
