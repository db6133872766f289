package com.belronor.android.framework.app.settings.location;

import android.os.Parcel;

/**
 * The place where the device is.
 */
public class GPSLocation extends Location {

    protected GPSLocation(Parcel in) {
        super(in);
    }

    @Override
    public boolean isGPSLocation() {
        return true;
    }

    @Override
    public GPSLocation asGPSLocation() {
        return this;
    }
}
