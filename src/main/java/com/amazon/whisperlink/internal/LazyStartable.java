package com.amazon.whisperlink.internal;

/**
 * Something the registrar starts only when a connection asks for it. The registrar also waits
 * on this object until the started service has registered.
 */
public interface LazyStartable {
    String getId();

    String getApplicationId();

    /**
     * startAndWait calls this while holding this object's monitor and the launchingServices lock.
     */
    void startService();
}
