package com.belronor.android.framework.app.settings;

/**
 * Build-wide switches of the app.
 */
public final class AppConfigInfo {

    /** Turns on debug logging across the app. */
    public static final boolean DEBUG = false;

    private AppConfigInfo() {
    }
}
