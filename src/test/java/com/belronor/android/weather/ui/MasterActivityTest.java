/*
 * Drives the launched MasterActivity under Robolectric to check its navigation: the first screen
 * after start, the drawer's entries and what picking one does, and how going back hands a result
 * to the screen beneath. Each test starts the app afresh with AppTestSupport.startApp and then
 * reads state through the activity's Navigator and its fragment manager. Screens are found there
 * by tags such as HOME that match their destination names.
 */
package com.belronor.android.weather.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerItem;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    @Test
    public void startsFromTheLauncherOnTheDefaultPanelAndHidesTheSplash() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();

        assertEquals(DestinationEndPoint.HOME, activity.getNavigator().getCurrentDestination());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen_layout).getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentByTag("HOME").isVisible());
    }

    @Test
    public void drawerListsTheScreensOfTheConfigThatTheAppHoldsAndOpensOne() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);

        // The drawer list shows only after the menu button is pressed, so its visibility is
        // checked after the click.
        activity.findViewById(R.id.menu_button).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        final List<String> names = new ArrayList<String>();
        for (int i = 0; i < drawer.getCount(); i++) {
            names.add(((NavigationDrawerItem) drawer.getItemAtPosition(i)).getName());
        }
        // The expected list fixes both the order and the count of the eleven entries, and the
        // empty name at index 8 is an entry in its own right, so adding or moving a screen changes
        // this list.
        assertEquals(java.util.Arrays.asList("Home", "Hourly Forecast", "Daily Forecast", "Map", "Traffic", "Videos", "News",
                "Your Say", "", "Settings", "Feedback"), names);

        // Position 2 is Daily Forecast in the list above; picking it must close the drawer and
        // hide Home rather than leave both visible.
        drawer.performItemClick(null, 2, 0);
        assertEquals(DestinationEndPoint.DAILY, activity.getNavigator().getCurrentDestination());
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(activity.getFragmentManager().findFragmentByTag("HOME").isVisible());
    }

    @Test
    public void backHandsTheResultToThePreviousScreensArgumentsOnceAndTellsTheListeners() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final Navigator navigator = activity.getNavigator();
        final Fragment home = activity.getFragmentManager().findFragmentByTag("HOME");
        final List<String> heard = new ArrayList<String>();
        // The listener reads Home's arguments at the moment it is called, so the recorded text
        // shows the result was already in the arguments when listeners ran.
        navigator.registerNavigationListener(new Navigator.OnNavigationListener() {
            @Override
            public void onNavigation(DestinationEndPoint destination) {
                heard.add(destination + " " + home.getArguments().getInt("screen_result"));
            }
        });
        // Opening Feedback puts Home beneath it, so the pop that follows has a screen to return
        // to.
        navigator.navigateTo(DestinationEndPoint.FEEDBACK, null, Navigator.NavigationAction.OPEN_VIA_PAGE);

        final Bundle result = new Bundle();
        result.putInt("screen_result", 1002);
        // The pop reports true because a screen was removed, and the bundle's values go into the
        // arguments of the screen beneath.
        assertTrue(navigator.popBackStack(result));

        assertEquals(DestinationEndPoint.HOME, navigator.getCurrentDestination());
        assertTrue(home.isVisible());
        assertEquals(java.util.Collections.singletonList("HOME 1002"), heard);
        // The result is handed over once: it leaves the arguments after the listeners heard it.
        assertFalse(home.getArguments().containsKey("screen_result"));
        // Back on the first screen leaves the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
