package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.service.Description;

import java.util.List;

/**
 * Persistent map from a device's services hash to the services it stands for. It is usable
 * between start() and stop().
 */
public interface HashServicesProvider {
    void start();

    /**
     * After stop() the other methods are outside the usable span until start() runs again.
     */
    void stop();

    /** @return the new entry's id, or a negative value when nothing was stored */
    long addHashServices(String hash, List<Description> services);

    int deleteHashServices(String hash);

    void countAndPurge(int purgeThreshold);

    List<Description> getServicesByHash(String hash);

    boolean hasHash(String hash);
}
