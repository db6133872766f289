package com.belronor.android.framework.utils;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Helpers for the values that the services send.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * The time zone of a place from its standard-time offset in hours, an hour later while daylight
     * saving time is in effect: -5 with DST gives UTC-4.
     */
    public static TimeZone getTimeZone(float offsetHours, boolean daylightSavings) {
        final int offsetMs = Math.round((offsetHours + (daylightSavings ? 1 : 0)) * 60 * 60 * 1000);
        return new SimpleTimeZone(offsetMs, "GMT" + (offsetMs < 0 ? "" : "+") + offsetMs / (60 * 1000));
    }

    /** The part of the total, from 0 to 1; 0 when the total is 0. */
    public static float getRatio(int part, int total) {
        return total == 0 ? 0 : (float) part / total;
    }

    /** The ratio in whole percents, rounded, without the sign: 0.5 gives "50". */
    public static String formatFloatToPercents(float ratio) {
        return String.valueOf(Math.round(ratio * 100));
    }
}
