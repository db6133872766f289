package com.belronor.android.framework.map;

import com.belronor.android.framework.map.overlay.location.WSILocationBasedOverlayFeature;
import com.belronor.android.framework.map.settings.AbstractWSIMapSettings;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.SweepingRadarGrid;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welbetro.android.weather.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The app's map over a GoogleMap: its camera and markers, the pin of the current location, and
 * what the map settings it was given say: the base map, the weather layer, the sweeping radar grid,
 * the feature overlays and the overlays round the current location. It hears each change of those
 * settings. Nothing is fetched: the map holds what it would draw.
 */
public class WSIMap implements AbstractWSIMapSettings.ChangeListener {

    private final GoogleMap mGoogleMap;
    private boolean mOverlaysVisible = true;
    private boolean mLocationPinVisible = true;
    private Marker mLocationPin;
    private WSIMapRasterLayerOverlaySettings mRasterLayerSettings;
    private WSIMapGeoDataOverlaySettings mGeoOverlaySettings;
    private WSIMapSkinSettings mSkinSettings;
    private WSIAppMapLocationBasedOverlaySettingsImpl mLocationBasedOverlaySettings;
    private Layer mCurrentLayer;
    private SweepingRadarGrid mSweepingRadarGrid = SweepingRadarGrid.NONE;
    private List<GeoOverlay> mGeoOverlays = Collections.emptyList();
    private final Set<WSILocationBasedOverlayFeature> mLocationBasedOverlays =
            EnumSet.noneOf(WSILocationBasedOverlayFeature.class);

    WSIMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    /** Shows what the settings say, now and at each change, in place of the settings given before. */
    void applySettings(WSIMapRasterLayerOverlaySettings rasterLayers, WSIMapGeoDataOverlaySettings geoOverlays,
            WSIMapSkinSettings skin, WSIAppMapLocationBasedOverlaySettingsImpl locationBasedOverlays) {
        for (AbstractWSIMapSettings settings : new AbstractWSIMapSettings[] {mRasterLayerSettings, mGeoOverlaySettings,
                mSkinSettings, mLocationBasedOverlaySettings}) {
            if (settings != null) {
                settings.removeChangeListener(this);
            }
        }
        mRasterLayerSettings = rasterLayers;
        mGeoOverlaySettings = geoOverlays;
        mSkinSettings = skin;
        mLocationBasedOverlaySettings = locationBasedOverlays;
        for (AbstractWSIMapSettings settings : new AbstractWSIMapSettings[] {rasterLayers, geoOverlays, skin,
                locationBasedOverlays}) {
            settings.addChangeListener(this);
        }
        onMapSettingsChanged();
    }

    @Override
    public void onMapSettingsChanged() {
        mCurrentLayer = mRasterLayerSettings.getCurrentLayer();
        mSweepingRadarGrid = mRasterLayerSettings.getCurrentSweepingRadarGrid();
        final List<GeoOverlay> shown = new ArrayList<GeoOverlay>();
        for (String id : mGeoOverlaySettings.getGeoOverlays().getAllGeoOverlayIdentifiers()) {
            final GeoOverlay overlay = mGeoOverlaySettings.getGeoOverlays().getGeoOverlay(id);
            if (mGeoOverlaySettings.isGeoOverlayEnabled(overlay)) {
                shown.add(overlay);
            }
        }
        mGeoOverlays = shown;
        mGoogleMap.setMapType(mSkinSettings.getMapViewType().getGoogleMapType());
        mLocationBasedOverlays.clear();
        for (WSILocationBasedOverlayFeature feature : WSILocationBasedOverlayFeature.values()) {
            if (mLocationBasedOverlaySettings.isFeatureEnabled(feature)) {
                mLocationBasedOverlays.add(feature);
            }
        }
    }

    /** The weather layer shown, or null. */
    public Layer getCurrentLayer() {
        return mCurrentLayer;
    }

    public SweepingRadarGrid getSweepingRadarGrid() {
        return mSweepingRadarGrid;
    }

    /** The feature overlays shown, in the config's order. */
    public List<GeoOverlay> getGeoOverlays() {
        return mGeoOverlays;
    }

    /** The overlays drawn round the current location's pin. */
    public Set<WSILocationBasedOverlayFeature> getLocationBasedOverlays() {
        return mLocationBasedOverlays;
    }

    /** The base map shown, as Google Maps numbers it. */
    public int getMapType() {
        return mGoogleMap.getMapType();
    }

    /** Puts the current location's pin at the point. */
    void setLocationPinPosition(LatLng position) {
        if (mLocationPin == null) {
            mLocationPin = mGoogleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.currently_selected_location)));
        } else {
            mLocationPin.setPosition(position);
        }
        mLocationPin.setVisible(mLocationPinVisible && mOverlaysVisible);
    }

    /** The current location's pin, or null while no location is known. */
    public Marker getLocationPin() {
        return mLocationPin;
    }

    /** Shows or hides the current location's pin, which shows only with the overlays. */
    public void setMapLocationPinVisibility(boolean visible) {
        mLocationPinVisible = visible;
        if (mLocationPin != null) {
            mLocationPin.setVisible(mLocationPinVisible && mOverlaysVisible);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return mGoogleMap.addMarker(options);
    }

    public void animateCamera(CameraUpdate update) {
        mGoogleMap.animateCamera(update, 1, null);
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

    /** Shows or hides the weather layer, the overlays and the current location's pin. */
    public void setMapOverlaysVisibility(boolean visible) {
        mOverlaysVisible = visible;
        setMapLocationPinVisibility(mLocationPinVisible);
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
