package com.belronor.android.framework.app.settings;

import android.util.Pair;

import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.google.android.gms.maps.model.LatLng;

/**
 * The traffic map's settings: its layers, its incident overlay, the camera it was left at, and its
 * videos, which are the videos settings of the traffic map's settings mode.
 */
public interface WSIAppTrafficSettings extends WSIAppMrssSettings {

    /** The layer of traffic flow alone, among the layers of the settings. */
    Layer getTrafficFlowLayer(WSIMapRasterLayerOverlaySettings settings);

    /** The layer of traffic flow over the radar. */
    Layer getTrafficFlowAndRadarLayer(WSIMapRasterLayerOverlaySettings settings);

    /** The layer of traffic flow over the road weather. */
    Layer getTrafficFlowAndRoadsLayer(WSIMapRasterLayerOverlaySettings settings);

    boolean isTrafficIncidentOverlayEnabled();

    void setTrafficIncidentOverlayEnabled(boolean enabled);

    /** The zoom the traffic map was left at; 0 when none was saved. */
    float getMapZoomLevel();

    void saveMapZoomLevel(float zoom);

    /**
     * The point the traffic map was left at, and whether it was the device's place; null when none
     * was saved.
     */
    Pair<LatLng, Boolean> getMapLatLng();

    void saveMapLatLng(LatLng target);
}
