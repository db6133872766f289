/*
 * Turns a view-count period attribute into a constant; only the exact, case-sensitive strings
 * "all-time" and "trailing-week" match, and null or anything else gives UNDEFINED.
 */
package com.belronor.android.framework.app.rss;

public enum BrightcoveViewCountPeriod {
    ALL_TIME, TRAILING_WEEK, UNDEFINED;

    public static BrightcoveViewCountPeriod getPeriodFromString(String period) {
        if (period != null) {
            if ("all-time".equals(period)) {
                return ALL_TIME;
            }
            if ("trailing-week".equals(period)) {
                return TRAILING_WEEK;
            }
        }
        return UNDEFINED;
    }
}
