/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.common.api;

/**
 * The outcome of an API call.
 */
public interface Result {
    Status getStatus();
}
