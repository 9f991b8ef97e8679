package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.platform.authentication.DeviceAuthenticationRecord;

import java.util.Map;

/**
 * Stores the authentication record of each known remote device, keyed by its uuid.
 */
public interface AuthDataStorageProvider {
    /**
     * Each mutator reports its outcome as a boolean. How an existing or missing uuid is handled is
     * left to each implementation.
     */
    boolean addRecord(String uuid, DeviceAuthenticationRecord record);

    boolean replaceRecord(String uuid, DeviceAuthenticationRecord record);

    boolean removeRecord(String uuid);

    boolean isStarted();

    void start();

    void stop();

    Map<String, DeviceAuthenticationRecord> getAllEntries();
}
