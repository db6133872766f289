/*
 * The test starts the app and checks that feed-update alarms are scheduled at 5- and 10-minute
 * intervals. It then fires every scheduled alarm and waits until it has heard two RSS updates,
 * acting as the data listener itself. Finally it stops the activity and expects no alarms to be
 * left.
 */
package com.belronor.android.framework.app;

import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;

import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WSIAppDataUpdatesSchedulerReceiverTest implements RSSDataUpdatesListener {

    private final List<String> mHeard = new ArrayList<String>();

    @Override
    public void onPreUpdate(RSSDataType rssDataType) {
    }

    @Override
    public void onUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssData) {
        // Each update is recorded as the data type plus the title of the first item of the first
        // feed in the map; an empty map makes iterator().next() throw NoSuchElementException.
        mHeard.add(rssDataType + " " + rssData.values().iterator().next().getRssItems().get(0).getTitle());
    }

    @Override
    public void onUpdateFailed(RSSDataType rssDataType) {
    }

    @Test
    public void feedsArePolledAtTheirIntervalsWhileTheAppShows() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final WSIApp app = activity.getWSIApp();
        app.getGlobalRSSDataProvider().registerListener(this);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        final List<Long> intervals = new ArrayList<Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            intervals.add(alarm.getIntervalMs());
        }
        // 300000 and 600000 ms are 5 and 10 minutes; only containment is checked, so other alarms
        // may be scheduled as well.
        assertTrue(intervals.contains(300000L) && intervals.contains(600000L));

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // Updates arrive asynchronously, so the test polls until two of them have been heard.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mHeard.size() == 2;
            }
        });
        assertTrue(mHeard.contains("MRSS Morning forecast") && mHeard.contains("RSS Holiday travel forecast"));

        // Once the activity is stopped the app no longer shows, and after settling, every alarm
        // must have been cancelled.
        new Instrumentation().callActivityOnStop(activity);
        AppTestSupport.settle();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
