/*
 * Fills a day's details panel with the full weekday name, the narrative, the chance of
 * precipitation and the wind. The constructor finds the four text views once. updateWithData fills
 * them for a forecast and reads the units settings for the wind speed. reset empties all four, so
 * a view last filled for one day shows nothing until the next update.
 */
package com.belronor.android.weather.ui.adapter.tenday;

import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.welbetro.android.weather.R;

import java.util.Calendar;

/**
 * Shows the details of a day: its name, what it will be like, its chance of precipitation and its
 * wind.
 */
public class DailyWeatherDetailsDayAdapter {

    /**
     * These are full names, indexed as in the bar adapter: day of week minus Calendar.SUNDAY,
     * Sunday first.
     */
    private static final int[] WEEKDAYS = {R.string.sunday_full, R.string.monday_full, R.string.tuesday_full,
            R.string.wednesday_full, R.string.thursday_full, R.string.friday_full, R.string.saturday_full};

    private final TextView mDay;
    private final TextView mNarrative;
    private final TextView mPrecip;
    private final TextView mWind;

    public DailyWeatherDetailsDayAdapter(View detailsView, WeatherAppSkinSettings skinSettings) {
        mDay = (TextView) detailsView.findViewById(R.id.ten_day_details_day_full);
        mNarrative = (TextView) detailsView.findViewById(R.id.ten_day_details_narrative);
        mPrecip = (TextView) detailsView.findViewById(R.id.ten_day_details_precip);
        mWind = (TextView) detailsView.findViewById(R.id.ten_day_details_wind);
    }

    public void updateWithData(DailyForecast forecast, WSIAppSettingsManager settingsManager) {
        // For example, Calendar.SATURDAY (7) minus 1 gives 6, which is saturday_full. A value
        // outside 1 to 7 throws.
        mDay.setText(WEEKDAYS[forecast.getDayOfWeek() - Calendar.SUNDAY]);
        mNarrative.setText(forecast.getNarrative());
        // The chance fills the precip_chance_text pattern, the same one the hourly rows use.
        mPrecip.setText(mPrecip.getResources().getString(R.string.precip_chance_text, forecast.getPrecipChance()));
        // The speed is formatted from mph by the units settings before filling wind_text with the
        // cardinal direction.
        mWind.setText(mWind.getResources().getString(R.string.wind_text, forecast.getWndDirCardinal(),
                StringsHelper.getSpeedString(mWind.getResources(), forecast.getWndSpdMph(), true,
                        settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class))));
    }

    /**
     * Setting empty text rather than null keeps each view's text a plain empty string.
     */
    public void reset() {
        mDay.setText("");
        mNarrative.setText("");
        mPrecip.setText("");
        mWind.setText("");
    }
}
