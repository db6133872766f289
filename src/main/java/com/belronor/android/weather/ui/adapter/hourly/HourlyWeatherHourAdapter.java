/*
 * Fills the views of one hourly forecast row. The constructor finds the row's six child views
 * once, and updateWithData can then be called each time the row shows another hour. It writes the
 * hour at the place, the icon, the temperature, the phrase, the chance of precipitation and the
 * wind. Units come from the measurement units settings, which are read again on every update.
 */
package com.belronor.android.weather.ui.adapter.hourly;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.HourlyForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.welbetro.android.weather.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Shows an hour's row: its time at the place, icon, temperature, conditions, chance of precipitation
 * and wind.
 */
public class HourlyWeatherHourAdapter {

    private final TextView mHour;
    private final ImageView mIcon;
    private final TextView mTemp;
    private final TextView mConditions;
    private final TextView mPrecip;
    private final TextView mWind;

    /**
     * The view must come from the hourly row layout: findViewById returns null for an id it lacks,
     * and updateWithData would then fail on that field.
     */
    public HourlyWeatherHourAdapter(View hourView, WeatherAppSkinSettings skinSettings) {
        mHour = (TextView) hourView.findViewById(R.id.hourly_list_row_hour);
        mIcon = (ImageView) hourView.findViewById(R.id.hourly_list_row_weather_icon);
        mTemp = (TextView) hourView.findViewById(R.id.hourly_list_row_temp);
        mConditions = (TextView) hourView.findViewById(R.id.hourly_list_row_conditions);
        mPrecip = (TextView) hourView.findViewById(R.id.hourly_list_row_precip);
        mWind = (TextView) hourView.findViewById(R.id.hourly_list_row_wind);
    }

    /**
     * @param timeZone the place's time zone, that the hour is shown in
     */
    public void updateWithData(HourlyForecast forecast, WSIAppSettingsManager settingsManager, TimeZone timeZone) {
        // The hour view's context is used to look up strings, resources and the icon.
        final Context context = mHour.getContext();
        final WSIMapMeasurementUnitsSettings units = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
        // A new formatter is made on each update; chooseFormat picks, for this context, either the
        // hourly pattern or its h24 counterpart.
        final SimpleDateFormat hourFormat = new SimpleDateFormat(DateTimeHelper.chooseFormat(
                R.string.widget_time_hourly_pattern, R.string.widget_time_hourly_pattern_h24, context));
        // Without this the formatter would use the device's zone. With it, an instant at 15:00 UTC
        // shows as 10 in the morning for a place at UTC−5, whatever the device's zone is.
        hourFormat.setTimeZone(timeZone);
        mHour.setText(hourFormat.format(forecast.getValidDateLocal()));
        // The icon is looked up by name as the prefix followed by the icon code, so code 32 gives
        // the prefix with "32" appended.
        mIcon.setImageResource(ResourceUtils.getImageResourceId(
                WSIAppUtilConstants.WEATHER_ICON_PREFIX + forecast.getIconCode(), context));
        // Both the Fahrenheit and the Celsius value are passed, so the helper can pick one by the
        // units settings.
        mTemp.setText(StringsHelper.getTemperatureString(context.getResources(), forecast.getTempF(),
                forecast.getTempC(), true, null, units));
        mConditions.setText(forecast.getPhrase());
        mPrecip.setText(context.getString(R.string.precip_chance_text, forecast.getPrecipChance()));
        // The cardinal direction and the speed, formatted from mph with the units settings, fill
        // the wind_text pattern.
        mWind.setText(context.getString(R.string.wind_text, forecast.getWndDirCardinal(),
                StringsHelper.getSpeedString(context.getResources(), forecast.getWndSpdMph(), true, units)));
    }
}
