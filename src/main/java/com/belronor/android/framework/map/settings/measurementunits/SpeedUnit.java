package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Units that wind speeds are shown in.
 */
public enum SpeedUnit {
    KNOTS, MPH, KPH
}
