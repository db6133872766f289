package com.belronor.android.framework.map;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The app's map over a GoogleMap: its camera and markers, and whether the weather overlays show.
 */
public class WSIMap {

    private final GoogleMap mGoogleMap;
    private boolean mOverlaysVisible = true;

    WSIMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    public Marker addMarker(MarkerOptions options) {
        return mGoogleMap.addMarker(options);
    }

    public void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        mGoogleMap.animateCamera(update, durationMs, callback);
    }

    public CameraPosition getCameraPosition() {
        return mGoogleMap.getCameraPosition();
    }

    public float getMinZoomLevel() {
        return mGoogleMap.getMinZoomLevel();
    }

    /** The map keeps the padding free of its controls and centres the camera inside it. */
    public void setMapPadding(int left, int top, int right, int bottom) {
        mGoogleMap.setPadding(left, top, right, bottom);
    }

    public void setMapOverlaysVisibility(boolean visible) {
        mOverlaysVisible = visible;
    }

    public boolean isMapOverlaysVisible() {
        return mOverlaysVisible;
    }

    /**
     * Closes the callout of a tapped overlay feature. The map shows no overlay features yet, so no
     * callout is open.
     */
    public void dismissMapGeoCallout(boolean animate) {
    }

    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        mGoogleMap.setInfoWindowAdapter(adapter);
    }

    public void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
        mGoogleMap.setOnMarkerDragListener(listener);
    }
}
