package com.belronor.android.framework.map.settings;

/**
 * Build-wide switches of the map framework.
 */
public final class MapConfigInfo {

    /** Turns on debug logging in the map framework. */
    public static final boolean DEBUG = false;

    private MapConfigInfo() {
    }
}
