package com.amazon.whisperplay;

/**
 * The WhisperPlay platform is not (or no longer) ready for the call.
 */
public class WPNotReadyException extends Exception {
    /**
     * Only a message is kept; no cause is chained.
     */
    public WPNotReadyException(String message) {
        super(message);
    }
}
