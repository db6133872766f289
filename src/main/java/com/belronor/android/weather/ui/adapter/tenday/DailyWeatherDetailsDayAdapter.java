package com.belronor.android.weather.ui.adapter.tenday;

import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.welbetro.android.weather.R;

/**
 * Shows the details of a day: what the day will be like, its chance of precipitation and its wind.
 */
public class DailyWeatherDetailsDayAdapter {

    private final TextView mNarrative;
    private final TextView mPrecip;
    private final TextView mWind;

    public DailyWeatherDetailsDayAdapter(View detailsView, WeatherAppSkinSettings skinSettings) {
        mNarrative = (TextView) detailsView.findViewById(R.id.ten_day_details_narrative);
        mPrecip = (TextView) detailsView.findViewById(R.id.ten_day_details_precip);
        mWind = (TextView) detailsView.findViewById(R.id.ten_day_details_wind);
    }

    public void updateWithData(DailyForecast forecast, WSIAppSettingsManager settingsManager) {
        mNarrative.setText(forecast.getNarrative());
        mPrecip.setText(mPrecip.getResources().getString(R.string.precip_chance_text, forecast.getPrecipChance()));
        mWind.setText(mWind.getResources().getString(R.string.wind_text, forecast.getWndDirCardinal(),
                StringsHelper.getSpeedString(mWind.getResources(), forecast.getWndSpdMph(), true,
                        settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class))));
    }

    public void reset() {
        mNarrative.setText("");
        mPrecip.setText("");
        mWind.setText("");
    }
}
