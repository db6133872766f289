package com.belronor.android.framework.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;

/**
 * The app's one map view, which the screens that show a map borrow in turn, each with the map
 * settings of its settings mode. While started it keeps the pin at the current location and follows
 * it, unless the locations settings say the camera stays.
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

    /** Shows the map settings of the settings mode, and the current location. */
    public void applySettings(int settingsMode) {
        final WSIAppSettingsManager settingsManager = ((WSIApp) getContext().getApplicationContext()).getSettingsManager();
        mWSIMap.applySettings(settingsManager.getSettings(settingsMode, WSIMapRasterLayerOverlaySettings.class),
                settingsManager.getSettings(settingsMode, WSIMapGeoDataOverlaySettings.class),
                settingsManager.getSettings(WSIMapSkinSettings.class),
                settingsManager.getSettings(WSIAppMapLocationBasedOverlaySettingsImpl.class));
        onCurrentLocationChanged(mLocationsSettings.getCurrentLocation());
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
        if (currentLocation == null) {
            return;
        }
        mWSIMap.setLocationPinPosition(currentLocation.getGeoPoint());
        if (mLocationsSettings.isUpdateMapCameraPossition()) {
            mWSIMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation.getGeoPoint(),
                    mWSIMap.getCameraPosition().zoom), 1, null);
        }
    }
}
