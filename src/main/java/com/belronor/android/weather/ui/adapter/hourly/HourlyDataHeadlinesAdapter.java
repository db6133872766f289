/*
 * Builds the rows of an expandable hourly forecast table and tells the base adapter which rows
 * carry headlines. updateView fills mHourlyData with upcoming hours through 23:00 tomorrow, capped
 * at the hour count given to the constructor. It also adds a date header row before the first hour
 * of today and of tomorrow. The base class then asks through the overridden hooks whether a row is
 * a header with its own view, which start and content blocks to use, and which headlines are bound
 * to that hour. Header rows exist only after updateView runs, and updateView also sets the date
 * formatter and time zone those rows need.
 */
package com.belronor.android.weather.ui.adapter.hourly;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.HourlyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.ui.ExpandableListViewListener;
import com.belronor.android.weather.ui.adapter.headline.WeatherDataHeadlinesExpandableListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class HourlyDataHeadlinesAdapter extends WeatherDataHeadlinesExpandableListAdapter {

    private static final int HEADER_LAYOUT = R.layout.hourly_table_header;

    private List<HourlyItem> mHourlyData = new ArrayList<HourlyItem>();

    private SimpleDateFormat mDateFormatter;

    private TimeZone mLocalToForecastTimeZone;

    private WSIAppSettingsManager mSettingsManager;

    private int mNumberOfHours;

    public HourlyDataHeadlinesAdapter(WSIApp wsiApp, ExpandableListView listView,
            HeadlineItem.HeadlinesContext headlinesContext, ExpandableListViewListener listeners,
            int numberOfHours) {
        super(wsiApp, listView, headlinesContext, listeners);
        mNumberOfHours = numberOfHours;
        mSettingsManager = wsiApp.getSettingsManager();
    }

    @Override
    protected boolean isGroupItemHasDetails(int groupPosition) {
        // Header rows never have details. An hour row has them only when at least one headline is
        // bound to its time.
        Set<HeadlineItem> boundHeadlines = getBoundHeadlines(groupPosition);
        return !isItemHasCustomLayout(groupPosition) && boundHeadlines != null && !boundHeadlines.isEmpty();
    }

    @Override
    protected boolean isAdapterSupportDetailsIndicator() {
        return false;
    }

    @Override
    protected boolean isItemHasCustomLayout(int groupPosition) {
        return mHourlyData.get(groupPosition).isHeaderItem();
    }

    @Override
    protected View getItemCustomView(int groupPosition) {
        return getHourlyHeaderView(mHourlyData.get(groupPosition));
    }

    @Override
    protected View getStartView(int groupPosition, View startView, View detailView, ViewGroup viewGroup) {
        // The start block is inflated and added to the row only once, with the fixed width from
        // hourly_headline_item_width and full height. A start view passed in is returned
        // unchanged.
        if (startView == null) {
            startView = mLayoutInflater.inflate(R.layout.hourly_table_content_row_start_block, null, false);
            viewGroup.addView(startView,
                    mLayoutInflater.getContext().getResources().getDimensionPixelSize(R.dimen.hourly_headline_item_width),
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return startView;
    }

    @Override
    protected View getContentView(int groupPosition, View contentView, View detailView) {
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.hourly_table_content_row_content_block, null, false);
        }
        return contentView;
    }

    @Override
    protected void initGroupItem(int groupPosition, View groupItemView, View startView, View detailView) {
        populateHourlyRowView(mHourlyData.get(groupPosition), groupItemView);
    }

    @Override
    protected View getDetailsView(int position, View convertView) {
        return null;
    }

    @Override
    protected int getCount() {
        return mHourlyData != null ? mHourlyData.size() : 0;
    }

    @Override
    protected Set<HeadlineItem> getBoundHeadlines(int position) {
        Set<HeadlineItem> boundItems;

        // A position past the end of the list gives null rather than an empty set.
        if (mHourlyData.size() <= position) {
            boundItems = null;
        } else {
            // The TreeSet orders headlines by their natural order and keeps only one of any that
            // compare equal.
            boundItems = new TreeSet<HeadlineItem>();
            for (HeadlineItem item : mActiveHeadlineItems) {
                if (item.isBoundToDateAndTime()) {
                    HourlyItem forecast = mHourlyData.get(position);
                    Calendar cal = Calendar.getInstance(WSIAppUtilConstants.GMT);
                    cal.setTime(item.getBindToDateAndTime());
                    long boundDateTime = cal.getTimeInMillis();
                    // The forecast time is taken in UTC and cut to the start of its hour. A
                    // forecast valid at 14:37 UTC therefore matches only a headline bound to
                    // exactly 14:00:00.000 UTC, and a bound time with minutes never matches.
                    cal.setTime(forecast.getData().getValidDateUtc());
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    long forecastDateTime = cal.getTimeInMillis();
                    if (forecastDateTime == boundDateTime) {
                        boundItems.add(item);
                    }
                }
            }
        }
        return boundItems;
    }

    @Override
    protected void updateView(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
        // The settings manager passed here is used only if the app gave none at construction.
        if (mSettingsManager == null) {
            mSettingsManager = settingsManager;
        }
        // Old rows and the base adapter's items are cleared first, so an empty or missing forecast
        // list leaves an empty table after reset.
        mHourlyData.clear();
        mItemsAdapter.reset();
        List<HourlyForecast> forecasts = weatherInfo.getHourlyForecasts();


        if (forecasts == null || forecasts.isEmpty()) {
            reset();
            return;
        }

        // This zone, built from the location's offset and daylight saving flag, drives all day
        // boundaries and header dates below.
        mLocalToForecastTimeZone = ServiceUtils.getTimeZone(weatherInfo.getTimeZoneOffset(),
                weatherInfo.isDaylightSavings());

        Calendar calendar = Calendar.getInstance(mLocalToForecastTimeZone);
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date nowLocalToForecast = calendar.getTime();

        // With minutes, seconds and milliseconds cleared and the hour set to zero, the calendar
        // stands at midnight at the start of today in the forecast zone.
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        // Day-of-year numbers come from calendar arithmetic, so a year end works: on 31 December,
        // tomorrowInt is 1.
        final int todayInt = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        final int tomorrowInt = calendar.get(Calendar.DAY_OF_YEAR);
        // Moving two days on and one hour back gives 23:00 tomorrow, the last hour kept.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        Date dayAfterTomorrow = calendar.getTime();

        mDateFormatter = new SimpleDateFormat(mWsiApp.getResources().getString(R.string.hourly_forecast_date_pattern));
        mDateFormatter.setTimeZone(mLocalToForecastTimeZone);
        int filledHours = 0;
        boolean todayHeaderAdded = false;
        boolean tomorrowHeaderAdded = false;
        Calendar forecastCal = Calendar.getInstance(mLocalToForecastTimeZone);

        for (HourlyForecast forecast : forecasts) {
            Date d = forecast.getValidDateLocal();

            // Forecasts with no local date, or already in the past, are skipped without ending the
            // loop. The first one after 23:00 tomorrow ends it.
            if (d == null || nowLocalToForecast.after(d)) {
                continue;
            }

            if (d.after(dayAfterTomorrow)) {
                break;
            }

            forecastCal.setTime(d);
            // A header row reuses the forecast of its day's first hour so it can show that date.
            // Each day gets at most one header.
            if (todayInt == forecastCal.get(Calendar.DAY_OF_YEAR)) {
                if (!todayHeaderAdded) {
                    mHourlyData.add(new HourlyItem(forecast, R.string.today_date_pattern_text));
                    todayHeaderAdded = true;
                }
            } else if (tomorrowInt == forecastCal.get(Calendar.DAY_OF_YEAR)) {
                if (!tomorrowHeaderAdded) {
                    mHourlyData.add(new HourlyItem(forecast, R.string.tomorrow_date_pattern_text));
                    tomorrowHeaderAdded = true;
                }
            }
            mHourlyData.add(new HourlyItem(forecast, HourlyItem.HEADER_ID_UNDERFINED));

            // Only hour rows count toward the limit. With 24 hours asked for, the list holds up to
            // 24 hour rows plus two headers.
            filledHours++;

            if (filledHours >= mNumberOfHours) {
                break;
            }
        }

        mItemsAdapter.notifyDataSetChanged();
    }

    /**
     * The header string resource is used as a format. Its argument is the date formatted with the
     * hourly_forecast_date_pattern pattern in the forecast zone.
     */
    private String formatDate(Date date, int headerId) {
        final String dateString = mDateFormatter.format(date);
        Resources resources = mWsiApp.getResources();
        return String.format(resources.getString(headerId), dateString);
    }

    private void populateHourlyRowView(HourlyItem hourlyItem, View hourlyView) {
        if (!hourlyItem.isHeaderItem()) {
            // A new HourlyWeatherHourAdapter fills the row's views each time the row is bound.
            // Header rows are skipped because they use their own view.
            HourlyWeatherHourAdapter adapter = new HourlyWeatherHourAdapter(hourlyView, mSkinSettings);
            adapter.updateWithData(hourlyItem.getData(), mSettingsManager, mLocalToForecastTimeZone);
        }
    }

    private View getHourlyHeaderView(HourlyItem hourlyItem) {
        // Inflated anew on every call, with no view reuse.
        TextView view = (TextView) mLayoutInflater.inflate(HEADER_LAYOUT, null, false);
        final Date dateLocal = hourlyItem.getData().getValidDateLocal();
        view.setText(formatDate(dateLocal, hourlyItem.getHeaderId()));
        return view;
    }

    /**
     * One table row. When mHeaderId is HEADER_ID_UNDERFINED it is an hour row; otherwise it is a
     * date header, and the id is the string resource for its text.
     */
    private static class HourlyItem {
        public static final int HEADER_ID_UNDERFINED = -1;

        private HourlyForecast mHourlyForecast;
        private int mHeaderId = HEADER_ID_UNDERFINED;

        private HourlyItem(HourlyForecast forecastData, int headerId) {
            mHourlyForecast = forecastData;
            mHeaderId = headerId;
        }

        public HourlyForecast getData() {
            return mHourlyForecast;
        }

        public int getHeaderId() {
            return mHeaderId;
        }

        public boolean isHeaderItem() {
            return mHeaderId != HEADER_ID_UNDERFINED;
        }
    }
}
