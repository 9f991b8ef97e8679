package com.amazon.whisperlink.transport;

/**
 * A plug-in's factory of communication channels.
 */
public interface ComChannelFactoryFactory {
    /**
     * Returns an array, so one plug-in can supply several channel factories.
     */
    TCommunicationChannelFactory[] createFactories();
}
