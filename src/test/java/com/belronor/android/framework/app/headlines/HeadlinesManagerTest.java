/*
 * Tests how the headlines manager feeds its listeners, using the test class itself as both the
 * listener and the headline context. Each delivery is copied into `mHeard`, and `last()` returns
 * the newest one. Registering a listener delivers at once, so ad hoc pushes saved before or after
 * registration show up in the list right away. One test loads the stub server's feed and waits for
 * it. The other two build ad hoc push intents and check expiry and the per-location viewed state.
 */
package com.belronor.android.framework.app.headlines;

import android.content.Intent;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.weather.AdHocPushInfo;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.AppTestSupport;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The class is its own listener, and it is its own `HeadlineItem.HeadlinesContext` so that
 * `performInteraction(this)` can run without an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesManagerTest implements HeadlinesUpdatesListener, HeadlineItem.HeadlinesContext {

    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();
    private final HeadlinesManager mManager = mApp.getHeadlinesManager();
    /**
     * Each delivered set is copied into a list, which fixes the order the set gave at that moment.
     * That order is what the priority assertions index into.
     */
    private final List<List<HeadlineItem>> mHeard = new ArrayList<List<HeadlineItem>>();

    @Override
    public void onHeadlineUpdated(Location location, Set<HeadlineItem> activeHeadlineItems) {
        mHeard.add(new ArrayList<HeadlineItem>(activeHeadlineItems));
    }

    /**
     * This throws when nothing has been heard yet. The tests lean on registration delivering a
     * first set straight away.
     */
    private List<HeadlineItem> last() {
        return mHeard.get(mHeard.size() - 1);
    }

    /**
     * Builds a type 6 push intent. The message doubles as the UniqueID, so pushes with different
     * messages count as different pushes. The expiration uses the "year-month-day
     * hour:minute:seconds" form shown in the tests.
     */
    private static Intent adHocPush(String message, String expiration) {
        return new Intent().putExtra("typ", "6").putExtra("Message", message).putExtra("UniqueID", message)
                .putExtra("IconName", "headlinetornado.png").putExtra("Priority", "20")
                .putExtra("ExpirationTime", expiration);
    }

    @Test
    public void listenersHearTheFeedOfTheCurrentLocationInPriorityOrder() throws Exception {
        StubServer.start();
        mManager.registerHeadlinesUpdatesListener(this);
        // The stub server's feed arrives on another thread, so the test polls until a delivery of
        // five items is heard.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last().size() == 5;
            }
        });
        assertEquals("Snow arrives Saturday", last().get(0).getTitle());
        assertEquals("Gusty winds this afternoon", last().get(1).getTitle());
        assertTrue(last().get(0).isBoundToDate());
        assertTrue(last().get(1).isBoundToDateAndTime());
        assertEquals("http://localhost:8765/thumbnails/news.png", last().get(2).getThumbnailUrl());
        assertEquals(R.drawable.headlinesnow, last().get(0).getIcon(mApp));
    }

    @Test
    public void theLastAdHocPushIsAHeadlineUntilItExpires() {
        mManager.registerHeadlinesUpdatesListener(this);
        assertTrue(last().isEmpty());

        // An expiration far in the future keeps the headline active for the whole test.
        mManager.saveLastAdhHoc(AdHocPushInfo.fromPushIntent(mApp, adHocPush("Tornado watch", "2999-1-1 0:0:00")));
        assertEquals(1, last().size());
        final HeadlineItem adHoc = last().get(0);
        assertEquals("Tornado watch", adHoc.getTitle());
        assertEquals(20, adHoc.getPriority());
        assertEquals(R.drawable.headlinetornado, adHoc.getIcon(mApp));
        assertEquals(HeadlinesManager.getBackgroundPriorityColor(20), adHoc.getBackgroundColor());

        // A newer push takes its place; an expired one shows nothing.
        mManager.saveLastAdhHoc(AdHocPushInfo.fromPushIntent(mApp, adHocPush("Old news", "2000-1-1 0:0:00")));
        assertTrue(last().isEmpty());
        // The expired push still replaces the stored last alert, even though it yields no
        // headline.
        assertEquals("Old news", mManager.getLastAdHocAlert().getMessage());
    }

    @Test
    public void aHeadlineThatIsRunIsViewedAtTheCurrentLocation() {
        // The push is saved before registering, so the first delivery already holds the ad hoc
        // headline.
        mManager.saveLastAdhHoc(AdHocPushInfo.fromPushIntent(mApp, adHocPush("Tornado watch", "2999-1-1 0:0:00")));
        mManager.registerHeadlinesUpdatesListener(this);
        final HeadlineItem adHoc = last().get(0);
        final Location here = mApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getCurrentLocation();
        assertFalse(mManager.isHeadlineViewed(adHoc, here));

        adHoc.performInteraction(this);
        assertTrue(mManager.isHeadlineViewed(adHoc, here));
        // Viewed state is kept per location: a place with another id has not seen the headline.
        assertFalse(mManager.isHeadlineViewed(adHoc, new Location("OTHER", "Other", 0, 0, "", "", "", "", "")));
        // Listeners hear it, so rows lose their tint.
        assertEquals(2, mHeard.size());
    }

    @Override
    public WSIApp getWSIApp() {
        return mApp;
    }

    /**
     * Null is returned here, and running the ad hoc headline's interaction succeeds with no
     * activity.
     */
    @Override
    public WSIAppFragmentActivity getTargetActivity() {
        return null;
    }

    @Override
    public WSIAppComponentsProvider getComponentsProvider() {
        return null;
    }
}
