/*
 * Fills a photo weather bar with current conditions and drives two daily and two hourly panel
 * adapters. The constructor looks up every child view once. updateView, called through the
 * WeatherViewAdapter base, writes the text fields from the current observation and then passes the
 * whole WeatherInfo to both panel adapters. With no current observation the bar's text fields are
 * cleared, and the panels are still updated.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.weather.WeatherForecastObservation;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoWeatherBarAdaper extends WeatherViewAdapter {

    private TextView mHumidity;
    private TextView mDewPoint;
    private TextView mWind;
    private TextView mTemp;
    private TextView mCond;
    private TextView mFeelsLike;

    /**
     * Taken from the bar view, this context is used for string lookups and is shared with both
     * panel adapters.
     */
    private Context mContext;

    private DailyPanelAdapter mDailyPanelAdapter;
    private HourlyPanelAdapter mHourlyPanelAdapter;

    public PhotoWeatherBarAdaper(View weatherBarView, WeatherAppSkinSettings weatherAppSkinSettings) {
        mContext = weatherBarView.getContext();

        // All three lookups must finish in the constructor, because updateView and reset read
        // these fields without null checks.
        initDailyPanelAdapter(weatherBarView);
        initHourliesPanels(weatherBarView);
        initWeatherBar(weatherBarView);
    }

    @Override
    public void reset() {
        // Clears the bar's fields only. The daily and hourly panels are left as they were.
        mTemp.setText("");
        mCond.setText("");
        mHumidity.setText("");
        mWind.setText("");
        mDewPoint.setText("");
        mFeelsLike.setText("");
    }

    @Override
    protected void updateView(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
        // The current observation may be null, which updateWithData handles by clearing the bar.
        updateWithData(weatherInfo.getCurrentForecastObs(), settingsManager);
        mDailyPanelAdapter.update(weatherInfo, settingsManager);
        mHourlyPanelAdapter.update(weatherInfo, settingsManager);
    }

    private void updateWithData(WeatherForecastObservation curObservations, WSIAppSettingsManager settingsManager) {
        if (curObservations != null) {
            // Resources and unit settings are fetched once and shared by the dew point, wind,
            // feels-like and temperature strings.
            final Resources res = mTemp.getResources();
            final WSIMapMeasurementUnitsSettings measurementUnitsSettings
                    = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
            final String curHum = curObservations.getHumidity();
            // A null or empty humidity shows the NO_DATA constant, and otherwise a percent sign is
            // appended; for example "65" becomes "65%".
            mHumidity.setText(curHum == null || "".equals(curHum) ? WSIAppUtilConstants.NO_DATA
                    : curHum + "%");

            // StringsHelper receives both the Fahrenheit and Celsius values together with the unit
            // settings, and it builds the displayed string from them.
            mDewPoint.setText(StringsHelper.getTemperatureString(res, curObservations.getDewPtF(),
                    curObservations.getDewPtC(), true, null, measurementUnitsSettings));

            // A wind speed of exactly 0 mph shows the calm string. Any other speed shows the
            // cardinal direction, a space, then the speed string, so an empty direction leaves the
            // text starting with a space.
            if (curObservations.getWndSpdMph() != 0) {
                final String curwindDir = curObservations.getWndDirCardinal();
                mWind.setText(new StringBuilder()
                        .append(TextUtils.isEmpty(curwindDir) ? "" : curwindDir)
                        .append(" ")
                        .append(StringsHelper.getSpeedString(res, curObservations.getWndSpdMph(), true, measurementUnitsSettings))
                        .toString());
            } else {
                mWind.setText(R.string.current_wind_calm);
            }

            mFeelsLike.setText(StringsHelper.getTemperatureString(res, curObservations.getFeelsLikeF(), curObservations
                    .getFeelsLikeC(), true, null, measurementUnitsSettings));

            // The condition text prefers the weather field, falls back to the sky field when
            // weather is null or empty, and uses a string resource when both are empty.
            final String condition = (curObservations.getWeather() == null
                    || curObservations.getWeather().isEmpty())
                    ? curObservations.getSky()
                    : curObservations.getWeather();
            final String resultCondition = (condition == null || condition.isEmpty())
                    ? mContext.getString(R.string.current_condition_temp)
                    : condition;

            mTemp.setText(StringsHelper.getTemperatureString(res, curObservations.getTempF(), curObservations.getTempC(), true,
                    null, measurementUnitsSettings));
            mCond.setText(resultCondition);

        } else {
            // With no observation, the bar's text fields are blanked while the panel adapters are
            // still updated by updateView.
            reset();
        }
    }

    private void initWeatherBar(View weatherBarView) {
        mTemp = (TextView) weatherBarView.findViewById(R.id.cur_temp);
        mCond = (TextView) weatherBarView.findViewById(R.id.cur_cond);
        mHumidity = (TextView) weatherBarView.findViewById(R.id.cur_cond_humidity);
        mDewPoint = (TextView) weatherBarView.findViewById(R.id.cur_cond_dew_point);
        mWind = (TextView) weatherBarView.findViewById(R.id.cur_cond_wind);
        mFeelsLike = (TextView) weatherBarView.findViewById(R.id.cur_cond_feels_like);
    }

    private void initDailyPanelAdapter(View content) {
        final List<View> dailyPanels = new ArrayList<>();
        // The list order is current day first, next day second, and that order is the one
        // DailyPanelAdapter receives.
        dailyPanels.add(content.findViewById(R.id.photo_weather_bar_daily_current_day));
        dailyPanels.add(content.findViewById(R.id.photo_weather_bar_daily_next_day));
        mDailyPanelAdapter = new DailyPanelAdapter(mContext, dailyPanels);
    }

    private void initHourliesPanels(View content) {
        final List<View> hourlyPanels = new ArrayList<>();
        // The list order is current hour first, next hour second, and that order is the one
        // HourlyPanelAdapter receives.
        hourlyPanels.add(content.findViewById(R.id.photo_weather_bar_hourly_current_hour));
        hourlyPanels.add(content.findViewById(R.id.photo_weather_bar_hourly_next_hour));
        mHourlyPanelAdapter = new HourlyPanelAdapter(mContext, hourlyPanels);
    }
}
