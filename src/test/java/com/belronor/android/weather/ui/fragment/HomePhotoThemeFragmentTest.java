/*
 * Checks the photo-themed Home screen: current conditions and unit changes, analytics for pager
 * pages, sharing a snapshot, the headline panel, opening Daily from the details bar, and the empty
 * state when the server cannot be reached. startOnHome launches the app and waits until the
 * current temperature has text, which marks Home as filled with data; text then reads any TextView
 * of Home by id. mHome must be fetched again whenever Home may have a new view, as after going
 * back.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.analytics.AdobeNBCUAnalyticsProvider;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePhotoThemeFragmentTest {

    /**
     * Set by startOnHome or by a launch in a test.
     */
    private MasterActivity mActivity;
    /**
     * Home's root view, which text reads from.
     */
    private View mHome;

    private void startOnHome() throws Exception {
        mActivity = AppTestSupport.startApp();
        mHome = mActivity.getFragmentManager().findFragmentByTag("HOME").getView();
        // An empty current temperature means data has not arrived, and every later check would
        // fail on an empty screen.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.cur_temp).length() > 0;
            }
        });
    }

    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCurrentPlaceInTheChosenUnits() throws Exception {
        startOnHome();
        assertEquals("36°", text(R.id.cur_temp));
        assertEquals("Partly Cloudy", text(R.id.cur_cond));
        assertEquals("62%", text(R.id.cur_cond_humidity));
        assertEquals("24°", text(R.id.cur_cond_dew_point));
        assertEquals("NW 12 mph", text(R.id.cur_cond_wind));
        assertEquals("29°", text(R.id.cur_cond_feels_like));

        final WSIMapMeasurementUnitsSettings units = mActivity.getWSIApp().getSettingsManager()
                .getSettings(WSIMapMeasurementUnitsSettings.class);
        units.setCurrentTemperatureUnits(TemperatureUnit.C);
        units.setCurrentSpeedUnits(SpeedUnit.KPH);
        // Home shows the new units when it comes back into view.
        mActivity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        mActivity.getNavigator().popBackStack();
        // Home's view is fetched again after going back, since the earlier reference may no longer
        // be the one on screen.
        mHome = mActivity.getFragmentManager().findFragmentByTag("HOME").getView();
        // 36°F is 2.2°C shown as 2°, the 24°F dew point is -4.4°C shown as -4°, and 12 mph is 19.3
        // kph shown as 19.
        assertEquals("2°", text(R.id.cur_temp));
        assertEquals("-4°", text(R.id.cur_cond_dew_point));
        assertEquals("NW 19 kph", text(R.id.cur_cond_wind));
        final View today = mHome.findViewById(R.id.photo_weather_bar_daily_current_day);
        // The details bar follows the new unit too, shown here by today's high.
        assertEquals("4°", ((TextView) today.findViewById(R.id.temp_max_stroke)).getText().toString());
    }

    @Test
    public void reportsThePageThatIsSwipedTo() throws Exception {
        startOnHome();
        ((ViewPager) mHome.findViewById(R.id.photo_view_pager)).setCurrentItem(2);
        assertEquals("hourly: hourly forecast", ((AdobeNBCUAnalyticsProvider) mActivity.getWSIApp()
                .getAnalyticsProvider()).mPageDic.get("ch"));
    }

    @Test
    public void sharesASnapshotOfTheScreen() throws Exception {
        startOnHome();
        // Sharing does work after the click, so settle lets it finish before the started activity
        // is read.
        mHome.findViewById(R.id.share_button).performClick();
        AppTestSupport.settle();

        final Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Shared from the Weather app", send.getStringExtra(Intent.EXTRA_TEXT));
        final Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The picture URI has the content scheme and yields at least one byte, so the snapshot
        // exists by the time it is shared.
        assertTrue(mActivity.getContentResolver().openInputStream(picture).read() >= 0);
        // No dialog tagged dialog_10035 is left after the share.
        assertNull(mActivity.getFragmentManager().findFragmentByTag("dialog_10035"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void headlinePanelListsTheHeadlinesAndRunsOne() throws Exception {
        startOnHome();
        final View panel = mHome.findViewById(R.id.headline_panel_title);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.isShown();
            }
        });
        assertEquals("Headlines (5)", ((TextView) panel).getText().toString());
        // A high-priority headline makes an impact day: its page comes first.
        final ViewPager bar = (ViewPager) mHome.findViewById(R.id.headline_bar);
        assertEquals(5, bar.getAdapter().getCount());
        assertTrue(AppTestSupport.visibleTexts(bar).contains("High impact weather today"));

        // The handle shows at the bottom of Home; a tap on it opens the list over Home.
        final int[] at = new int[2];
        panel.getLocationInWindow(at);
        // The handle's bottom edge equals the window height, so it sits at the bottom of the
        // screen, while the list stays at zero height until the handle is tapped.
        assertEquals(mActivity.getWindow().getDecorView().getHeight(), at[1] + panel.getHeight());
        final ListView list = (ListView) mHome.findViewById(R.id.headline_panel_listview);
        assertEquals(5, list.getCount());
        assertEquals(0, list.getHeight());
        panel.performClick();
        AppTestSupport.settle();
        assertTrue(list.isShown());
        assertEquals(5, list.getChildCount());
        // Picking the first headline in the list leads to Daily.
        list.performItemClick(null, 0, 0);
        assertEquals(DestinationEndPoint.DAILY, mActivity.getNavigator().getCurrentDestination());
    }

    @Test
    public void tappingADayOfTheDetailsBarOpensDailyAtThatDay() throws Exception {
        startOnHome();
        // weather_bar_day2 is Saturday; clicking weather_bar_day3 opens Daily with group 3
        // expanded, so the bar's index becomes the day number.
        assertEquals("Saturday", ((TextView) mHome.findViewById(R.id.weather_bar_day2)
                .findViewById(R.id.ten_day_details_day_full)).getText().toString().substring(0, 8));
        mHome.findViewById(R.id.weather_bar_day3).performClick();
        assertEquals(DestinationEndPoint.DAILY, mActivity.getNavigator().getCurrentDestination());
        assertTrue(((android.widget.ExpandableListView) mActivity.getFragmentManager().findFragmentByTag("DAILY")
                .getView()).isGroupExpanded(3));
    }

    @Test
    public void showsNoDataWhenTheServerCanNotBeReached() throws Exception {
        // The server is stopped only around the launch, and the finally block restarts it so later
        // tests get data even if the launch throws.
        StubServer.stop();
        try {
            mActivity = AppTestSupport.launch();
        } finally {
            StubServer.start();
        }
        mHome = mActivity.getFragmentManager().findFragmentByTag("HOME").getView();
        // Without data the fields stay empty and the headline panel is not shown.
        assertEquals("", text(R.id.cur_temp));
        assertEquals("", text(R.id.cur_cond_wind));
        assertFalse(mHome.findViewById(R.id.headline_panel_title).isShown());
    }
}
