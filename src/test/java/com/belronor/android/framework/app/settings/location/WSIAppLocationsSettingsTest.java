/*
 * Tests the locations settings read from the app's settings manager. Saved places, aliases,
 * precise fixes, home and current place are changed through its methods. The first test checks
 * that they survive a reload through `restarted()`. `names` turns the saved list into short
 * strings marked home, precise or current, so one equality check covers order and flags together.
 * Other tests cover reordering by the index the list shows, the rules for home, deleting the
 * current place, and a failed device lookup with location providers off.
 */
package com.belronor.android.framework.app.settings.location;

import android.content.Context;
import android.location.LocationManager;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WSIAppLocationsSettingsTest {

    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();
    private final WSIAppLocationsSettings mSettings =
            mApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
    /**
     * The bundled config's first saved place is New York, which starts as both home and current.
     */
    private final Location mNewYork = mSettings.getStationaryLocations().get(0);
    private final Location mChicago = place("USIL0225", "Chicago", "IL");
    private final Location mLondon = new Location("GBXX0025", "London", 51.5, -0.1, "England", "",
            "United Kingdom", "Greater London", "EC1A");

    /**
     * All places made here share Illinois coordinates and fields; only the id, city and state
     * differ.
     */
    private static Location place(String id, String city, String state) {
        return new Location(id, city, 41.85, -87.65, "Illinois", state, "United States", "Cook", "60601");
    }

    /** The settings as the app reads them at its next start. */
    private WSIAppLocationsSettings restarted() throws Exception {
        final WSIAppSettingsManager manager = new WSIAppSettingsManager(mApp);
        manager.parseConfig(mApp.getResources().openRawResource(R.raw.app_config));
        return manager.getSettings(WSIAppLocationsSettings.class);
    }

    /**
     * Each name is the short description plus " home", " precise" or " current" as they apply, in
     * the saved order.
     */
    private static List<String> names(WSIAppLocationsSettings settings) {
        final List<String> names = new ArrayList<String>();
        for (Location location : settings.getStationaryLocations()) {
            names.add(location.getShortDescription() + (location.isDefaultLocation() ? " home" : "")
                    + (location.isPreciseLocation() ? " precise" : "")
                    + (settings.isCurrentLocation(location) ? " current" : ""));
        }
        return names;
    }

    @Test
    public void thePlacesTheirOrderHomeAndCurrentPlaceOutliveARestart() throws Exception {
        assertEquals(Arrays.asList("New York, NY home current"), names(mSettings));
        mSettings.addStationaryLocation(mChicago);
        // The alias replaces Chicago's short description, so Chicago shows as "Office".
        mSettings.setLocationAlias(mChicago, "Office");
        mSettings.addStationaryLocation(mLondon);
        // Attaching a precise location to London is what earns it the " precise" mark.
        mSettings.updateLocation(mLondon, new PreciseLocation(mLondon, 51.49, -0.12));
        mSettings.setStationaryLocationAsCurrent(mChicago);
        mSettings.setHomeLocation(mChicago);

        // Chicago takes over home and current, so New York loses both marks.
        assertEquals(Arrays.asList("New York, NY", "Office home current", "London, United Kingdom precise"),
                names(restarted()));
    }

    @Test
    public void reorderingTakesTheIndexThatTheLocationsListShows() {
        mSettings.addStationaryLocation(mChicago);
        mSettings.addStationaryLocation(mLondon);
        // The list shows [Current Location, Chicago, London]: New York is home and stays first.
        mSettings.fixLocationPosition(mLondon, 1);
        assertEquals(Arrays.asList("New York, NY home current", "London, United Kingdom", "Chicago, IL"),
                names(mSettings));

        // With GPS home the list shows the saved places alone.
        mSettings.setHomeLocation(null);
        // With GPS as home there is no Current Location row, so index 0 is the first saved place.
        mSettings.fixLocationPosition(mChicago, 0);
        assertEquals(Arrays.asList("Chicago, IL", "New York, NY current", "London, United Kingdom"), names(mSettings));
    }

    @Test
    public void homeIsASavedPlaceOrGpsAndDeletingTheCurrentPlaceMakesHomeCurrent() {
        mSettings.addStationaryLocation(mChicago);
        // New York is already home and "Nowhere" was never saved, so both calls return false.
        assertFalse(mSettings.setHomeLocation(mNewYork));
        assertFalse(mSettings.setHomeLocation(place("USXX0000", "Nowhere", "XX")));

        // Passing null makes GPS the home.
        assertTrue(mSettings.setHomeLocation(null));
        assertTrue(mSettings.isGPSLocationSetAsHome());
        // No fix yet: GPS home has no place.
        assertNull(mSettings.getHomeLocation());

        mSettings.setHomeLocation(mNewYork);
        mSettings.setStationaryLocationAsCurrent(mChicago);
        assertTrue(mSettings.deleteStationaryLocation(mChicago));
        // The second delete returns false because Chicago is already gone.
        assertFalse(mSettings.deleteStationaryLocation(mChicago));
        // Deleting the current place makes home, New York, the current place.
        assertSame(mNewYork, mSettings.getCurrentLocation());
    }

    @Test
    public void withTheProvidersOffTheLookupOfTheDevicesPlaceFails() {
        // Turns the shadow location manager's providers off so that no fix can be had.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        final List<String> heard = new ArrayList<String>();
        mSettings.registerGPSLocationStateListener(new GPSLocationStateListener() {
            @Override
            public void onGPSLocationPreGet(boolean isGPSSelected) {
                heard.add("pre " + isGPSSelected);
            }

            @Override
            public void onGPSLocationFailedObtain(boolean isGPSSelected) {
                heard.add("failed " + isGPSSelected);
            }

            @Override
            public void onGPSLocationObtained(boolean isGPSSelected) {
                heard.add("obtained " + isGPSSelected);
            }
        }, true);

        mSettings.setGPSLocationAsCurrent();

        // The listener hears "pre" and then "failed", both with GPS selected, and never
        // "obtained".
        assertEquals(Arrays.asList("pre true", "failed true"), heard);
        // The failed lookup leaves no current place.
        assertNull(mSettings.getCurrentLocation());
    }
}
