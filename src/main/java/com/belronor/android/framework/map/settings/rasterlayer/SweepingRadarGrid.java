package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * The grid that the map draws over the radar round the current location.
 */
public enum SweepingRadarGrid {
    CIRCLE, DIAGONAL, NONE
}
