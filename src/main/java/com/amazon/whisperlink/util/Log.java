package com.amazon.whisperlink.util;

/**
 * The WhisperLink layer's logger, written to the Android log.
 */
public class Log {
    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        android.util.Log.d(tag, message, t);
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable t) {
        android.util.Log.i(tag, message, t);
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void warning(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
