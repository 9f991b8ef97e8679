/*
 * Holds one set of device callbacks per callback interface, with the interfaces fixed when the
 * registry is built. Adding, removing and listing all go through callbacksOf, which rejects any
 * interface not declared then, so the keys never change after construction. Every public method
 * synchronizes on the registry, and listing returns a copy so callers can iterate while others
 * change the registry.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The device callbacks registered per callback interface, for the interfaces a service declares.
 */
public class DeviceCallbackRegistry {
    private static final String TAG = "DeviceCallbackRegistry";

    private final Map<Class<?>, Set<DeviceCallback>> callbacks = new HashMap<Class<?>, Set<DeviceCallback>>();

    public DeviceCallbackRegistry(Class<?>[] callbackInterfaces) {
        // A null array declares no interfaces, so every add, remove and list then throws.
        if (callbackInterfaces != null) {
            for (Class<?> callbackInterface : callbackInterfaces) {
                callbacks.put(callbackInterface, new HashSet<DeviceCallback>());
            }
        }
    }

    /**
     * @throws IllegalArgumentException for a null callback or an undeclared interface
     */
    public synchronized void addDeviceCallback(Class<?> callbackInterface, DeviceCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }
        // Adding the same callback twice keeps a single entry, as judged by DeviceCallback's
        // equals.
        callbacksOf(callbackInterface).add(callback);
    }

    public synchronized void removeDeviceCallback(Class<?> callbackInterface, DeviceCallback callback) {
        callbacksOf(callbackInterface).remove(callback);
    }

    /**
     * Removes every callback whose service id names the application (or is the given id).
     */
    public synchronized void removeDeviceCallbacksByApp(String app) {
        if (app == null) {
            return;
        }
        for (Set<DeviceCallback> set : callbacks.values()) {
            // The iterator's remove is used because removing from the set directly during the loop
            // would break the iteration.
            for (Iterator<DeviceCallback> it = set.iterator(); it.hasNext();) {
                DeviceCallback callback = it.next();
                String sid = callback.getCallbackService() == null ? null : callback.getCallbackService().getSid();
                // The match is a substring test: app "com.example" removes a callback whose sid is
                // "com.example.player". Callbacks without a service or sid are kept.
                if (sid != null && sid.contains(app)) {
                    Log.debug(TAG, "Removing callback " + sid);
                    it.remove();
                }
            }
        }
    }

    /**
     * @return a copy of the callbacks registered for the interface
     */
    public synchronized Set<DeviceCallback> getDeviceCallbacks(Class<?> callbackInterface) {
        return new HashSet<DeviceCallback>(callbacksOf(callbackInterface));
    }

    public synchronized boolean hasDeviceCallback(Class<?> callbackInterface, DeviceCallback callback) {
        // Unlike the other methods, an undeclared interface gives false here instead of throwing.
        Set<DeviceCallback> set = callbacks.get(callbackInterface);
        return set != null && set.contains(callback);
    }

    private Set<DeviceCallback> callbacksOf(Class<?> callbackInterface) {
        Set<DeviceCallback> set = callbacks.get(callbackInterface);
        if (set == null) {
            throw new IllegalArgumentException("Callback interface not supported: " + callbackInterface);
        }
        return set;
    }
}
