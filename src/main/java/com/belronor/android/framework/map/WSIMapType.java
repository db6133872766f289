package com.belronor.android.framework.map;

/**
 * The base maps that the map can show, with the map type that Google Maps gives each.
 */
public enum WSIMapType {
    NORMAL(1), SATELLITE(2), HYBRID(4), TERRAIN(3);

    private final int mGoogleMapType;

    WSIMapType(int googleMapType) {
        mGoogleMapType = googleMapType;
    }

    public int getGoogleMapType() {
        return mGoogleMapType;
    }
}
