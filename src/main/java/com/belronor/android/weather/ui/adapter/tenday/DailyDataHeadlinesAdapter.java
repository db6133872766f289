/*
 * Supplies the rows of an expandable daily forecast list. Each row has a fixed-width date block, a
 * content block and an expandable details panel, plus the headlines bound to that row's day.
 * updateView rebuilds the forecast list from the weather model and drops day numbers above the
 * configured count. It also stores the settings manager that initGroupItem and getDetailsView
 * later pass to the per-day view adapters. getBoundHeadlines matches a headline to a row when both
 * dates fall on the same GMT day.
 */
package com.belronor.android.weather.ui.adapter.tenday;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.ui.ExpandableListViewListener;
import com.belronor.android.weather.ui.adapter.headline.WeatherDataHeadlinesExpandableListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

public class DailyDataHeadlinesAdapter extends
		WeatherDataHeadlinesExpandableListAdapter {

	/**
	 * Group positions index into this list, which holds forecasts in the ascending key order of
	 * the model's sorted map. updateView replaces the whole list rather than editing it in place.
	 */
	private List<DailyForecast> mDailyData = new ArrayList<DailyForecast>();
	private static final int DETAIL_LAYOUT = R.layout.daily_forecast_day_details;
	private WSIAppSettingsManager mSettingsManager;
	/**
	 * Highest day key accepted from the model; with 7, keys 1 to 10 keep only 1 to 7.
	 */
	private int mNumberOfDays;
	public DailyDataHeadlinesAdapter(WSIApp wsiApp,
			ExpandableListView expandableListView,
			HeadlineItem.HeadlinesContext headlineContext,
			ExpandableListViewListener expandableDetailViewListener, int numberOfDays) {

		super(wsiApp, expandableListView, headlineContext,
				expandableDetailViewListener);
		mNumberOfDays = numberOfDays;
	}

	@Override
	protected View getStartView(int groupPosition, View convertView,
			View detailsView, ViewGroup viewGroup) {

		View startView = convertView;
		if (startView == null) {
			// The view is inflated with no parent and then added to viewGroup by hand, so it gets
			// the configured pixel width and full height. A recycled convertView skips this and is
			// returned as is.
			startView = mLayoutInflater.inflate(
					R.layout.daily_forecast_date_block, null,
					false);
			int daily_headline_width = mLayoutInflater.getContext()
					.getResources()
					.getDimensionPixelSize(R.dimen.daily_headline_item_width);
			viewGroup.addView(startView, daily_headline_width,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return startView;
	}

	@Override
	protected View getContentView(int groupPosition, View convertView,
			View detailsView) {
		View contentView = convertView;
		if (contentView == null) {
			contentView = mLayoutInflater.inflate(
					R.layout.daily_forecast_content_block, null,
					false);
		}
		return contentView;
	}

	@Override
	protected void initGroupItem(int groupPosition, View contentView,
			View startView, View detailsView) {
		// initialize layout content
		DailyForecast dailyForecast = mDailyData.get(groupPosition);
		// A fresh bar adapter is built on every bind, so no per-row state survives between binds.
		// It reads the settings manager stored by the last updateView.
		final DailyWeatherBarDayAdapter viewAdapter = new DailyWeatherBarDayAdapter(
				contentView, mSkinSettings);
		viewAdapter.updateWithData(dailyForecast, mSettingsManager);
	}

	@Override
	protected View getDetailsView(int groupPosition, View convertView) {
		View dailyView = convertView;
		DailyForecast dailyForecast = mDailyData.get(groupPosition);
		if (dailyView == null) {
			dailyView = mLayoutInflater.inflate(
					DETAIL_LAYOUT, null, false);
		}
		// The details panel is refilled on every call, even when convertView is reused, so it
		// always shows the forecast at groupPosition.
		final DailyWeatherDetailsDayAdapter viewAdapter = new DailyWeatherDetailsDayAdapter(
				dailyView, mSkinSettings);
		viewAdapter.updateWithData(dailyForecast, mSettingsManager);
		return dailyView;
	}

	@Override
	protected int getCount() {
		return mDailyData != null ? mDailyData.size() : 0;
	}

	@Override
	protected Set<HeadlineItem> getBoundHeadlines(int groupPosition) {
		// Returns null, not an empty set, when the position is past the list or no headlines are
		// active.
		if (mDailyData.size() > groupPosition && mActiveHeadlineItems != null) {
			// The TreeSet orders matches by HeadlineItem's natural ordering and keeps only one of
			// any items that compare equal.
			Set<HeadlineItem> headlineItems = new TreeSet<HeadlineItem>();
			for (HeadlineItem headlineItem : mActiveHeadlineItems) {
				if (headlineItem.isBoundToDate()
						|| headlineItem.isBoundToDateAndTime()) {
					final DailyForecast dailyForecast = mDailyData
							.get(groupPosition);
					// Date-bound items use getBindToDate and the rest use getBindToDateAndTime.
					// Both sides are truncated, so a headline at 15:30 GMT matches a forecast
					// dated 06:00 GMT on the same day.
					final long headlineTime = getDateTimeWithoutMinutes(headlineItem
							.isBoundToDate() ? headlineItem.getBindToDate()
							: headlineItem.getBindToDateAndTime());
					final long forecastTime = getDateTimeWithoutMinutes(dailyForecast
							.getValidDateUtc());
					if (forecastTime == headlineTime)
						headlineItems.add(headlineItem);
				}
			}
			return headlineItems;
		}
		return null;
	}

	@Override
	protected void updateView(WeatherInfo weatherViewsUpdateModel,
			WSIAppSettingsManager settingsManager) {
		final List<DailyForecast> dailyData = new ArrayList<DailyForecast>();
		mSettingsManager = settingsManager;
		// The item adapter is reset before the new data is swapped in, on both the empty and the
		// filled path.
		mItemsAdapter.reset();
		final SortedMap<Integer, DailyForecast> dailyForecasts = weatherViewsUpdateModel
				.getDailyForecasts();
		// With no forecasts the empty list is swapped in and the adapter is reset.
		if (dailyForecasts == null || dailyForecasts.isEmpty()) {
			mDailyData = dailyData;
			reset();
		} else {
			for (final Map.Entry<Integer, DailyForecast> dailyForecastEntry : dailyForecasts
					.entrySet()) {
				final int dayNum = dailyForecastEntry.getKey();
				// Keys above the limit are logged in debug builds and skipped, so they never reach
				// mDailyData.
				if (dayNum > mNumberOfDays) {
					if (AppConfigInfo.DEBUG) {
						Log.d(mTag,
								"updateWithData: day forecast outside the range: ["
										+ dayNum + "]");
					}
					continue;
				}
				dailyData.add(dailyForecastEntry.getValue());
			}
			mDailyData = dailyData;
			// The list views are told to refresh only after mDailyData points to the new list.
			mItemsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the given date truncated to the start of its day (GMT), in
	 * milliseconds.
	 * 
	 * @param date
	 * @return milliseconds
	 */
	private long getDateTimeWithoutMinutes(final Date date) {
		Calendar calendar = Calendar.getInstance(WSIAppUtilConstants.GMT);
		calendar.setTime(date);
		// Both HOUR and HOUR_OF_DAY are cleared, and HOUR_OF_DAY, set later, decides the hour. For
		// example, 14:45:30.250 GMT becomes 00:00:00.000 GMT on the same date.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
