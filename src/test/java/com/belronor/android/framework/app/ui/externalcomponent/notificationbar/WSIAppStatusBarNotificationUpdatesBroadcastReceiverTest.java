/*
 * Drives the app from launch and checks the status-bar notification it posts for the home place:
 * its texts, sound, vibration, light and icon, how tapping an alert acknowledges it, how pushes
 * are treated without a home place, and what shows without a network. Each test calls startApp
 * first, which sets mActivity and returns only once the notification carries the advisory icon.
 * Later steps change settings or send intents, then wait again on the small icon. The notification
 * is rebuilt asynchronously, and the icon is the value each test polls to know an update has
 * landed.
 */
package com.belronor.android.framework.app.ui.externalcomponent.notificationbar;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.PushSender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WSIAppStatusBarNotificationUpdatesBroadcastReceiverTest {

    /**
     * Set by startApp, which every test calls first, so the other helpers and assertions can read
     * it.
     */
    private MasterActivity mActivity;

    private void startApp() throws Exception {
        mActivity = AppTestSupport.startApp();
        // Waiting for the advisory icon, not just for launch, means each test begins with the home
        // place's alert already in the notification, which the assertions that follow rely on.
        waitUntilTheSmallIconIs(R.drawable.sb_advisory);
    }

    /**
     * Polls through AppTestSupport.waitUntil until a notification exists and its small icon has
     * the given resource id. A missing notification counts as not yet, so the first post after
     * start is awaited rather than failing on null.
     */
    private static void waitUntilTheSmallIconIs(final int icon) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final Notification notification = AppTestSupport.statusBarNotification();
                return notification != null && notification.getSmallIcon().getResId() == icon;
            }
        });
    }

    @Test
    public void showsTheHomePlacesWeatherAndItsAlertWithSoundVibrationAndLight() throws Exception {
        startApp();
        final Notification notification = AppTestSupport.statusBarNotification();
        assertEquals("New York, NY", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Arrays.asList("New York, NY", "36°", "Partly Cloudy", "Winter Weather Advisory"),
                AppTestSupport.statusBarTexts(notification));
        // The alert's first showing asks for default sound and vibration; the tapping test checks
        // that these drop to 0 once the alert is acknowledged.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        assertEquals(mActivity.getResources().getColor(R.color.alert_led_color_advisory), notification.ledARGB);
        // Exactly these two flags and no others: the notification cannot be cleared by the user
        // and its light is on.
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_SHOW_LIGHTS, notification.flags);
    }

    @Test
    public void tappingTheAlertAcknowledgesItSoTheNextUpdatesArePlain() throws Exception {
        startApp();
        // Sending the content intent acts as the user's tap. Robolectric records started
        // activities instead of running them, so the resulting start is read from the
        // application's shadow.
        AppTestSupport.statusBarNotification().contentIntent.send();
        final Intent tap = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(WSIAppUtilConstants.ACTION_NOTIFICATION_ACKNOWLEDGE_ALERT, tap.getAction());
        // The recorded intent is fed into the acknowledgement activity by hand. It finishes at
        // once and starts MasterActivity, which becomes the next recorded start.
        final Activity acknowledgement = Robolectric.buildActivity(StatusBarNotificationAcknowledgementActivity.class,
                tap).setup().get();
        assertTrue(acknowledgement.isFinishing());
        assertEquals(MasterActivity.class.getName(),
                shadowOf(mActivity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // After acknowledgement the icon switches from the advisory one to the 36-degree one, and
        // that switch is the sign that the plain notification has been posted.
        waitUntilTheSmallIconIs(R.drawable.ic_stat_notify_degree_36);
        final Notification notification = AppTestSupport.statusBarNotification();
        assertEquals(0, notification.defaults);
        // The plain notification's tap intent carries no action, so a second tap does not go
        // through the acknowledgement flow again.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getAction());
        // A later update of the home place's weather brings the alert again, and it stays plain.
        mActivity.getWSIApp().getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class)
                .setCurrentTemperatureUnits(TemperatureUnit.C);
        // Switching to Celsius and forcing a refresh (true) of the home place makes the
        // notification rebuild. 36°F is about 2.2°C, so the icon moves to the 2-degree one.
        mActivity.getWSIApp().getWeatherDataProvider().getWeatherInfoForLocation(mActivity.getWSIApp()
                .getSettingsManager().getSettings(WSIAppLocationsSettings.class).getHomeLocation(), true);
        waitUntilTheSmallIconIs(R.drawable.ic_stat_notify_degree_2);
        assertEquals(0, AppTestSupport.statusBarNotification().defaults);
    }

    @Test
    public void withoutAHomePlacePushesAreIgnored() throws Exception {
        startApp();
        // With the home place cleared, a push with only a type and one naming a location are both
        // sent. settle is used instead of waitUntil because nothing should change, and the
        // unchanged advisory icon shows that both were ignored.
        mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppLocationsSettings.class).setHomeLocation(null);
        PushSender.send(mActivity, "typ=3");
        PushSender.send(mActivity, "typ=3&locAlias=USNY0996");
        AppTestSupport.settle();
        assertEquals(R.drawable.sb_advisory, AppTestSupport.statusBarNotification().getSmallIcon().getResId());
    }

    @Test
    public void withoutANetworkItShowsNoData() throws Exception {
        startApp();
        // A null active network makes the app see no connection. Turning the status-bar setting on
        // then triggers a rebuild, which shows the no-data icon and text.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppNotificationSettings.class)
                .setUseStatusBarNotification(true);
        waitUntilTheSmallIconIs(R.drawable.wx_86);
        assertTrue(AppTestSupport.statusBarTexts(AppTestSupport.statusBarNotification()).contains("No data"));
    }
}
