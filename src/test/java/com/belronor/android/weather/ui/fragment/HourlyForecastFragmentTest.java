/*
 * Drives the hourly forecast screen through the app's navigator under Robolectric. It checks the
 * shape of the list and the link from its headline into the daily screen. The first test reads the
 * ExpandableListView that is the HOURLY fragment's own view and waits for its adapter to fill. It
 * then checks the group count, the first label, which group can expand, and where a click on the
 * headline leads. The second test rebuilds its own activity so the hourly fragment comes back
 * behind the daily one, then calls the fragment's ad callback.
 */
package com.belronor.android.weather.ui.fragment;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HourlyForecastFragmentTest {

    @Test
    public void listsTheHoursUnderDayHeadersAndRunsTheHeadlineOfAnHour() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        activity.getNavigator().navigateTo(DestinationEndPoint.HOURLY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        // The HOURLY fragment's root view is the ExpandableListView itself, so getView is cast to
        // it directly.
        final ExpandableListView list = (ExpandableListView) activity.getFragmentManager().findFragmentByTag("HOURLY")
                .getView();
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Day headers and hours are both groups. Twenty-four hours that start at midnight fall
        // under one header, giving 25 groups. Starting at 15:00 gives nine hours under today and
        // fifteen under tomorrow, so 24 + 2 = 26.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getGroupCount() > 0;
            }
        });
        // 24 hours under the headers of their days.
        assertTrue(adapter.getGroupCount() == 25 || adapter.getGroupCount() == 26);
        // The first hour is the next one: today's, or tomorrow's late in the evening.
        assertTrue(((TextView) adapter.getGroupView(0, false, null, list)).getText().toString()
                .matches("(Today|Tomorrow), \\w+day, \\w+ \\d+"));

        // Only the hour that the wind headline is bound to opens.
        int withHeadline = -1;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (adapter.getChildrenCount(group) > 0) {
                // A second group with children fails here, because withHeadline was already set by
                // the first one.
                assertEquals(-1, withHeadline);
                withHeadline = group;
            }
        }
        list.expandGroup(withHeadline);
        // The child view is built at index 0 of the one expandable group, and its title must read
        // the wind headline.
        final View details = adapter.getChildView(withHeadline, 0, true, null, list);
        final TextView headline = (TextView) details.findViewById(R.id.headline_item_title);
        assertEquals("Gusty winds this afternoon", headline.getText().toString());

        ((View) headline.getParent()).performClick();
        // Clicking the headline row's parent switches the navigator to DAILY, and that screen
        // opens with its first group expanded.
        assertEquals(DestinationEndPoint.DAILY, activity.getNavigator().getCurrentDestination());
        assertTrue(((ExpandableListView) activity.getFragmentManager().findFragmentByTag("DAILY").getView())
                .isGroupExpanded(0));
    }

    @Test
    public void anAdOpeningPassesByHourlyRestoredUnderDailyWithoutItsView() throws Exception {
        AppTestSupport.startApp();
        // A separate activity is built through an ActivityController so the test can recreate it.
        // The activity returned by startApp is not used further.
        final ActivityController<MasterActivity> app = Robolectric.buildActivity(MasterActivity.class).setup();
        app.get().getNavigator().navigateTo(DestinationEndPoint.HOURLY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        // Opening DAILY after HOURLY still leaves a fragment tagged HOURLY to be found after
        // recreate. The test has no assertion: it passes if onAdOpened returns without throwing.
        app.get().getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        // The system restores Hourly under Daily, with no view.
        app.recreate();
        ((HourlyForecastFragment) app.get().getFragmentManager().findFragmentByTag("HOURLY")).onAdOpened();
    }
}
