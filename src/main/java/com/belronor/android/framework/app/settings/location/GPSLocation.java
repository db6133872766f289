package com.belronor.android.framework.app.settings.location;

/**
 * The place where the device is: the named place that the search service finds nearest to a
 * fix, at the fix's coordinates.
 */
public class GPSLocation extends Location {

    public GPSLocation(Location base, double latitude, double longitude) {
        super(base.getLocationId().getId(), base.getCity(), latitude, longitude, base.getStateName(),
                base.getStateAbbreviation(), base.getCountryName(), base.getCountyName(), base.getZipCode(),
                base.getLocationId().getAlias(), base.isDefaultLocation());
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
