/*
 * Walks the location bar and the Locations, search and nickname screens as a user would, checking
 * navigation, the saved locations and the texts shown. Each test starts the app into mActivity,
 * reaches screens by clicking, and finds their views through the fragment registered under each
 * destination's name. The private helpers chain in a fixed order: openLocations, then
 * searchAndPick, which leaves the nickname screen open, then nicknameDone, dragPin or dropPin on
 * that screen. Most steps end with AppTestSupport.settle so the looper has run the navigation
 * before the next view lookup.
 */
package com.belronor.android.weather.ui;

import android.app.Fragment;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location bar and the Locations, search and nickname screens, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    private MasterActivity mActivity;

    private WSIAppLocationsSettings settings() {
        return mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppLocationsSettings.class);
    }

    /**
     * Fragments are tagged with the destination's enum name. For a destination that has not been
     * shown, the fragment is null and this call throws.
     */
    private View screen(DestinationEndPoint destination) {
        final Fragment fragment = mActivity.getFragmentManager().findFragmentByTag(destination.name());
        return fragment.getView();
    }

    /**
     * The view must be a TextView; its current text is returned as a String.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ViewGroup rowsView() {
        return (ViewGroup) screen(DestinationEndPoint.LOCATIONS).findViewById(R.id.locations_list);
    }

    /**
     * The description text of each child row, from top to bottom.
     */
    private List<String> rows() {
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < rowsView().getChildCount(); i++) {
            rows.add(text(rowsView().getChildAt(i), R.id.location_description));
        }
        return rows;
    }

    /**
     * Looks the id up from the window's decor view, so it works whichever screen holds it, and
     * waits for an exact text match.
     */
    private void waitFor(final int id, final String text) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(mActivity.getWindow().getDecorView(), id));
            }
        });
    }

    /**
     * The location bar's current-place button opens the Locations screen.
     */
    private void openLocations() throws Exception {
        mActivity.findViewById(R.id.current_location_btn).performClick();
        AppTestSupport.settle();
    }

    /** Searches from the Locations screen and opens the nickname screen of the first place found. */
    private void searchAndPick(String query) throws Exception {
        screen(DestinationEndPoint.LOCATIONS).findViewById(R.id.locations_add).performClick();
        AppTestSupport.settle();
        ((EditText) screen(DestinationEndPoint.LOCATION_SEARCH).findViewById(R.id.location_search_box)).setText(query);
        final ListView results = (ListView) screen(DestinationEndPoint.LOCATION_SEARCH).findViewById(R.id.new_location_list);
        // Results come from the server asynchronously, so the list is polled until it holds at
        // least one item.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getCount() > 0;
            }
        });
        // Position 0 and id 0, so the first result is always the one picked.
        results.performItemClick(null, 0, 0);
        AppTestSupport.settle();
    }

    private void nicknameDone(String nickname) throws Exception {
        final View nicknameScreen = screen(DestinationEndPoint.LOCATION_NICKNAME);
        // With null, the name the screen filled in, which is the picked place's own name, is kept.
        if (nickname != null) {
            ((EditText) nicknameScreen.findViewById(R.id.location_item_edit_field)).setText(nickname);
        }
        nicknameScreen.findViewById(R.id.location_nickname_view_done).performClick();
        AppTestSupport.settle();
    }

    /** Drags the pin of the nickname screen's map from where it is to the point, and waits for its lookup. */
    private void dragPin(LatLng from, LatLng to) throws Exception {
        // dropPin only starts the lookup; the indicator going GONE is what this waits for.
        dropPin(from, to);
        final View progress = mActivity.findViewById(R.id.progress_indicator);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
    }

    private void dropPin(LatLng from, LatLng to) {
        final WSIMapView mapView = (WSIMapView) ((ViewGroup) screen(DestinationEndPoint.LOCATION_NICKNAME)
                .findViewById(R.id.location_nickname_map_holder)).getChildAt(0);
        // Far enough out that the whole country shows.
        mapView.getWSIMap().animateCamera(CameraUpdateFactory.newLatLngZoom(from, 4), 1, null);
        final View map = mapView.getChildAt(0);
        // Pixels per degree at zoom 4 with 256 px tiles: 256 × 16 / 360 ≈ 11.38. For example,
        // Chicago to London is 87.45 degrees of longitude, about 995 px to the right. Latitude
        // uses the same linear factor.
        final double pixelsPerDegree = 256 * Math.pow(2, 4) / 360;
        // The camera was centred on from, so the pin starts at the map's centre.
        final float x = map.getWidth() / 2f;
        final float y = map.getHeight() / 2f;
        final float toX = (float) (x + (to.longitude - from.longitude) * pixelsPerDegree);
        // Subtracted because screen y grows downward while latitude grows northward.
        final float toY = (float) (y - (to.latitude - from.latitude) * pixelsPerDegree);
        final long now = SystemClock.uptimeMillis();
        // A down, one move and an up, 10 ms apart, all sharing the same down time.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        // The drop starts the reverse lookup, which shows the progress indicator until it ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchAddNicknameAndMakeCurrentFromTheLocationBar() throws Exception {
        mActivity = AppTestSupport.startApp();
        assertEquals("New York, NY", text(mActivity.getWindow().getDecorView(), R.id.current_location_btn));

        openLocations();
        assertEquals(DestinationEndPoint.LOCATIONS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("New York, NY", text(screen(DestinationEndPoint.LOCATIONS), R.id.curent_location_section_value_text));
        // At first the list holds only the device-location row.
        assertEquals(Collections.singletonList("Current Location"), rows());

        searchAndPick("chi");
        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Chicago, IL", text(screen(DestinationEndPoint.LOCATION_NICKNAME), R.id.location_item_edit_field));
        nicknameDone("Office");
        // Done closes the search screen too.
        assertEquals(DestinationEndPoint.LOCATIONS, mActivity.getNavigator().getCurrentDestination());
        // A nickname shows in brackets after the place's own name.
        assertEquals(Arrays.asList("Current Location", "Chicago, IL (Office)"), rows());

        // Clicking a saved row makes it current and returns to home, where the bar then shows the
        // nickname rather than the place's name.
        rowsView().getChildAt(1).performClick();
        AppTestSupport.settle();
        assertEquals(DestinationEndPoint.HOME, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Office", text(mActivity.getWindow().getDecorView(), R.id.current_location_btn));
        assertEquals("USIL0225", settings().getCurrentLocation().getLocationId().getId());
        // Waited on because the new place's weather is fetched after the switch.
        waitFor(R.id.cur_temp, "22°");
    }

    @Test
    public void setAsHomeDeleteInEditModeAndBack() throws Exception {
        mActivity = AppTestSupport.startApp();
        openLocations();
        searchAndPick("lon");
        nicknameDone(null);
        searchAndPick("chi");
        nicknameDone(null);
        assertEquals(Arrays.asList("Current Location", "London, United Kingdom", "Chicago, IL"), rows());

        // Making the device-location row home moves the previous home, New York, into the list as
        // an ordinary first row.
        rowsView().getChildAt(0).findViewById(R.id.location_set_home).performClick();
        assertTrue(settings().isGPSLocationSetAsHome());
        assertEquals("Current Location", text(screen(DestinationEndPoint.LOCATIONS), R.id.curent_location_section_value_text));
        assertEquals(Arrays.asList("New York, NY", "London, United Kingdom", "Chicago, IL"), rows());

        // New York was never shown on the nickname screen, so it is pinpointed there before it becomes home.
        rowsView().getChildAt(0).findViewById(R.id.location_set_home).performClick();
        AppTestSupport.settle();
        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, mActivity.getNavigator().getCurrentDestination());
        // The dialog is checked only by its fragment tag.
        assertNotNull(mActivity.getFragmentManager().findFragmentByTag("dialog_10040"));
        nicknameDone(null);
        assertEquals(DestinationEndPoint.LOCATIONS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("New York, NY", text(screen(DestinationEndPoint.LOCATIONS), R.id.curent_location_section_value_text));
        // Home is New York again, and the device-location row is back at the top.
        assertEquals(Arrays.asList("Current Location", "London, United Kingdom", "Chicago, IL"), rows());

        screen(DestinationEndPoint.LOCATIONS).findViewById(R.id.locations_edit).performClick();
        assertEquals("Edit Locations", text(screen(DestinationEndPoint.LOCATIONS), R.id.locations_title));
        // In edit mode, row 1 is London, so London is the one deleted.
        rowsView().getChildAt(1).findViewById(R.id.location_screen_delete_location_btn).performClick();
        assertEquals(Arrays.asList("Current Location", "Chicago, IL"), rows());
        // Back leaves edit mode first, then the screen.
        mActivity.onBackPressed();
        assertEquals(DestinationEndPoint.LOCATIONS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Locations", text(screen(DestinationEndPoint.LOCATIONS), R.id.locations_title));
        mActivity.onBackPressed();
        assertEquals(DestinationEndPoint.HOME, mActivity.getNavigator().getCurrentDestination());

        // Only stationary locations are saved. The device-location row is not among them, and New
        // York carries the home flag.
        final List<String> saved = new ArrayList<String>();
        for (Location location : settings().getStationaryLocations()) {
            saved.add(location.getLongDescription(false) + (location.isDefaultLocation() ? " home" : ""));
        }
        assertEquals(Arrays.asList("New York, NY home", "Chicago, IL"), saved);
    }

    @Test
    public void aNicknameThatAnotherPlaceHasIsRefused() throws Exception {
        mActivity = AppTestSupport.startApp();
        openLocations();
        searchAndPick("chi");
        // The nickname differs only in case from New York's name, yet it is still refused.
        nicknameDone("new york, ny");

        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, mActivity.getNavigator().getCurrentDestination());
        assertNotNull(mActivity.getFragmentManager().findFragmentByTag("dialog_10037"));
        // Chicago was not saved; only New York remains.
        assertEquals(1, settings().getStationaryLocations().size());
    }

    @Test
    public void droppingThePinNamesThePlaceByReverseLookupOrPutsItBack() throws Exception {
        mActivity = AppTestSupport.startApp();
        openLocations();
        searchAndPick("chi");
        final LatLng chicago = new LatLng(41.85, -87.65);

        // A small drag within Chicago keeps its name, while the long drag that follows renames the
        // place once the reverse lookup ends.
        dragPin(chicago, new LatLng(41.9, -87.7));
        assertEquals("Chicago, IL", text(screen(DestinationEndPoint.LOCATION_NICKNAME), R.id.location_item_edit_field));
        dragPin(new LatLng(41.9, -87.7), new LatLng(51.4, -0.2));
        assertEquals("London, United Kingdom", text(screen(DestinationEndPoint.LOCATION_NICKNAME),
                R.id.location_item_edit_field));

        // Far from every known place, the pin goes back and the name stays.
        dragPin(new LatLng(51.4, -0.2), new LatLng(45.0, -30.0));
        // Reads Robolectric's record of the most recent toast.
        assertEquals("Failed to find location!", ShadowToast.getTextOfLatestToast());
        assertEquals("London, United Kingdom", text(screen(DestinationEndPoint.LOCATION_NICKNAME),
                R.id.location_item_edit_field));

        // Done while a lookup runs keeps the place that the last one found.
        dropPin(new LatLng(51.4, -0.2), new LatLng(45.0, -30.0));
        // A real-time pause so the lookup is under way when Done is pressed. dropPin is used
        // instead of dragPin, so nothing waits for the lookup to end.
        Thread.sleep(500);
        nicknameDone(null);
        // Index 1, because New York is at 0 and the place just added comes after it.
        final Location added = settings().getStationaryLocations().get(1);
        // Saved as precise, at London's latitude rather than the ocean point the pin was last
        // dropped on.
        assertTrue(added.isPreciseLocation());
        assertEquals(51.4, added.getGeoPoint().latitude, 0.01);
        assertEquals("GBXX0025", added.getLocationId().getId());
    }

    @Test
    public void theCurrentLocationRowFindsTheDevicesPlace() throws Exception {
        mActivity = AppTestSupport.startApp();
        final android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's location manager reports a GPS fix in London.
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        openLocations();
        // Row 0 is the device-location row.
        rowsView().getChildAt(0).performClick();
        AppTestSupport.settle();

        waitFor(R.id.current_location_btn, "London, United Kingdom");
        assertTrue(settings().isGPSLocationSetAsCurrent());
        assertTrue(settings().getCurrentLocation().isGPSLocation());
        // The temperature is waited on because the weather for the located place is fetched only
        // after the switch.
        waitFor(R.id.cur_temp, "45°");
    }

    @Test
    public void aFailedSearchListsNothing() throws Exception {
        mActivity = AppTestSupport.startApp();
        openLocations();
        screen(DestinationEndPoint.LOCATIONS).findViewById(R.id.locations_add).performClick();
        AppTestSupport.settle();
        // The server is stopped only after the search screen is open, so the failure hits the
        // search itself. The finally block restarts it even when an assertion fails.
        StubServer.stop();
        try {
            ((EditText) screen(DestinationEndPoint.LOCATION_SEARCH).findViewById(R.id.location_search_box)).setText("chi");
            AppTestSupport.settle();
            assertEquals(0, ((ListView) screen(DestinationEndPoint.LOCATION_SEARCH)
                    .findViewById(R.id.new_location_list)).getCount());
        } finally {
            StubServer.start();
        }
        // A failed search does not switch the current place to the device location.
        assertFalse(settings().isGPSLocationSetAsCurrent());
    }
}
