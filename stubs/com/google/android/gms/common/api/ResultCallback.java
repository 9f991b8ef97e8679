/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
