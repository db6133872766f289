package com.belronor.android.framework.app.settings.location;

/**
 * A saved place pinned to an exact point: the place's names at the point the user chose.
 */
public class PreciseLocation extends Location {

    public PreciseLocation(Location base, double latitude, double longitude) {
        super(base.getLocationId().getId(), base.getCity(), latitude, longitude, base.getStateName(),
                base.getStateAbbreviation(), base.getCountryName(), base.getCountyName(), base.getZipCode(),
                base.getLocationId().getAlias(), base.isDefaultLocation());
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
