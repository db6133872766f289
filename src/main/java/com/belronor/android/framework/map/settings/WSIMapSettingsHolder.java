package com.belronor.android.framework.map.settings;

/**
 * Gives the settings object of a type.
 */
public interface WSIMapSettingsHolder {

    <T> T getSettings(Class<T> settingsClass);
}
