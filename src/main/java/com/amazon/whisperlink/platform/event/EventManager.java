/*
 * Fans each platform event out to a thread-safe list of listeners. Every send method wraps one
 * EventListener callback with the same arguments for each listener, and send runs it on each
 * listener in turn, on the caller's thread.
 */
package com.amazon.whisperlink.platform.event;

import com.amazon.whisperlink.platform.listener.EventListener;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers platform events to the registered listeners, in registration order. A listener that
 * throws is logged and does not keep the others from the event.
 */
public class EventManager {
    private static final String TAG = "EventManager";

    /**
     * Copy-on-write, so each send walks a snapshot. Listeners added or removed while an event is
     * being delivered take effect from the next event, and the list is read without locking.
     */
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    private interface Event {
        void deliver(EventListener listener);
    }

    public void registerListener(EventListener listener) {
        if (listener != null) {
            // Null is ignored, and a listener already present is not added again, so it gets each
            // event once.
            listeners.addIfAbsent(listener);
        }
    }

    public void deregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    private void send(String name, Event event) {
        Log.debug(TAG, "Sending " + name + " to " + listeners.size() + " listeners");
        for (EventListener listener : listeners) {
            try {
                event.deliver(listener);
            } catch (RuntimeException e) {
                Log.warning(TAG, "Listener failed on " + name, e);
            }
        }
    }

    public void sendOnStartedEvent() {
        send("started", EventListener::onStarted);
    }

    public void sendOnStoppingEvent() {
        send("stopping", EventListener::onStopping);
    }

    public void sendOnNetworkEvent(final NetworkStateSnapshot snapshot) {
        // The same snapshot object goes to every listener.
        send("network", listener -> listener.onNetworkEvent(snapshot));
    }

    public void sendOnSleepEvent() {
        send("sleep", EventListener::onSleep);
    }

    public void sendOnWakeUpEvent() {
        send("wakeUp", EventListener::onWakeUp);
    }

    public void sendSystemTimeChangedEvent() {
        send("systemTimeChanged", EventListener::onSystemTimeChanged);
    }

    public void sendCertificateChangedEvent() {
        send("certificateChanged", EventListener::onCertificateChanged);
    }

    public void sendAccountChangedEvent() {
        send("accountChanged", EventListener::onAccountChanged);
    }

    public void sendNameChangedEvent() {
        send("nameChanged", EventListener::onNameChanged);
    }
}
