package com.belronor.android.framework.utils;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Helpers for showing dates and times.
 */
public final class DateTimeHelper {

    private DateTimeHelper() {
    }

    /** The date pattern of the 12- or the 24-hour clock, as the device shows time. */
    public static String chooseFormat(int pattern12hRes, int pattern24hRes, Context context) {
        return context.getString(DateFormat.is24HourFormat(context) ? pattern24hRes : pattern12hRes);
    }
}
