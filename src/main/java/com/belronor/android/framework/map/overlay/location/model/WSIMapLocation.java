package com.belronor.android.framework.map.overlay.location.model;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place that a map can show.
 */
public interface WSIMapLocation extends Parcelable {

    /** Whether the place is where the device is. */
    boolean isGPSLocation();

    LatLng getGeoCoordinates();
}
