package com.amazon.whisperlink.util;

/**
 * The device lacks what a component needs (for example a Bluetooth adapter).
 */
public class NotSupportedException extends Exception {
    /**
     * Checked, so callers must catch or declare it.
     */
    public NotSupportedException(String message) {
        super(message);
    }
}
