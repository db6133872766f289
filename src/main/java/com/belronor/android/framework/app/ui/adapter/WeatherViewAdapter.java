package com.belronor.android.framework.app.ui.adapter;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.WeatherInfo;

/**
 * Shows the weather of a place in a screen's views.
 */
public abstract class WeatherViewAdapter {

    /** Shows the weather; without weather, null, the views are cleared. */
    public void update(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
        if (weatherInfo == null) {
            reset();
        } else {
            updateView(weatherInfo, settingsManager);
        }
    }

    /** Clears the views; subclasses clear their own and call this. */
    public void reset() {
    }

    protected abstract void updateView(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager);
}
