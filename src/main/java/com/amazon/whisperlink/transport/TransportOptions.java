/*
 * Immutable holder of a route and two timeouts, filled in through its builder. build copies the
 * builder's fields, so later builder calls do not change an instance already built.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.service.Route;

/**
 * How to open an external transport: the route to the peer and the connect and read timeouts in
 * milliseconds (0 means none).
 */
public class TransportOptions {
    private final Route connInfo;
    private final int connectTimeout;
    private final int readTimeout;

    private TransportOptions(Builder builder) {
        this.connInfo = builder.connInfo;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public Route getConnInfo() {
        return connInfo;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static class Builder {
        private Route connInfo;
        /**
         * Left unset, both timeouts are 0, so a built instance has no timeout.
         */
        private int connectTimeout;
        private int readTimeout;

        public Builder connInfo(Route route) {
            this.connInfo = route;
            return this;
        }

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        /**
         * No check is made here: a null route or negative timeouts pass through unchanged.
         */
        public TransportOptions build() {
            return new TransportOptions(this);
        }
    }
}
