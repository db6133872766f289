package com.belronor.android.framework.app.ui.fragment;

import com.belronor.android.framework.map.WSIMapView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * The activity that holds the app's one map view and lends it to the screens that show a map.
 */
public interface WSIMapViewHolder {

    /**
     * @param settingsMode the settings mode whose map settings the view shows
     * @param applySettings whether the view takes up the mode's map settings anew
     */
    WSIMapView getMapView(int settingsMode, boolean applySettings) throws GooglePlayServicesNotAvailableException;

    /** Tells the user that the map can not show, by the error code of Google Play services. */
    void handleGooglePlayServicesError(int errorCode);
}
