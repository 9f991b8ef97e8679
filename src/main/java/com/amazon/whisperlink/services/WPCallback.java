package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.DeviceCallback;

/**
 * A processor served as a callback: the registrar gives it a callback id (and with it its
 * address) when its server starts.
 */
public interface WPCallback extends WPProcessor {
    /** An optional suffix for the callback's registered name; null or empty for none. */
    String getCallbackPrefix();

    /**
     * Receives the callback the registrar returned. register() and findProcessor(String) later
     * read it back through getRegisteredCallback.
     */
    void handleCallbackRegistered(DeviceCallback callback);

    /**
     * Null until registration. findProcessor(String) skips the callback while this is null.
     */
    DeviceCallback getRegisteredCallback();
}
