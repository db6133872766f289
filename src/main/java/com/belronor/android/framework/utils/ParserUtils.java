package com.belronor.android.framework.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Lenient conversions of the text that the config, feeds and pushes carry: a value that can not be
 * read gives the default.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    public static int intValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float floatValue(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** "true" in any case, or "1", is true; anything else, null included, is false. */
    public static boolean getBooleanValue(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** Null when the text is empty or does not match the format. */
    public static Date dateValue(String value, DateFormat format) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
