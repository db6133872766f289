package com.belronor.android.framework.utils;

/**
 * Null-safe comparisons.
 */
public final class ObjUtils {

    private ObjUtils() {
    }

    /** Compares two strings; null comes before any string. */
    public static int compareTo(String first, String second) {
        if (first == null) {
            return second == null ? 0 : -1;
        }
        return second == null ? 1 : first.compareTo(second);
    }
}
