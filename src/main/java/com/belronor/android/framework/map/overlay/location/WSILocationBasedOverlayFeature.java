package com.belronor.android.framework.map.overlay.location;

/**
 * What the map can draw around the current location: RINGS are distance rings round its pin.
 */
public enum WSILocationBasedOverlayFeature {
    RINGS
}
