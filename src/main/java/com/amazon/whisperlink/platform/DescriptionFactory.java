package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.internal.LazyStartableServiceDescription;

/**
 * Turns the declared parameters of a service into a service the registrar can start on demand.
 */
public interface DescriptionFactory {
    /**
     * Only builds the description. Starting the service is left to whoever holds the result.
     */
    LazyStartableServiceDescription createLazyStartableServiceDescription(ServiceDescriptionParameters parameters);
}
