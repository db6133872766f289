package com.belronor.android.framework.app;

/**
 * A station that the app can run as, from the config's "Stations" section.
 */
public class StationConfig {

    public final String name;

    public StationConfig(String name) {
        this.name = name;
    }
}
