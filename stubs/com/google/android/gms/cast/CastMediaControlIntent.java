/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.cast;

/**
 * MediaRouter control categories of Cast receivers.
 */
public final class CastMediaControlIntent {

    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    /**
     * The category of routes that can run the receiver app with this id.
     */
    public static String categoryForCast(String applicationId) {
        if (null == applicationId) {
            throw new IllegalArgumentException("applicationId is null");
        }
        return CATEGORY_CAST + "/" + applicationId.toUpperCase(java.util.Locale.US);
    }
}
