/*
 * Opens the daily forecast screen through the navigator and checks its expandable list: the days
 * and their texts, expanding and collapsing a day, a row that swaps to its headline over time,
 * opening at a requested day, and the tip dialog after repeated visits. openDaily is the shared
 * entry point; it waits until the adapter holds ten days and the list has built rows, so every
 * test acts on a filled list. Tests with the h160dp qualifier use a short screen, so that
 * Saturday's row is built only when the list scrolls to it.
 */
package com.belronor.android.weather.ui.fragment;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyForecastFragmentTest {

    /**
     * Set by each test before openDaily, which reads it.
     */
    private MasterActivity mActivity;

    /**
     * params go to the navigator as the screen's arguments, so a day number in them chooses the
     * day that opens expanded.
     */
    private ExpandableListView openDaily(Bundle params) throws Exception {
        mActivity.getNavigator().navigateTo(DestinationEndPoint.DAILY, params, Navigator.NavigationAction.OPEN_VIA_PAGE);
        final ExpandableListView list = (ExpandableListView) mActivity.getFragmentManager().findFragmentByTag("DAILY")
                .getView();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the adapter can hold its ten days before the list has
                // laid out any row views.
                return list.getExpandableListAdapter().getGroupCount() == 10 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void listsTheDaysAndExpandsOneToItsDetailsAndHeadline() throws Exception {
        mActivity = AppTestSupport.startApp();
        final ExpandableListView list = openDaily(null);
        List<String> texts = AppTestSupport.visibleTexts(list);
        // Thu is group 0 and Sat group 2 in this data, so position 2 below is Saturday with its
        // snow headline.
        assertTrue(texts.containsAll(java.util.Arrays.asList("Thu", "Partly Cloudy", "40°", "29°", "Sat", "Snow Showers")));

        // The first tap of a row opens it.
        list.performItemClick(list.getChildAt(2), 2, 0);
        AppTestSupport.settle();
        assertTrue(list.isGroupExpanded(2));
        texts = AppTestSupport.visibleTexts(list);
        assertTrue(texts.contains("Snow arrives Saturday"));
        assertTrue(texts.contains("Precipitation 70%"));
        // A second tap closes it, and the list stays where it is.
        final int first = list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(2), 2, 0);
        AppTestSupport.settle();
        assertFalse(list.isGroupExpanded(2));
        assertEquals(first, list.getFirstVisiblePosition());
    }

    /** On a short screen, Saturday's row is first built as the list scrolls to it, with its headline. */
    private ExpandableListView scrolledToSaturday() throws Exception {
        mActivity = AppTestSupport.startApp();
        final ExpandableListView list = openDaily(null);
        // Scrolling to group 2 makes Saturday's row get built fresh, and one second of idling lets
        // it bind before the tests wait further.
        list.setSelection(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list;
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void aRowTurnsToItsHeadlineAndBackThoughScrolledAway() throws Exception {
        final ExpandableListView list = scrolledToSaturday();
        // Five more seconds give the row time to show its headline in place of its weather.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(AppTestSupport.visibleTexts(list).contains("Snow arrives Saturday"));
        // Saturday is scrolled off screen for ten seconds; on return it must show its weather
        // again, so the swap went on while the row was out of view.
        list.setSelection(6);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        list.setSelection(2);
        AppTestSupport.settle();
        // Only Saturday's row is read here: day, condition, high and low.
        assertEquals(Arrays.asList("Sat", "Snow Showers", "34°", "27°"), AppTestSupport.visibleTexts(list.getChildAt(0)));
    }

    @Test
    @Config(qualifiers = "h160dp")
    public void aRowWhoseHeadlinesGoBeforeItTurnsShowsItsWeather() throws Exception {
        final ExpandableListView list = scrolledToSaturday();
        // Changing the current location replaces the headlines before the row's turn comes, so six
        // seconds later the row must still show its weather.
        mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppLocationsSettings.class).setGPSLocationAsCurrent();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(AppTestSupport.visibleTexts(list.getChildAt(0)).contains("Snow Showers"));
    }

    @Test
    public void opensAtTheDayItIsAskedFor() throws Exception {
        mActivity = AppTestSupport.startApp();
        final Bundle params = new Bundle();
        params.putInt("ten_day_details_day_number", 4);
        final ExpandableListView list = openDaily(params);
        // Day number 4 means group 4, the fifth day, expanded on opening.
        assertTrue(list.isGroupExpanded(4));
        // The day is taken once.
        assertEquals(-1, params.getInt("ten_day_details_day_number"));
    }

    @Test
    public void offersTheDetailsTipOnTheTwentiethVisit() throws Exception {
        mActivity = AppTestSupport.startApp();
        // Each visit opens Daily and, except the twentieth, goes back, so visits 1 to 19 must
        // leave no dialog tagged dialog_10022 and the twentieth must show it.
        for (int visit = 1; visit <= 20; visit++) {
            assertNull(mActivity.getFragmentManager().findFragmentByTag("dialog_10022"));
            mActivity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
            AppTestSupport.settle();
            if (visit < 20) {
                mActivity.getNavigator().popBackStack();
            }
        }
        assertNotNull(mActivity.getFragmentManager().findFragmentByTag("dialog_10022"));
    }
}
