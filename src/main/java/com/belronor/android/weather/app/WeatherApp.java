/*
 * Application subclass that adds the skin settings to the framework's settings manager when
 * settings are created, and names MasterActivity as the activity to launch.
 */
package com.belronor.android.weather.app;

import android.preference.PreferenceManager;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.MasterActivity;

/**
 * The weather app's application: the framework's application with the app's skin.
 */
public class WeatherApp extends WSIApp {

    @Override
    protected void onCreateSettings(WSIAppSettingsManager settingsManager) {
        // The settings are keyed by their own class, so callers fetch them with
        // getSettings(WeatherAppSkinSettings.class). They are backed by the app's default shared
        // preferences.
        settingsManager.addSettings(WeatherAppSkinSettings.class, new WeatherAppSkinSettings(this, settingsManager,
                PreferenceManager.getDefaultSharedPreferences(this)));
    }

    @Override
    public Class<?> getLauncherActivityClass() {
        return MasterActivity.class;
    }
}
