package com.belronor.android.framework.app.weather;

import java.util.Date;

/**
 * A lightning strike near the user: where, how far and when.
 */
public interface LightningInfo extends Comparable<LightningInfo> {

    double getLatitude();

    double getLongitude();

    float getDistanceMiles();

    Date getValidDateUtc();
}
