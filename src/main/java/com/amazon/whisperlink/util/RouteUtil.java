package com.amazon.whisperlink.util;

import android.net.Uri;

/**
 * Reads values carried in a route's URI.
 */
public class RouteUtil {
    private static final String SSID_PARAMETER = "ssid";

    private RouteUtil() {
    }

    /**
     * @return the "ssid" query parameter of the route URI, or null when absent
     */
    public static String getSsidFromUri(String uri) {
        // Null or empty input gives null without parsing.
        if (StringUtil.isEmpty(uri)) {
            return null;
        }
        // getQueryParameter returns the decoded value, or null when the parameter is missing.
        return Uri.parse(uri).getQueryParameter(SSID_PARAMETER);
    }
}
