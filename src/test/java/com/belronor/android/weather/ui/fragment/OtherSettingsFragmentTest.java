/*
 * Drives the settings screen through the real UI under Robolectric and checks that each choice
 * reaches the rest of the app: the home, daily and status-bar temperatures, the status-bar
 * notification and its icon, the push alert flags, the start panel and the station reset. Every
 * test first calls openSettings, which starts the app, waits for the status-bar notification and
 * opens Settings through the drawer, filling mActivity and mSettings. The helpers click, pick and
 * notificationSettings read those two fields, so they work only after it. Changes that show in the
 * status bar are checked after updateHomeWeatherUntil requests the home place's weather again and
 * waits on a condition.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerItem;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherSettingsFragmentTest {

    /**
     * Set by openSettings at the start of each test; JUnit makes a new instance per test, so it is
     * null before that call.
     */
    private MasterActivity mActivity;
    /**
     * Root view of the fragment tagged SETTINGS_OTHER; every lookup by id in the helpers below
     * searches inside it.
     */
    private View mSettings;

    /** Starts the app, waits for its status-bar notification and opens Settings from the drawer. */
    private void openSettings() throws Exception {
        mActivity = AppTestSupport.startApp();
        // Tests read the notification right after opening Settings, as the critical-alerts test
        // reads its icon, so it has to be posted first.
        waitForNotification();
        mActivity.findViewById(R.id.menu_button).performClick();
        final ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        // Scans every drawer row and clicks each one whose NavigationDrawerItem name is Settings;
        // the loop does not stop at the first match, and if none matches the assertion below
        // fails.
        for (int i = 0; i < drawer.getCount(); i++) {
            if ("Settings".equals(((NavigationDrawerItem) drawer.getItemAtPosition(i)).getName())) {
                drawer.performItemClick(null, i, 0);
            }
        }
        // Proves the click navigated; otherwise the lookup by tag below returns null and getView
        // throws.
        assertEquals(DestinationEndPoint.SETTINGS_OTHER, mActivity.getNavigator().getCurrentDestination());
        mSettings = mActivity.getFragmentManager().findFragmentByTag("SETTINGS_OTHER").getView();
    }

    /**
     * Hands AppTestSupport.waitUntil a condition that turns true once statusBarNotification
     * returns a non-null notification.
     */
    private static void waitForNotification() throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.statusBarNotification() != null;
            }
        });
    }

    /** Has the home place's weather fetched again and waits until the status bar shows it. */
    private void updateHomeWeatherUntil(Callable<Boolean> statusBarShowsIt) throws Exception {
        // Asks the weather data provider for the home location read from the locations settings,
        // passing true as the second argument, so the status bar gets data produced under the
        // settings changed since its last update.
        mActivity.getWSIApp().getWeatherDataProvider().getWeatherInfoForLocation(mActivity.getWSIApp()
                .getSettingsManager().getSettings(WSIAppLocationsSettings.class).getHomeLocation(), true);
        AppTestSupport.waitUntil(statusBarShowsIt);
    }

    /**
     * Clicks the child at that index of the view group with that id inside the settings screen,
     * with no check of any checked state.
     */
    private void click(int groupId, int index) {
        ((ViewGroup) mSettings.findViewById(groupId)).getChildAt(index).performClick();
    }

    /**
     * Clicks each index in turn and, after every click, asserts that the clicked child alone is
     * checked among all children, so every child must implement Checkable. For example pick(group,
     * 1, 0, 1) checks that only child 1, then only child 0, then only child 1 is checked, and
     * leaves index 1 selected.
     */
    private void pick(int groupId, int... indices) {
        final ViewGroup group = (ViewGroup) mSettings.findViewById(groupId);
        for (int index : indices) {
            group.getChildAt(index).performClick();
            for (int i = 0; i < group.getChildCount(); i++) {
                assertEquals(i == index, ((Checkable) group.getChildAt(i)).isChecked());
            }
        }
    }

    /**
     * Looked up again on each call, so each assertion reads whatever the settings manager holds at
     * that moment.
     */
    private WSIAppNotificationSettings notificationSettings() {
        return mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppNotificationSettings.class);
    }

    @Test
    public void unitsChosenInSettingsShowOnHomeDailyAndInTheStatusBar() throws Exception {
        openSettings();
        // The header title confirms that the screen found under that tag is the settings screen.
        assertEquals("Settings", ((TextView) mSettings.findViewById(R.id.configuration_screen_header_title)).getText());
        // Each chooser ticks the last choice alone, and the first one can be picked again.
        pick(R.id.settings_other_switch_temperature, 1, 0, 1);
        pick(R.id.settings_other_switch_speed, 1, 0, 1);
        // The alerts mode and map type choosers end on index 0 and the radar grid on index 2; only
        // the temperature and speed choosers end on index 1.
        pick(R.id.settings_other_switch_alerts_mode, 1, 0);
        pick(R.id.settings_other_map_type_type_switch, 1, 0);
        pick(R.id.settings_other_sweeping_radar_grid_switch, 0, 2);
        // Closing returns to HOME, where the checks below expect the units picked above: a current
        // temperature of 2° and a wind speed in kph.
        mSettings.findViewById(R.id.configuration_screen_header_close_button).performClick();

        assertEquals(DestinationEndPoint.HOME, mActivity.getNavigator().getCurrentDestination());
        final View home = mActivity.getFragmentManager().findFragmentByTag("HOME").getView();
        assertEquals("2°", ((TextView) home.findViewById(R.id.cur_temp)).getText().toString());
        assertEquals("NW 19 kph", ((TextView) home.findViewById(R.id.cur_cond_wind)).getText().toString());
        // Daily is opened by the navigator directly rather than through the drawer.
        mActivity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        final View daily = mActivity.getFragmentManager().findFragmentByTag("DAILY").getView();
        // The daily panel fills in after navigation, so the test waits until any of its visible
        // texts reads 4° instead of reading them once.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.visibleTexts(daily).contains("4°");
            }
        });

        // The status bar shows the new unit at its next update.
        updateHomeWeatherUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when the status-bar texts hold 2°, the same temperature the home
                // panel shows.
                return AppTestSupport.statusBarTexts(AppTestSupport.statusBarNotification()).contains("2°");
            }
        });
    }

    @Test
    public void statusBarSwitchRemovesAndPostsTheNotificationAndPushSwitchesSaveAsTheScreenCloses() throws Exception {
        openSettings();
        // Held before the switch clicks so its enabled state can be read after each toggle.
        final View sound = mSettings.findViewById(R.id.settings_other_sb_not_sound_switch);
        // Turning the status-bar switch off removes the notification at once, with no wait, and
        // disables the sound switch below it.
        mSettings.findViewById(R.id.settings_other_sb_not_switch).performClick();
        assertNull(AppTestSupport.statusBarNotification());
        assertFalse(sound.isEnabled());

        // Turning it back on enables the sound switch at once, but the notification is posted
        // later, hence the wait.
        mSettings.findViewById(R.id.settings_other_sb_not_switch).performClick();
        assertTrue(sound.isEnabled());
        waitForNotification();
        // With the units as they start, the notification shows 36°.
        assertTrue(AppTestSupport.statusBarTexts(AppTestSupport.statusBarNotification()).contains("36°"));

        // The lightning flag reads as enabled right after the click and as disabled once the close
        // button has been clicked, while ADHOC reads as enabled; the test pins all three values.
        mSettings.findViewById(R.id.settings_other_lightning_alerts_switch).performClick();
        assertTrue(notificationSettings().getPushAlerstSettings().isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING));
        mSettings.findViewById(R.id.configuration_screen_header_close_button).performClick();
        assertFalse(notificationSettings().getPushAlerstSettings().isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING));
        assertTrue(notificationSettings().getPushAlerstSettings().isPushAlertsTypeEnabled(PushNotificationType.ADHOC));
    }

    @Test
    public void criticalAlertsOnlyShowTheHomePlacesAdvisoryAsPlainWeather() throws Exception {
        openSettings();
        // With the starting settings the notification carries the advisory icon.
        assertEquals(R.drawable.sb_advisory, AppTestSupport.statusBarNotification().getSmallIcon().getResId());
        // Picks index 1 of the alerts mode chooser without pick's checked-state assertions.
        click(R.id.settings_other_switch_alerts_mode, 1);

        // The advisory still shows, but as plain weather: with the temperature's icon.
        updateHomeWeatherUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares resource ids: the degree icon replaces the advisory icon once the
                // fetched weather is shown.
                return AppTestSupport.statusBarNotification().getSmallIcon().getResId() == R.drawable.ic_stat_notify_degree_36;
            }
        });
        // The text still names the advisory although the icon changed.
        assertTrue(AppTestSupport.statusBarTexts(AppTestSupport.statusBarNotification()).contains("Winter Weather Advisory"));
    }

    @Test
    public void startPanelChosenInSettingsIsThePanelTheAppStartsOn() throws Exception {
        openSettings();
        final TextView startPanel = (TextView) mSettings.findViewById(R.id.selected_start_panel);
        // isShown needs the view and all its parents visible, so this also checks that the row
        // holding it is visible.
        assertTrue(startPanel.isShown());
        assertEquals("Home", startPanel.getText().toString());
        // Clicking the label opens a popup window; Robolectric's shadow of the application returns
        // the latest one, whose content view holds the choices.
        startPanel.performClick();
        final ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // Only TextView children are compared, since the content view may hold other view types
        // and the cast would then fail.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView
                    && "Daily Forecast".equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        // The label takes the chosen panel's name at once.
        assertEquals("Daily Forecast", startPanel.getText().toString());
        // A new start of the app opens on DAILY, so the choice is stored and not only shown.
        assertEquals(DestinationEndPoint.DAILY, AppTestSupport.launch().getNavigator().getCurrentDestination());
    }

    @Test
    public void stationResetAsksFirstThenStartsTheAppAgainWithTheReset() throws Exception {
        openSettings();
        assertEquals("Weather", ((TextView) mSettings.findViewById(R.id.settings_other_station_name)).getText());
        // The auth reset control is not shown for this station.
        assertFalse(mSettings.findViewById(R.id.settings_other_auth_reset).isShown());
        mSettings.findViewById(R.id.settings_other_staion_reset_button).performClick();
        // Each settle lets the confirmation dialog exist before the latest dialog is read, and
        // lets the reset start before the next started activity is read.
        AppTestSupport.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();

        // Confirming starts an activity whose intent carries the station reset action checked
        // below.
        final Intent reset = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.welbetro.android.weather.RESET_STATION", reset.getAction());
        // Robolectric builds a fresh MasterActivity from that intent and runs it through setup,
        // which creates, starts and resumes it.
        final MasterActivity restarted = Robolectric.buildActivity(MasterActivity.class, reset).setup().get();
        assertEquals(DestinationEndPoint.HOME, restarted.getNavigator().getCurrentDestination());
        // After the reset the station name is still Weather, the name shown before it.
        assertEquals("Weather", restarted.getWSIApp().getStationConfig().name);
    }
}
