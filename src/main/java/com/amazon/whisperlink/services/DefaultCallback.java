package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.Security;

/**
 * Base of the callback servers. Until the registrar has registered it, its description is the
 * request: a hidden callback, version 1, without encryption; afterwards it is the registered one.
 */
public abstract class DefaultCallback extends DefaultProcessor implements WPCallback {
    /**
     * Volatile because it is written by handleCallbackRegistered and read elsewhere without a
     * lock. getDescription reads it once, so its null check and use see the same value.
     */
    private volatile DeviceCallback registeredCallback;

    @Override
    public Description getDescription() {
        DeviceCallback callback = registeredCallback;
        if (callback != null) {
            return callback.getCallbackService();
        }
        // A new request is built on every call, so changes made to a returned request are not
        // kept.
        Description request = new Description();
        request.setAccessLevel(AccessLevel.HIDDEN.getValue());
        request.setVersion((short) 1);
        request.setSecurity(Security.NO_ENCRYPTION.getValue());
        return request;
    }

    @Override
    public String getCallbackPrefix() {
        return null;
    }

    @Override
    public void handleCallbackRegistered(DeviceCallback callback) {
        this.registeredCallback = callback;
    }

    @Override
    public DeviceCallback getRegisteredCallback() {
        return registeredCallback;
    }
}
