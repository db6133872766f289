/*
 * Finds the first hourly forecast that is not before the start of the current hour. It shows that
 * forecast and the ones after it, one per panel, and hides any panel past the end of the list.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.view.View;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.HourlyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.weather.ui.adapter.hourly.HourlyWeatherHourAdapter;

import java.util.List;

/**
 * Shows the coming hours in panels, the current hour in the first.
 */
public class HourlyPanelAdapter {

    private static final long HOUR_MS = 60 * 60 * 1000;

    private final List<View> mPanels;

    public HourlyPanelAdapter(Context context, List<View> panels) {
        mPanels = panels;
    }

    /** A panel whose hour the forecast lacks is hidden. */
    public void update(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
        // Integer division truncates the epoch time to a whole hour, so 10:37 becomes 10:00.
        final long currentHour = System.currentTimeMillis() / HOUR_MS * HOUR_MS;
        final List<HourlyForecast> forecasts = weatherInfo.getHourlyForecasts();
        int first = 0;
        // Skips past hours. This assumes the forecasts are in time order, because the loop stops
        // at the first one that is not earlier than the current hour.
        while (first < forecasts.size() && forecasts.get(first).getValidDateUtc().getTime() < currentHour) {
            first++;
        }
        for (int i = 0; i < mPanels.size(); i++) {
            final boolean hasHour = first + i < forecasts.size();
            // INVISIBLE keeps a hidden panel's space in the layout. With forecasts at 09, 10 and
            // 11 and the time 10:37, first is 1, so three panels show 10, 11 and nothing.
            mPanels.get(i).setVisibility(hasHour ? View.VISIBLE : View.INVISIBLE);
            if (hasHour) {
                new HourlyWeatherHourAdapter(mPanels.get(i), null).updateWithData(forecasts.get(first + i),
                        settingsManager, ServiceUtils.getTimeZone(weatherInfo.getTimeZoneOffset(),
                                weatherInfo.isDaylightSavings()));
            }
        }
    }
}
