/*
 * Fills one day's summary bar with the short weekday name, the icon, the high, the low and the
 * phrase. The constructor finds the five child views once, and updateWithData can be called again
 * for each day shown, reading the units settings every time. Temperatures are formatted from both
 * scales by the units settings.
 */
package com.belronor.android.weather.ui.adapter.tenday;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.welbetro.android.weather.R;

import java.util.Calendar;

/**
 * Shows the summary of a day: its weekday, icon, high, low and phrase.
 */
public class DailyWeatherBarDayAdapter {

    /**
     * The array is indexed by the day of week minus Calendar.SUNDAY, so it must list Sunday to
     * Saturday in the order of Calendar's values 1 to 7.
     */
    private static final int[] WEEKDAYS = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};

    private final TextView mDayOfWeek;
    private final ImageView mIcon;
    private final TextView mHigh;
    private final TextView mLow;
    private final TextView mPhrase;

    public DailyWeatherBarDayAdapter(View dayView, WeatherAppSkinSettings skinSettings) {
        mDayOfWeek = (TextView) dayView.findViewById(R.id.ten_day_details_dayofweek);
        mIcon = (ImageView) dayView.findViewById(R.id.ten_day_details_weather_icon);
        mHigh = (TextView) dayView.findViewById(R.id.temp_max_stroke);
        mLow = (TextView) dayView.findViewById(R.id.temp_min_stroke);
        mPhrase = (TextView) dayView.findViewById(R.id.ten_day_details_day_phrase);
    }

    public void updateWithData(DailyForecast forecast, WSIAppSettingsManager settingsManager) {
        // The weekday view's resources are used for both the high and the low.
        final Resources res = mDayOfWeek.getResources();
        final WSIMapMeasurementUnitsSettings units = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
        // For example, Calendar.WEDNESDAY (4) minus SUNDAY (1) gives 3, which is wednesday. A
        // value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        mDayOfWeek.setText(WEEKDAYS[forecast.getDayOfWeek() - Calendar.SUNDAY]);
        // The icon is found by name as the prefix plus the icon code, in the same way as on the
        // hourly rows.
        mIcon.setImageResource(ResourceUtils.getImageResourceId(
                WSIAppUtilConstants.WEATHER_ICON_PREFIX + forecast.getIconCode(), mIcon.getContext()));
        mHigh.setText(StringsHelper.getTemperatureString(res, forecast.getHighF(), forecast.getHighC(), true, null, units));
        mLow.setText(StringsHelper.getTemperatureString(res, forecast.getLowF(), forecast.getLowC(), true, null, units));
        mPhrase.setText(forecast.getPhrase());
    }
}
