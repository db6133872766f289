/*
 * Builds the hourly and daily forecast adapters directly on ExpandableListViews to check how they
 * lay out forecast data. Each adapter sets itself on the list passed in, which is why the tests
 * read it back with getExpandableListAdapter after update. The hourly test feeds a hand-made
 * WeatherInfo whose entries are one-hour steps around the current hour, and counts groups, where
 * day headers and hour rows share one index sequence. The daily test uses the weather the running
 * app holds for its current location and attaches both lists to the activity window so headlines
 * can bind to their rows.
 */
package com.belronor.android.weather.ui.adapter;

import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.adapter.hourly.HourlyDataHeadlinesAdapter;
import com.belronor.android.weather.ui.adapter.tenday.DailyDataHeadlinesAdapter;
import com.welbetro.android.weather.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the forecast lists rest on: which hours and days they show, their day headers, and the
 * rows that headlines are bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastListsTest {

    /**
     * One hour in milliseconds, used both to round the current time down to the hour and to step
     * between entries.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Renders the group view with no recycled view and reads the TextView with the given id inside
     * it, so it suits hour rows only; header groups are themselves a TextView.
     */
    private static String text(ExpandableListAdapter adapter, int group, ExpandableListView list, int id) {
        return ((TextView) adapter.getGroupView(group, false, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void hoursRunFromTheNextHourToElevenTomorrowEveningUnderDayHeaders() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final WSIApp app = activity.getWSIApp();
        // A place where it is now noon, so that the window is the same at any time of day.
        final long now = System.currentTimeMillis();
        final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Hours to add to UTC so that local time there is noon; at 09:xx UTC the offset is 3,
        // giving 12:xx. Minutes are not counted, so the local time is noon plus the current
        // minutes.
        final int offset = 12 - utc.get(Calendar.HOUR_OF_DAY);
        final JSONArray hourly = new JSONArray();
        // Entries run from two hours before the current hour to 59 after, with tempF equal to the
        // step, so a row's temperature tells which step it shows; the two past entries and those
        // after tomorrow must be dropped.
        for (int i = -2; i < 60; i++) {
            hourly.put(new JSONObject().put("validTimeUtc", now / HOUR * HOUR + i * HOUR).put("tempF", i));
        }
        final WeatherInfo weather = new WeatherInfo(new JSONObject().put("timeZoneOffset", offset)
                .put("daylightSavings", false).put("hourly", hourly));

        final ExpandableListView list = new ExpandableListView(activity);
        new HourlyDataHeadlinesAdapter(app, list, null, null, 48).update(weather, app.getSettingsManager());
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // 13:00 to 23:00 today and the 24 hours of tomorrow, each day under its header.
        assertEquals(1 + 11 + 1 + 24, adapter.getGroupCount());
        // Group 0 is the Today header and group 1 the first hour; its 1° is the entry with i = 1,
        // the hour after now.
        assertTrue(((TextView) adapter.getGroupView(0, false, null, list)).getText().toString().startsWith("Today, "));
        assertEquals("1°", text(adapter, 1, list, R.id.hourly_list_row_temp));
        // Group 12 follows the header and the 11 hours from 13:00 to 23:00, and tomorrow's 24 rows
        // are groups 13 to 36, from 12 AM to 11 PM.
        assertTrue(((TextView) adapter.getGroupView(12, false, null, list)).getText().toString().startsWith("Tomorrow, "));
        assertEquals("12 AM", text(adapter, 13, list, R.id.hourly_list_row_hour));
        assertEquals("11 PM", text(adapter, 36, list, R.id.hourly_list_row_hour));

        // At most the asked number of hours, headers aside.
        new HourlyDataHeadlinesAdapter(app, list, null, null, 5).update(weather, app.getSettingsManager());
        // With a limit of 5 the window is 13:00 to 17:00, all today, so only one header is added.
        assertEquals(1 + 5, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void daysPastTheConfiguredNumberAreLeftOutAndHeadlinesSitOnTheirDayAndHour() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final WSIApp app = activity.getWSIApp();
        // Here the data comes from the app's own provider for its current location, so the
        // expected headline text and the number of days depend on what that data holds.
        final Location here = app.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getCurrentLocation();
        final WeatherInfo weather = app.getWeatherDataProvider().getWeatherInfoForLocation(here, false);

        // The lists are in the window, where the headlines reach them.
        final ViewGroup window = (ViewGroup) activity.findViewById(android.R.id.content);
        final ExpandableListView days = new ExpandableListView(activity);
        final ExpandableListView hours = new ExpandableListView(activity);
        window.addView(days);
        window.addView(hours);
        final DailyDataHeadlinesAdapter daily = new DailyDataHeadlinesAdapter(app, days, null, null, 3);
        daily.update(weather, app.getSettingsManager());
        // Headlines reach the hourly list later as children of their hour, which is why the count
        // below is polled rather than read once.
        new HourlyDataHeadlinesAdapter(app, hours, null, null, 24).update(weather, app.getSettingsManager());
        // Only the hour that the wind headline is bound to has a headline.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Children are summed over every group, headers included, so the count covers all
                // headlines in the hourly list.
                int hoursWithHeadlines = 0;
                for (int group = 0; group < hours.getExpandableListAdapter().getGroupCount(); group++) {
                    hoursWithHeadlines += hours.getExpandableListAdapter().getChildrenCount(group);
                }
                return hoursWithHeadlines == 1;
            }
        });

        // The daily adapter was asked for 3 days, so further days in the data do not become
        // groups.
        assertEquals(3, days.getExpandableListAdapter().getGroupCount());
        // The snow headline is bound to the day after tomorrow.
        final String snow = ((TextView) days.getExpandableListAdapter().getChildView(2, 0, true, null, days)
                .findViewById(R.id.headline_item_title)).getText().toString();
        assertEquals("Snow arrives Saturday", snow);

        // An update with no days empties the list.
        daily.update(new WeatherInfo(new JSONObject().put("timeZoneOffset", 0)), app.getSettingsManager());
        assertEquals(0, days.getExpandableListAdapter().getGroupCount());
    }
}
