package com.belronor.android.framework.app.settings.location;

import android.os.Parcel;

/**
 * A saved place pinned to an exact point.
 */
public class PreciseLocation extends Location {

    protected PreciseLocation(Parcel in) {
        super(in);
    }

    @Override
    public boolean isPreciseLocation() {
        return true;
    }

    @Override
    public PreciseLocation asPreciseLocation() {
        return this;
    }
}
