/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.common.api;

/**
 * Success or failure of an API call, with a message on failure.
 */
public class Status implements Result {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_CONNECTED = 4;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Only 0 succeeds here; Play services also counts negative codes.
     */
    public boolean isSuccess() {
        return CODE_SUCCESS == statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{" + statusCode + ", " + statusMessage + "}";
    }
}
