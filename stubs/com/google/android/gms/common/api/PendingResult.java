/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result handed to its callback on the main thread.
 */
public class PendingResult<R extends Result> {

    private final R result;

    /**
     * There is no await or cancel here, unlike the library's.
     */
    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
