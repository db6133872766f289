package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.view.View;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.weather.ui.adapter.tenday.DailyWeatherBarDayAdapter;

import java.util.List;

/**
 * Shows the first days of the forecast in panels, today in the first.
 */
public class DailyPanelAdapter {

    private final List<View> mPanels;

    public DailyPanelAdapter(Context context, List<View> panels) {
        mPanels = panels;
    }

    /** A panel whose day the forecast lacks is hidden. */
    public void update(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
        for (int i = 0; i < mPanels.size(); i++) {
            final DailyForecast day = weatherInfo.getDailyForecasts().get(i + 1);
            mPanels.get(i).setVisibility(day == null ? View.INVISIBLE : View.VISIBLE);
            if (day != null) {
                new DailyWeatherBarDayAdapter(mPanels.get(i), null).updateWithData(day, settingsManager);
            }
        }
    }
}
