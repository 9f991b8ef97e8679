package com.amazon.whisperplay.hosting;

/**
 * Told when a hosted service starts and stops serving.
 */
public interface ServiceListener {
    void serviceStarted();

    void serviceStopped();
}
