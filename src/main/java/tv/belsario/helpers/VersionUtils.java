/*
 * Decides whether a dotted version reaches a minimum version. It parses both strings into integer
 * arrays and compares them part by part, counting missing trailing parts as zero.
 */
package tv.belsario.helpers;

/**
 * Compares dotted version strings ("4.1.0" against "4.0") number by number.
 */
public class VersionUtils {

    /**
     * @throws IllegalArgumentException when either version is empty or not made of numbers
     */
    public static boolean isVersionAtLeast(String version, String minVersion) {
        // Both strings are parsed before the loop, so a null, blank or non-numeric argument throws
        // even if the other argument would already decide the result.
        int[] v = parse(version);
        int[] min = parse(minVersion);
        // The loop runs to the longer length. For example, "4.1.0" against "4.0" compares [4,1,0]
        // with [4,0,0] and returns true at index 1, because 1 > 0.
        for (int i = 0; i < Math.max(v.length, min.length); i++) {
            int a = i < v.length ? v[i] : 0;
            int b = i < min.length ? min[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        // All parts were equal, as with "4.0" against "4.0.0", so an equal version counts as at
        // least the minimum.
        return true;
    }

    private static int[] parse(String version) {
        if (null == version || version.trim().isEmpty()) {
            throw new IllegalArgumentException("No version");
        }
        // The string is split on literal dots after trimming. "4..1" gives an empty part, whose
        // parse fails and is rethrown below.
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                numbers[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not a version: " + version, e);
            }
        }
        return numbers;
    }
}
