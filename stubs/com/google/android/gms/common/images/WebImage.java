/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * An image by its URL, with its size when known (0 otherwise).
 */
public class WebImage {

    private final Uri url;
    private final int width;
    private final int height;

    /**
     * No null-URL or negative-size check, unlike Play services.
     */
    public WebImage(Uri url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Uri getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
