package com.belronor.android.framework.app.rss;

/**
 * How the items of several feeds are listed: one tab a feed, interleaved, or one after another.
 */
public enum RSSPresentationType {
    TABBED, INTERLEAVED, UNSORTED;

    /** The type of that name in any case; UNSORTED for an unknown or missing name. */
    public static RSSPresentationType fromName(String name) {
        for (RSSPresentationType type : values()) {
            if (type.name().equalsIgnoreCase(name == null ? null : name.trim())) {
                return type;
            }
        }
        return UNSORTED;
    }
}
