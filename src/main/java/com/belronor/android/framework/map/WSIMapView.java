package com.belronor.android.framework.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;

/**
 * The app's one map view, which the screens that show a map borrow in turn. While started it
 * follows the current location, unless the locations settings say the camera stays.
 */
public class WSIMapView extends FrameLayout implements CurrentLocationChangeListener {

    private final WSIMap mWSIMap;
    private final WSIAppLocationsSettings mLocationsSettings;

    public WSIMapView(Context context) {
        super(context);
        final MapView mapView = new MapView(context);
        addView(mapView);
        mWSIMap = new WSIMap(mapView.getMap());
        mLocationsSettings = ((WSIApp) context.getApplicationContext()).getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class);
    }

    public WSIMap getWSIMap() {
        return mWSIMap;
    }

    public void onStart() {
        mLocationsSettings.registerCurrentLocationChangeListener(this, false);
    }

    /** The map draws nothing of its own between resume and pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        mLocationsSettings.unregisterCurrentLocationChangeListener(this);
    }

    @Override
    public void onCurrentLocationChanged(Location currentLocation) {
        if (currentLocation != null && mLocationsSettings.isUpdateMapCameraPossition()) {
            mWSIMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation.getGeoPoint(),
                    mWSIMap.getCameraPosition().zoom), 1, null);
        }
    }
}
