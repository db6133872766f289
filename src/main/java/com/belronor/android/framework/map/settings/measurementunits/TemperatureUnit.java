package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Units that temperatures are shown in.
 */
public enum TemperatureUnit {
    F, C
}
