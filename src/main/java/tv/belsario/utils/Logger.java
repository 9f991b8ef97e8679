package tv.belsario.utils;

import android.util.Log;

/**
 * The SDK's log. Everything goes to android.util.Log under the caller's tag, filtered by one
 * level: NONE logs nothing, INFO logs info, warnings and errors, VERBOSE logs everything.
 */
public class Logger {

    public enum TYPE {
        NONE,
        INFO,
        VERBOSE
    }

    /**
     * Volatile so a level change is seen by every thread without locking.
     */
    private static volatile TYPE logLevel = TYPE.INFO;

    public static TYPE getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(TYPE level) {
        // A null level turns logging off instead of throwing.
        logLevel = null == level ? TYPE.NONE : level;
    }

    public static void v(String tag, String msg) {
        // Verbose and debug lines appear only at VERBOSE.
        if (logLevel == TYPE.VERBOSE) {
            // String.valueOf turns a null message into "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel == TYPE.VERBOSE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel != TYPE.NONE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel != TYPE.NONE) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel != TYPE.NONE) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Marks a place that should never be reached: logs the caller's stack.
     */
    public static void wtf() {
        if (logLevel != TYPE.NONE) {
            // The new Throwable carries the stack of this call, so the log shows who reached it.
            Log.e("Belsario", "Unexpected state", new Throwable());
        }
    }
}
