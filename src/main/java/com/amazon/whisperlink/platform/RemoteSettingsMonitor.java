package com.amazon.whisperlink.platform;

import java.util.Set;

/**
 * Settings that can be changed remotely, read by key within a namespace. A listener is told the
 * value when it is retrieved and again when it changes.
 */
public interface RemoteSettingsMonitor {
    /**
     * AppLocal is the only namespace.
     */
    enum Namespace {
        AppLocal
    }

    interface Listener {
        void onValueRetrieved(Namespace namespace, String key, String value);
    }

    /**
     * The same listener, namespace and key must be passed to deregisterListener to stop its
     * updates.
     */
    String getValue(Namespace namespace, String key, String defaultValue, Listener listener);

    void deregisterListener(Namespace namespace, String key, Listener listener);

    /**
     * @param value a setting such as {@code {"serviceIds": ["amzn.aiv.messaging"]}}
     * @return the service ids limited to one connection per remote device
     */
    Set<String> parseConnectionPolicyOnePerRemoteDevice(String value);
}
