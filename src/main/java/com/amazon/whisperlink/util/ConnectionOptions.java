/*
 * Carries connection settings that a caller assembles with the nested Builder; build() copies
 * every builder field into a new ConnectionOptions and rejects any negative idle timeout other
 * than -1. The Boolean flags stay null when never set. That lets getDataChannelFilter pass only
 * the options that were actually chosen into a TransportFeaturesFilter, while the is...Requested
 * checks treat null as false. Read and connect timeouts can still be changed after building
 * through their setters; the other fields are fixed once built.
 */
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.transport.TransportFeatures;

public class ConnectionOptions {
    /**
     * Sentinel accepted by the constructor's check; every other negative idle timeout makes
     * build() throw.
     */
    private static final int NO_IDLE_TIMEOUT = -1;

    /**
     * The three Boolean fields are boxed so that null records "never set", which is kept apart
     * from an explicit false.
     */
    private Boolean dataChannel;
    private Boolean dataChannelReliability;
    private String communicationChannels;
    private Boolean directAppConnection;
    private int readTimeout;
    private int connectTimeout;
    private int idleTimeout;
    private Route directConnectionRoute;

    private ConnectionOptions(Builder builder) {
        dataChannel = builder.dataChannel;
        dataChannelReliability = builder.dataChannelReliability;
        communicationChannels = builder.communicationChannels;
        directAppConnection = builder.directAppConnection;
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        idleTimeout = builder.idleTimeout;
        directConnectionRoute = builder.directConnectionRoute;
        // Runs after every field is copied, so the builder's default of 0 passes. For example -1
        // passes and -5 throws IllegalArgumentException out of build().
        if (idleTimeout < 0 && idleTimeout != NO_IDLE_TIMEOUT) {
            throw new IllegalArgumentException("Invalid idle timeout value:" + idleTimeout);
        }
    }

    /**
     * Builds a fresh filter on each call and passes only flags that were set; an unset flag leaves
     * the filter builder's own default in place.
     */
    public TransportFeatures.TransportFeaturesFilter getDataChannelFilter() {
        TransportFeatures.TransportFeaturesFilter transportFilter;
        TransportFeatures.TransportFeaturesFilter.Builder builder = new TransportFeatures.TransportFeaturesFilter.Builder();
        if (dataChannel != null) {
            builder.dataChannel(dataChannel);
        }
        if (dataChannelReliability != null) {
            builder.dataChannelReliability(dataChannelReliability);
        }
        transportFilter = builder.build();
        return transportFilter;
    }

    public boolean isDataChannelRequested() {
        // Both null (never set) and false give false.
        return Boolean.TRUE.equals(this.dataChannel);
    }

    public boolean isDirectAppConnectionRequested() {
        return Boolean.TRUE.equals(this.directAppConnection);
    }

    public String getCommunicationChannels() {
        return communicationChannels;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Lets the timeout change after build(), unlike the non-timeout fields.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public Route getDirectConnectionRoute() {
        return directConnectionRoute;
    }

    /**
     * Fields start as null or 0 until set. Each setter returns this, so calls can be chained
     * before build(). One builder can build several options objects, each taking the field values
     * at that moment.
     */
    public static class Builder {
        private Boolean dataChannel;
        private Boolean dataChannelReliability;
        private Boolean directAppConnection;
        private String communicationChannels;
        private int readTimeout;
        private int connectTimeout;
        private int idleTimeout;
        private Route directConnectionRoute;

        public Builder dataChannel(boolean option) {
            dataChannel = option;
            return this;
        }

        public Builder dataChannelReliability(boolean option) {
            dataChannelReliability = option;
            return this;
        }

        public Builder directAppConnection(boolean option) {
            directAppConnection = option;
            return this;
        }

        /**
         * Stored as given, with no check against the CommunicationChannelsOptions constants.
         */
        public Builder communicationChannels(String communicateChannels) {
            this.communicationChannels = communicateChannels;
            return this;
        }

        /**
         * set read timeout
         *
         * @param timeout read timeout
         * @return Builder
         */
        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }


        /**
         * set connect timeout
         *
         * @param timeout connect timeout
         * @return Builder
         */
        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * Specify the time the connection should be kept open while idle.
         *
         * @param timeout idle timeout.
         *                'ConnectionOptions.NO_IDLE_TIMEOUT' to disable this timeout.
         * @return Builder
         */
        public Builder idleTimeout(int timeout) {
            this.idleTimeout = timeout;
            return this;
        }

        /**
         * Specify the route to be used for a direct connection.
         *
         * @param route Direct connection route.
         * @return Builder
         */
        public Builder directConnectionRoute(Route route) {
            this.directConnectionRoute = route;
            return this;
        }

        /**
         * Throws IllegalArgumentException when the idle timeout is below -1.
         */
        public ConnectionOptions build() {
            return new ConnectionOptions(this);
        }
    }

    /**
     * String constants meant as values for communicationChannels; nothing in this class reads
     * them.
     */
    public static class CommunicationChannelsOptions {
        public static final String ANY_CHANNEL = "ANY_CHANNEL";
        public static final String CLOUD = "cloud";
        public static final String LOCAL_NETWORK = "LOCAL_NETWORK";
        public static final String FILTERED_CHANNELS = "FILTERED_CHANNELS";
    }
}
