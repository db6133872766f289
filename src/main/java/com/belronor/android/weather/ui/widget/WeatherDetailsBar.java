/*
 * While it is attached, the bar builds its adapter from the skin settings, the day count and the
 * navigator, and listens for the forecast-updated broadcast. Both the attach and each broadcast
 * push the current location's weather info through the adapter.
 */
package com.belronor.android.weather.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.adapter.tenday.DailyWeatherDetailsBarAdapter;

/**
 * The bar of day details, one panel a day: it shows the current location's days while it is in the
 * window, and opens the daily forecast at a tapped day.
 */
public class WeatherDetailsBar extends LinearLayout {

    /** How many days the bar shows: one panel each, named weather_bar_day0 upwards. */
    private static final int NUMBER_OF_DAYS = 5;

    /**
     * A new adapter is made at each attach, and update needs it, so update must not run before the
     * first attach.
     */
    private DailyWeatherDetailsBarAdapter mAdapter;

    private final BroadcastReceiver mForecastUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public WeatherDetailsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final WSIApp wsiApp = (WSIApp) getContext().getApplicationContext();
        mAdapter = new DailyWeatherDetailsBarAdapter(this,
                wsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class), NUMBER_OF_DAYS,
                ((WSIAppComponentsProvider) getContext()).getNavigator());
        getContext().registerReceiver(mForecastUpdatedReceiver,
                new IntentFilter(WSIAppUtilConstants.WSI_APP_ACTION_FORECAST_DATA_UPDATED));
        // This fills the bar at once rather than waiting for the next forecast broadcast.
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // each detach depends on the attach that came before it.
        getContext().unregisterReceiver(mForecastUpdatedReceiver);
        super.onDetachedFromWindow();
    }

    private void update() {
        final WSIApp wsiApp = (WSIApp) getContext().getApplicationContext();
        mAdapter.update(wsiApp.getWeatherDataProvider().getWeatherInfoForLocation(wsiApp.getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class).getCurrentLocation(), false), wsiApp.getSettingsManager());
    }
}
