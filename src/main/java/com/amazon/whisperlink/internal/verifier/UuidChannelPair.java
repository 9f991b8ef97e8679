/*
 * Immutable key made of a device uuid and a channel, used in sets and maps. Two pairs are equal
 * only when both parts are equal, and toString joins them as uuid/channel.
 */
package com.amazon.whisperlink.internal.verifier;

/**
 * A device (by uuid) on one channel.
 */
public class UuidChannelPair {
    private final String uuid;
    private final String channel;

    public UuidChannelPair(String uuid, String channel) {
        this.uuid = uuid;
        this.channel = channel;
    }

    public String getUuid() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UuidChannelPair)) {
            return false;
        }
        UuidChannelPair pair = (UuidChannelPair) other;
        return uuid.equals(pair.uuid) && channel.equals(pair.channel);
    }

    @Override
    public int hashCode() {
        // Both parts must be non-null here and in equals.
        return uuid.hashCode() * 31 + channel.hashCode();
    }

    @Override
    public String toString() {
        return uuid + "/" + channel;
    }
}
