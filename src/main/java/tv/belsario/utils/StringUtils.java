package tv.belsario.utils;

import java.util.Locale;

public class StringUtils {

    /**
     * The first maxLength characters of text ("" for null).
     */
    public static String subString(String text, int maxLength) {
        if (null == text) {
            return "";
        }
        // A negative maxLength makes substring throw.
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /**
     * Seconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String getDisplayTimeText(int seconds) {
        // Negative input shows as 0:00. Examples: 59 gives 0:59, 3725 gives 1:02:05.
        int s = Math.max(0, seconds);
        int hours = s / 3600;
        int minutes = (s % 3600) / 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, s % 60);
    }
}
