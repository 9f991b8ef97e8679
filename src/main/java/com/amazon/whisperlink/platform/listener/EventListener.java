package com.amazon.whisperlink.platform.listener;

import com.amazon.whisperlink.util.NetworkStateSnapshot;

/**
 * Receives the platform events that {@link com.amazon.whisperlink.platform.PlatformManager}
 * forwards; a listener overrides the events it cares about.
 */
public interface EventListener {
    /**
     * Every callback defaults to doing nothing, so a listener implements only the events it needs
     * and adding an event does not break existing listeners.
     */
    default void onStarted() {
    }

    default void onStopping() {
    }

    default void onNetworkEvent(NetworkStateSnapshot snapshot) {
    }

    default void onSleep() {
    }

    default void onWakeUp() {
    }

    default void onSystemTimeChanged() {
    }

    default void onCertificateChanged() {
    }

    default void onAccountChanged() {
    }

    default void onNameChanged() {
    }
}
