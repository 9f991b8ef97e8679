package com.amazon.whisperplay;

/**
 * Read access to the local instance's identity.
 */
public interface About {
    /**
     * This retrieves the UUID that is in use by the local WhisperPlay instance.
     *
     * This ID can only be retrieved after the initialization of WhisperPlay is complete.
     *
     * @return UUID of the local WP instance
     */
    String getUuid() throws WPNotReadyException;
}
