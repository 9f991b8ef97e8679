/*
 * Describes a channel's features and matches them against a filter made with the nested builder.
 * compareTo orders by priority alone, while satisfiesFilter checks only the two data-channel
 * flags. Unset fields default to the lowest priority, no data channel and reliable.
 */
package com.amazon.whisperlink.transport;

/**
 * What a channel offers: its priority (a lower value is preferred) and whether it can carry a
 * data channel, reliable or not.
 */
public class TransportFeatures implements Comparable<TransportFeatures> {
    /**
     * Stays Integer.MAX_VALUE until setPriority is called, so a channel given no priority sorts
     * last.
     */
    private int priority = Integer.MAX_VALUE;
    private boolean dataChannelSupport;
    private boolean dataChannelReliabilitySupport = true;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public TransportFeatures setDataChannelSupport(boolean support) {
        this.dataChannelSupport = support;
        return this;
    }

    public TransportFeatures setDataChannelReliabilitySupport(boolean support) {
        this.dataChannelReliabilitySupport = support;
        return this;
    }

    @Override
    public int compareTo(TransportFeatures other) {
        // A null other counts as MAX_VALUE: priority 5 against null gives a negative result, so
        // null sorts after it, and two unset features compare equal.
        return Integer.compare(priority, other == null ? Integer.MAX_VALUE : other.priority);
    }

    /**
     * @return true when every requirement set in the filter is met
     */
    public boolean satisfiesFilter(TransportFeaturesFilter filter) {
        // A null requirement is skipped; for example, a filter requiring dataChannel true rejects
        // features left at the default false.
        if (filter.dataChannel != null && filter.dataChannel != dataChannelSupport) {
            return false;
        }
        return filter.dataChannelReliability == null || filter.dataChannelReliability == dataChannelReliabilitySupport;
    }

    /**
     * Requirements on a channel; an unset requirement accepts any channel.
     */
    public static class TransportFeaturesFilter {
        /**
         * Boolean rather than boolean so that null can mean the builder never set this
         * requirement.
         */
        private final Boolean dataChannel;
        private final Boolean dataChannelReliability;

        private TransportFeaturesFilter(Builder builder) {
            this.dataChannel = builder.dataChannel;
            this.dataChannelReliability = builder.dataChannelReliability;
        }

        public static class Builder {
            private Boolean dataChannel;
            private Boolean dataChannelReliability;

            public Builder dataChannel(boolean dataChannel) {
                this.dataChannel = dataChannel;
                return this;
            }

            public Builder dataChannelReliability(boolean reliability) {
                this.dataChannelReliability = reliability;
                return this;
            }

            public TransportFeaturesFilter build() {
                return new TransportFeaturesFilter(this);
            }
        }
    }
}
