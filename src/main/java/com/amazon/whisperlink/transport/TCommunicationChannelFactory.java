package com.amazon.whisperlink.transport;

/**
 * A communication channel (memory, object cache, inet, udp, bt ...): its id, whether routes
 * over it are advertised, its life cycle and its features. Channels order by their features, so
 * a sorted set of factories starts with the preferred one.
 */
public interface TCommunicationChannelFactory extends Comparable<TCommunicationChannelFactory> {
    String getCommunicationChannelId();

    boolean isDiscoverable();

    void start();

    void stop();

    /**
     * Feature values drive compareTo, so changing them changes which factory sorts first.
     */
    TransportFeatures getTransportFeatures();
}
