package com.belronor.android.framework.app.settings.location;

/**
 * Hears a lookup of the device's place: it starts, then ends with a place or without one. Called on
 * the UI thread; isGPSSelected tells whether the device's place is the current location.
 */
public interface GPSLocationStateListener {

    void onGPSLocationPreGet(boolean isGPSSelected);

    void onGPSLocationFailedObtain(boolean isGPSSelected);

    void onGPSLocationObtained(boolean isGPSSelected);
}
