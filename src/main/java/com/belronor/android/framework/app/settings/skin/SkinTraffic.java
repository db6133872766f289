package com.belronor.android.framework.app.settings.skin;

/**
 * The colors of the traffic map: its controls bar and the bar's separator.
 */
public class SkinTraffic {

    public final SkinColors controls;

    public SkinTraffic(SkinColors controls) {
        this.controls = controls;
    }
}
