/*
 * Drives the push receiver with query-style push strings and reads back what the status bar shows.
 * `startApp` waits for the app's first notification, which carries the home place's name as its
 * title. After that, `push` returns whatever the status bar holds once the app settles. A push
 * that is ignored therefore leaves the place notification in place, and the tests spot it by the
 * "New York, NY" title. The tests also flip notification settings between pushes and follow a tap
 * through the acknowledgement activity.
 */
package com.belronor.android.framework.app.notification;

import android.app.Notification;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.ui.externalcomponent.notificationbar.StatusBarNotificationAcknowledgementActivity;
import com.belronor.android.weather.AppTestSupport;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.PushSender;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();

    /**
     * Shared wait condition: true once any status bar notification exists.
     */
    private static final Callable<Boolean> NOTIFIED = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return AppTestSupport.statusBarNotification() != null;
        }
    };

    /**
     * Waiting here ensures a baseline notification exists, so later checks compare against a known
     * title.
     */
    private void startApp() throws Exception {
        AppTestSupport.startApp();
        AppTestSupport.waitUntil(NOTIFIED);
    }

    /** Gives the app the push and lets the status bar show what it makes of it. */
    private Notification push(String push) throws Exception {
        PushSender.send(mApp, push);
        AppTestSupport.settle();
        return AppTestSupport.statusBarNotification();
    }

    private WSIAppNotificationSettings settings() {
        return mApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void aLightningPushForTheHomePlaceShowsWithItsSoundAndVibrationPerTheSwitches() throws Exception {
        startApp();
        // typ=3 is the lightning push. Its locAlias matches the home place, so the notification
        // also carries that place's current weather texts.
        Notification notification = push("typ=3&locAlias=USNY0996&dist=4&regcoords=[40.5,-74.2]");
        assertEquals("Lightning is detected near you!", title(notification));
        assertTrue(AppTestSupport.statusBarTexts(notification).containsAll(
                java.util.Arrays.asList("New York, NY", "36°", "Partly Cloudy", "Lightning is detected near you!")));
        assertEquals(R.drawable.sb_lightning, notification.getSmallIcon().getResId());
        assertEquals(String.valueOf(R.raw.ltng), notification.sound.getLastPathSegment());
        // Only the vibrate bit is masked out, so other default flags do not affect the check.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & Notification.DEFAULT_VIBRATE);

        settings().setUseNotificationSound(false);
        settings().setUseNotificationVibro(false);
        // A lightning push with no locAlias is still shown.
        notification = push("typ=3");
        assertEquals("Lightning is detected near you!", title(notification));
        assertNull(notification.sound);
        // With both switches off, no default flags are set, so there is neither default sound nor
        // vibration.
        assertEquals(0, notification.defaults);
    }

    @Test
    public void pushesForAnotherPlaceOfATypeSwitchedOffOrOfNoKnownTypeAreIgnored() throws Exception {
        startApp();
        // Precipitation pushes, which arrive as typ=5 further on, are switched off here.
        settings().getPushAlerstSettings().setPushAlertsTypeEnable(PushNotificationType.PRECIPITATION, false, true);

        // The Chicago alias is not the home place, so the status bar keeps the place notification.
        assertEquals("New York, NY", title(push("typ=3&locAlias=USIL0225")));
        assertEquals("New York, NY", title(push("typ=6&locAlias=USIL0225&Message=Chicago news&UniqueID=c1")));
        // An ad hoc push for another place is not stored as the last ad hoc alert either.
        assertNull(mApp.getHeadlinesManager().getLastAdHocAlert());
        assertEquals("New York, NY", title(push("typ=5&locAlias=USNY0996")));
        // typ=9 is not a type the receiver handles, so nothing new shows.
        assertEquals("New York, NY", title(push("typ=9&locAlias=USNY0996&Message=News")));
        // The type switched on again is shown.
        settings().getPushAlerstSettings().setPushAlertsTypeEnable(PushNotificationType.PRECIPITATION, true, true);
        assertEquals("Precipitation event is detected near you!", title(push("typ=5&locAlias=USNY0996")));
    }

    @Test
    public void anAdHocPushShowsItsMessageAndBecomesTheLastAdHocHeadlineUntilItsTapAcknowledgesIt() throws Exception {
        startApp();
        // The ad hoc push has no locAlias and is shown with its message as the title.
        final Notification notification = push("typ=6&Message=Roads closed downtown&UniqueID=h1&Priority=50");
        assertEquals("Roads closed downtown", title(notification));
        assertEquals(java.util.Collections.singletonList("Roads closed downtown"),
                AppTestSupport.statusBarTexts(notification));
        assertEquals(R.drawable.wx_adhoc, notification.getSmallIcon().getResId());
        assertEquals("Roads closed downtown", mApp.getHeadlinesManager().getLastAdHocAlert().getMessage());

        // Sending the content intent queues the acknowledgement activity. Robolectric only records
        // it, so the test builds that activity from the next started intent.
        notification.contentIntent.send();
        Robolectric.buildActivity(StatusBarNotificationAcknowledgementActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup();
        AppTestSupport.settle();
        assertTrue(mApp.getHeadlinesManager().isPushHeadlineAcknowledged("h1"));
        // Once acknowledged, the ad hoc notification gives way to the place notification again.
        assertEquals("New York, NY", title(AppTestSupport.statusBarNotification()));
    }

    @Test
    public void anAlertPushLendsItsSoundToTheAlertThatTheHomePlacesWeatherBrings() throws Exception {
        // The alert itself comes from the home place's weather, which the stub server serves. The
        // push only lends the sound.
        StubServer.start();
        PushSender.send(mApp, "typ=2&ids=NY-WSW-1&msg=Winter Weather Advisory");
        AppTestSupport.waitUntil(NOTIFIED);
        final Notification notification = AppTestSupport.statusBarNotification();
        assertEquals(R.drawable.sb_advisory, notification.getSmallIcon().getResId());
        assertEquals(String.valueOf(R.raw.alert), notification.sound.getLastPathSegment());

        // A named alert sounds its own sound.
        PushSender.send(mApp, "typ=2&ids=NY-WSW-1&msg=Winter Storm Warning");
        // The second push reuses the id NY-WSW-1 with a different alert name. The test waits until
        // that id's stored sound resource changes.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mApp.getWeatherAlertPushInfo("NY-WSW-1").getSoundResource() == R.raw.winstmwrn;
            }
        });
    }
}
