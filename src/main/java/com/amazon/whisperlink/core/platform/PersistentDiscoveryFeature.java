package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.platform.HashServicesProvider;
import com.amazon.whisperlink.platform.PlatformFeature;

/**
 * The platform keeps the services behind each seen services hash across runs, so a device whose
 * hash is known does not have to be asked for its services again.
 */
public interface PersistentDiscoveryFeature extends PlatformFeature {
    /**
     * Returns the provider that holds those hashes and their services.
     */
    HashServicesProvider getHashServicesProvider();
}
