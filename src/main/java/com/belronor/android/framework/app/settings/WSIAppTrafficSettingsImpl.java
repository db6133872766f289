/*
 * Adds traffic-map state to the video feed settings it extends. createParser pairs the inherited
 * videos parser with one that reads four ids from the TrafficLayers attributes, and both attach to
 * the same element. The layer ids are looked up only when asked, in whatever raster layer settings
 * the caller passes. The incidents id is resolved in the geodata settings given to the
 * constructor, which also hold its on or off state. The camera's zoom and point live in the shared
 * preferences under four keys.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.util.Pair;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.GPSLocation;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.Attributes;

/**
 * The traffic map's settings, read from the map config's "Traffic" element: its "TrafficLayers"
 * element names the layers ("flow", "flowAndRadar", "flowAndRoads") and the incident overlay
 * ("incidents"), and its "Videos" section, read as the videos settings read theirs, lists the
 * traffic videos. The incident overlay is a feature overlay of the traffic map's settings mode; the
 * camera is kept in the preferences.
 */
class WSIAppTrafficSettingsImpl extends WSIAppMrssSettingsImpl implements WSIAppTrafficSettings {

    private static final String KEY_ZOOM = "traffic_map_zoom";
    private static final String KEY_LATITUDE = "traffic_map_latitude";
    private static final String KEY_LONGITUDE = "traffic_map_longitude";
    private static final String KEY_AT_DEVICE = "traffic_map_at_device_location";

    /**
     * The settings manager passes the geodata settings of mode 2, the traffic mode, so toggling
     * incidents changes that mode's overlays.
     */
    private final WSIMapGeoDataOverlaySettings mGeoOverlaySettings;
    private String mFlowLayerId;
    private String mFlowAndRadarLayerId;
    private String mFlowAndRoadsLayerId;
    private String mIncidentsOverlayId;

    WSIAppTrafficSettingsImpl(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs,
            WSIMapGeoDataOverlaySettings geoOverlaySettings) {
        super(wsiApp, settingsManager, prefs);
        mGeoOverlaySettings = geoOverlaySettings;
    }

    @Override
    public Layer getTrafficFlowLayer(WSIMapRasterLayerOverlaySettings settings) {
        // The caller chooses which raster settings to search, such as those of the mode on top.
        return settings.getMapLayers().get(mFlowLayerId);
    }

    @Override
    public Layer getTrafficFlowAndRadarLayer(WSIMapRasterLayerOverlaySettings settings) {
        return settings.getMapLayers().get(mFlowAndRadarLayerId);
    }

    @Override
    public Layer getTrafficFlowAndRoadsLayer(WSIMapRasterLayerOverlaySettings settings) {
        return settings.getMapLayers().get(mFlowAndRoadsLayerId);
    }

    @Override
    public boolean isTrafficIncidentOverlayEnabled() {
        return mGeoOverlaySettings.isGeoOverlayEnabled(getIncidentsOverlay());
    }

    @Override
    public void setTrafficIncidentOverlayEnabled(boolean enabled) {
        mGeoOverlaySettings.setGeoOverlayEnabled(getIncidentsOverlay(), enabled, null);
    }

    @Override
    public float getMapZoomLevel() {
        return mPrefs.getFloat(KEY_ZOOM, 0f);
    }

    @Override
    public void saveMapZoomLevel(float zoom) {
        // apply writes in the background, but the preferences in memory change at once, so a read
        // right after sees the new zoom.
        mPrefs.edit().putFloat(KEY_ZOOM, zoom).apply();
    }

    @Override
    public Pair<LatLng, Boolean> getMapLatLng() {
        // Latitude alone is checked because saveMapLatLng writes both coordinates and the flag in
        // one edit.
        if (!mPrefs.contains(KEY_LATITUDE)) {
            return null;
        }
        // Coordinates are stored as the long bits of each double because the preferences have no
        // double type; doubleToLongBits and longBitsToDouble round-trip exactly.
        return new Pair<LatLng, Boolean>(new LatLng(Double.longBitsToDouble(mPrefs.getLong(KEY_LATITUDE, 0)),
                Double.longBitsToDouble(mPrefs.getLong(KEY_LONGITUDE, 0))), mPrefs.getBoolean(KEY_AT_DEVICE, false));
    }

    /** Keeps the point, and whether it is the device's place, as Find Me left it. */
    @Override
    public void saveMapLatLng(LatLng target) {
        // The device's place comes from the location settings; with none known, the saved flag is
        // false.
        final GPSLocation device = mSettingsManager.getSettings(WSIAppLocationsSettings.class).getGPSLocation();
        mPrefs.edit().putLong(KEY_LATITUDE, Double.doubleToLongBits(target.latitude))
                .putLong(KEY_LONGITUDE, Double.doubleToLongBits(target.longitude))
                .putBoolean(KEY_AT_DEVICE, device != null && target.equals(device.getGeoCoordinates())).apply();
    }

    private GeoOverlay getIncidentsOverlay() {
        return mGeoOverlaySettings.getGeoOverlays().getGeoOverlay(mIncidentsOverlayId);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        // Created once here and attached beside the layers parser; parseMapConfig calls
        // createParser on this object only once, though it is registered twice in mode 2, because
        // it drops the repeat.
        final WSIAppSettingsParser videosParser = super.createParser();
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "TrafficLayers";
            }

            @Override
            protected void onParseElementStart(Attributes attributes) {
                // Read in no namespace; an absent attribute leaves the id null.
                mFlowLayerId = attributes.getValue("", "flow");
                mFlowAndRadarLayerId = attributes.getValue("", "flowAndRadar");
                mFlowAndRoadsLayerId = attributes.getValue("", "flowAndRoads");
                mIncidentsOverlayId = attributes.getValue("", "incidents");
            }

            @Override
            protected void initSettingsElement(Element element) {
            }

            @Override
            public void attachTo(Element configRoot) {
                super.attachTo(configRoot);
                videosParser.attachTo(configRoot);
            }
        };
    }
}
