package com.belronor.android.framework.utils;

import android.text.TextUtils;

import org.xml.sax.Attributes;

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

    public static long longValue(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The same as getBooleanValue. */
    public static boolean booleanValue(String value) {
        return getBooleanValue(value);
    }

    /** The attribute's value, or null when the element has none. */
    public static String stringValue(Attributes attributes, String name) {
        return attributes.getValue(name);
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
