package com.belronor.android.framework.app.weather;

/**
 * A headline that the station sends at will.
 */
public interface AdHocInfo extends Comparable<AdHocInfo> {

    String getMessage();

    String getUniqueID();

    /** The name of the headline's icon drawable, or null. */
    String getIconName();

    /** When the headline stops showing, in UTC milliseconds. */
    long getExpirationTimeUtc();

    /** 99 or less is high. */
    int getPriority();
}
