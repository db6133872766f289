package com.belronor.android.framework.app.settings.location;

/**
 * Hears which location the app shows now. Called on the UI thread; the location may be null.
 */
public interface CurrentLocationChangeListener {

    void onCurrentLocationChanged(Location currentLocation);
}
