/*
 * Tracks open client connections in one shared instance, created on first use, and tells every
 * connection still tracked that its authentication is lost when the account changes. The manager
 * registers itself as the platform's account-change listener the first time a connection is
 * tracked. startTracking and stopTracking change the set under this object's lock. accountChanged
 * copies the set under that lock and then notifies each copied connection without holding it.
 */
package com.amazon.whisperlink.impl;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.listener.AccountChangeListener;
import com.amazon.whisperlink.thrift.ConnectionV2;
import com.amazon.whisperlink.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of the open client connections so that a change of account, which invalidates
 * their authentication, reaches every one of them.
 */
public class ConnectionManager implements AccountChangeListener {
    private static final String TAG = "ConnectionManager";
    private static ConnectionManager instance;

    /**
     * Weak keys let a connection that nothing else refers to leave the set without a stopTracking
     * call. WeakHashMap is not synchronized, so every access here holds this object's lock.
     */
    private final Set<ConnectionV2<?>> connections =
            Collections.newSetFromMap(new WeakHashMap<ConnectionV2<?>, Boolean>());
    /**
     * Set only after a successful registration, so the listener is added once. If no platform
     * manager exists yet, each later startTracking tries again.
     */
    private boolean listening;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public synchronized void startTracking(ConnectionV2<?> connection) {
        if (!listening && PlatformManager.getPlatformManager() != null) {
            PlatformManager.getPlatformManager().registerListener(this);
            listening = true;
        }
        connections.add(connection);
    }

    public synchronized void stopTracking(ConnectionV2<?> connection) {
        connections.remove(connection);
    }

    @Override
    public void accountChanged() {
        ConnectionV2<?>[] tracked;
        synchronized (this) {
            // The copy lets onEvent run without this lock held, and the set can change while
            // connections are being notified.
            tracked = connections.toArray(new ConnectionV2<?>[0]);
        }
        Log.debug(TAG, "Account changed; notifying " + tracked.length + " connections");
        for (ConnectionV2<?> connection : tracked) {
            connection.onEvent(ConnectionV2.ConnectionEvent.AUTHENTICATION_LOST);
        }
    }
}
