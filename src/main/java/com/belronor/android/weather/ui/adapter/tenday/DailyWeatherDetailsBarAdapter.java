/*
 * Fills a bar of per-day detail panels, each driven by its own DailyWeatherDetailsDayAdapter. The
 * constructor calls init, which finds the panels by resource name, wires each one to open the
 * daily screen at its index, and finds the Workspace that setDayToShow scrolls. updateView writes
 * forecast day N into panel N-1, and reset or an empty forecast map clears every panel.
 */
package com.belronor.android.weather.ui.adapter.tenday;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.widget.Workspace;
import com.welbetro.android.weather.R;

import java.util.Map;
import java.util.SortedMap;

/**
 * {@link WeatherViewAdapter} implementation for the daily forecast details bar
 * 
 */
public class DailyWeatherDetailsBarAdapter extends WeatherViewAdapter {

	private static final String TAG = DailyWeatherDetailsBarAdapter.class.getSimpleName();

	protected View detailsBar;
	protected int numberOfDays;
	/**
	 * Zero-based, so day key N from the model goes to index N-1.
	 */
	private DailyWeatherDetailsDayAdapter[] days;

	protected Workspace scrollbar;
	protected ImageView arrowLeft;
	protected ImageView arrowRight;

	public DailyWeatherDetailsBarAdapter(View detailsBar,
			WeatherAppSkinSettings skinSettings, int numberOfDays,
			Navigator navigator) {
		super();
		this.numberOfDays = numberOfDays;
		this.detailsBar = detailsBar;
		// init reads numberOfDays and detailsBar, so both are assigned before it runs.
		init(skinSettings, navigator);
	}
	private void initScrollbar() {
		scrollbar = (Workspace) detailsBar.findViewById(R.id.weather_bar_workspace);
	}

	/**
	 * Updates days' details with provided data
	 * 
	 * @param weatherViewsUpdateModel
	 * @param settingsManager
	 */
	@Override
	protected void updateView(final WeatherInfo weatherViewsUpdateModel,
			WSIAppSettingsManager settingsManager) {
		final SortedMap<Integer, DailyForecast> dailyForecasts = weatherViewsUpdateModel
				.getDailyForecasts();

		if (dailyForecasts == null || dailyForecasts.isEmpty()) {
			resetDays();
		} else {
			for (final Map.Entry<Integer, DailyForecast> dailyForecastEntry : dailyForecasts
					.entrySet()) {
				final int dayNum = dailyForecastEntry.getKey();
				// Skipping keys above numberOfDays keeps the index below days.length; with 5 days,
				// key 6 would map to index 5.
				if (dayNum > numberOfDays) {
					if (AppConfigInfo.DEBUG) {
						Log.d(TAG,
								"updateWithData: day forecast outside the range: ["
										+ dayNum + "]");
					}
					continue;
				}
				// Panels with no entry in the map keep their earlier content; only resetDays
				// clears them.
				days[dayNum - 1].updateWithData(dailyForecastEntry.getValue(),
						settingsManager);
			}
		}
	}

	/**
	 * Resets all the days details in this bar.
	 */
	@Override
	public void reset() {
		super.reset();
		resetDays();
	}

	/**
	 * Resets all the days details in this bar.
	 */
	private void resetDays() {
		// days is filled by init during construction, so every slot holds an adapter here.
		for (DailyWeatherDetailsDayAdapter d : days) {
			d.reset();
		}
	}

	/**
	 * Sets the currently displayed screen of the details bar.
	 */
	public void setDayToShow(int day) {
		scrollbar.setCurrentScreenNow(day);
	}

	/**
	 * Performs initialization of the viewAdapter content
	 * 
	 * @param skinSettings
	 */
	private void init(WeatherAppSkinSettings skinSettings,
			final Navigator navigator) {
		// Init days
		days = new DailyWeatherDetailsDayAdapter[numberOfDays];
		initScrollbar();
		for (int i = 0; i < numberOfDays; i++) {
			// Copied into a final local so each click listener captures its own iteration's index.
			final int panelNumber = i;
			// The view id is looked up by name, so index 2 looks for "weather_bar_day2" in the
			// detailsBar context.
			final View dayDetailsPanel = detailsBar.findViewById(ResourceUtils
					.getViewId("weather_bar_day" + panelNumber,
							detailsBar.getContext(), -1));
			// Creating adapter for weather details
			final DailyWeatherDetailsDayAdapter dayDetailsAdapter = new DailyWeatherDetailsDayAdapter(
					dayDetailsPanel, skinSettings);
			// Tapping a day opens the daily forecast at that day.
			dayDetailsPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Bundle params = new Bundle();
					// DailyForecastFragment.onStart reads this key to expand that day; the value
					// is the zero-based panel index.
					params.putInt("ten_day_details_day_number", panelNumber);
					navigator.navigateTo(DestinationEndPoint.DAILY, params, Navigator.NavigationAction.OPEN_VIA_PAGE);
				}
			});

			days[panelNumber] = dayDetailsAdapter;
		}
	}
}
