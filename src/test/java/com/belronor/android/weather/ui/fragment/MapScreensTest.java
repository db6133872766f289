/*
 * Runs the map, traffic and headline map screens end to end under Robolectric, reaching them
 * through the drawer, a headline or the location bar. Each test stores its activity in the shared
 * mActivity field, and every helper reads it, so a test must assign it before calling open,
 * screen, map or addPlace. Screens are looked up in the activity's fragment manager by destination
 * name. Each map lives in a child fragment of its screen, so the helpers chain from screen to map
 * fragment to WSIMap. Location fixes, provider states, restores and rotations are simulated
 * through Robolectric shadows and controllers, while waits poll conditions through AppTestSupport.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.WSIAppDataUpdatesSchedulerReceiver;
import com.belronor.android.framework.app.gamification.WSIAppGamificationProvider;
import com.belronor.android.framework.app.gamification.WSIGamificationAction;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationAchievementsListener;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerItem;
import com.belronor.android.framework.map.WSIAppMapLocationBasedOverlaySettingsImpl;
import com.belronor.android.framework.map.WSIMap;
import com.belronor.android.framework.map.overlay.location.WSILocationBasedOverlayFeature;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.rasterlayer.SweepingRadarGrid;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppPanel;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map, traffic and headline map screens and the map settings, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * Fed to the location manager by simulateFix and awaited as the Traffic camera target. LatLng
     * equality is exact, so the camera must land on these values unchanged.
     */
    private static final LatLng FIX = new LatLng(41.88, -87.63);

    /**
     * Reassigned wherever a test relaunches or rebuilds the activity, so later helpers act on the
     * new one.
     */
    private MasterActivity mActivity;

    /**
     * Opens the drawer with the menu button and clicks every row whose name equals drawerItem, a
     * case-sensitive match, then settles pending work. A name with no row clicks nothing, and the
     * current screen stays.
     */
    private void open(String drawerItem) throws Exception {
        mActivity.findViewById(R.id.menu_button).performClick();
        final ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawerItem.equals(((NavigationDrawerItem) drawer.getItemAtPosition(i)).getName())) {
                drawer.performItemClick(null, i, 0);
            }
        }
        AppTestSupport.settle();
    }

    /**
     * Returns null when no fragment for that destination is attached, which the Videos step relies
     * on to show that Traffic has closed.
     */
    private Fragment screen(DestinationEndPoint destination) {
        return mActivity.getFragmentManager().findFragmentByTag(destination.name());
    }

    /**
     * The map fragment is found in the screen's child fragment manager under "map:" plus the
     * destination, so this throws NullPointerException if the screen itself is not attached.
     */
    private WSIMapAuxiliaryFragment mapFragment(DestinationEndPoint destination) {
        return (WSIMapAuxiliaryFragment) screen(destination).getChildFragmentManager()
                .findFragmentByTag("map:" + destination);
    }

    private WSIMap map(DestinationEndPoint destination) {
        return mapFragment(destination).getWSIMap();
    }

    /**
     * Only works while Traffic is attached, because it reads controls from that screen's view.
     */
    private View traffic(int id) {
        return screen(DestinationEndPoint.TRAFFIC).getView().findViewById(id);
    }

    /**
     * Keeps the overlays' order, so comparing with a singleton list also proves there is exactly
     * one overlay.
     */
    private static List<String> ids(List<GeoOverlay> overlays) {
        final List<String> ids = new ArrayList<String>();
        for (GeoOverlay overlay : overlays) {
            ids.add(overlay.getId());
        }
        return ids;
    }

    private void simulateFix() {
        // A GPS fix stamped with the current time, pushed to listeners through Robolectric's
        // shadow LocationManager.
        final android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(FIX.latitude);
        fix.setLongitude(FIX.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void waitForCamera(final LatLng target) throws Exception {
        // Polls the Traffic map only, so camera moves on any other screen cannot satisfy it.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return target.equals(map(DestinationEndPoint.TRAFFIC).getCameraPosition().target);
            }
        });
    }

    @Test
    public void theDrawerOpensTheMapWithTheCurrentLayerAndThePinAtTheCurrentLocation() throws Exception {
        mActivity = AppTestSupport.startApp();
        open("Map");

        assertEquals(DestinationEndPoint.MAP, mActivity.getNavigator().getCurrentDestination());
        final WSIMap map = map(DestinationEndPoint.MAP);
        // A fresh Map screen shows the Radar layer with StormTracks as its only geo overlay, and
        // the pin and camera sit on the same coordinates.
        assertEquals("Radar", map.getCurrentLayer().getName());
        assertEquals(Collections.singletonList("StormTracks"), ids(map.getGeoOverlays()));
        assertEquals(new LatLng(40.7143, -74.006), map.getLocationPin().getPosition());
        assertTrue(map.getLocationPin().isVisible());
        assertEquals(new LatLng(40.7143, -74.006), map.getCameraPosition().target);
        // The layer's name must also appear among the screen's visible texts.
        assertTrue(AppTestSupport.visibleTexts(screen(DestinationEndPoint.MAP).getView()).contains("Radar"));
    }

    @Test
    public void findMeCentresOnTheFixAndTheCameraComesBackWithTraffic() throws Exception {
        mActivity = AppTestSupport.startApp();
        // The fix is simulated before Traffic opens, so it already exists when Traffic's Find Me
        // runs.
        simulateFix();
        open("Traffic");

        // With no camera saved, Find Me runs by itself.
        waitForCamera(FIX);
        // Find Me zooms to 14 on the Traffic layer, and the traffic map hides the pin that the Map
        // screen shows.
        assertEquals(14f, map(DestinationEndPoint.TRAFFIC).getCameraPosition().zoom, 0f);
        assertEquals("Traffic", map(DestinationEndPoint.TRAFFIC).getCurrentLayer().getName());
        assertFalse(map(DestinationEndPoint.TRAFFIC).getLocationPin().isVisible());

        final LatLng panned = new LatLng(41.5, -88.0);
        // Pans away to 41.5, -88.0 at zoom 9. Leaving through Home and Map must not lose this
        // camera.
        map(DestinationEndPoint.TRAFFIC).animateCamera(CameraUpdateFactory.newLatLngZoom(panned, 9));
        open("Home");
        open("Map");
        // The Map screen keeps its own camera and visible pin, untouched by the Traffic pan.
        assertEquals(new LatLng(40.7143, -74.006), map(DestinationEndPoint.MAP).getCameraPosition().target);
        assertTrue(map(DestinationEndPoint.MAP).getLocationPin().isVisible());
        open("Traffic");
        // Back on Traffic, the saved camera takes precedence over Find Me, so the target is the
        // panned point at zoom 9, not FIX.
        waitForCamera(panned);
        assertEquals(9f, map(DestinationEndPoint.TRAFFIC).getCameraPosition().zoom, 0f);

        // The video traffic button switches to VIDEO_TRAFFIC, whose list must show the clip title.
        traffic(R.id.open_video_traffic_page).performClick();
        assertEquals(DestinationEndPoint.VIDEO_TRAFFIC, mActivity.getNavigator().getCurrentDestination());
        final View videos = screen(DestinationEndPoint.VIDEO_TRAFFIC).getView();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.visibleTexts(videos).contains("Rush hour on the expressway");
            }
        });

        // The drawer's Videos page closes Traffic, and with it the traffic settings.
        open("Videos");
        final View mainVideos = screen(DestinationEndPoint.VIDEO).getView();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.visibleTexts(mainVideos).contains("Morning forecast");
            }
        });
        // Traffic's fragment is gone from the fragment manager once Videos opens.
        assertNull(screen(DestinationEndPoint.TRAFFIC));
    }

    @Test
    public void radarAndRoadsExcludeEachOtherAndIncidentsToggleTheirOverlay() throws Exception {
        mActivity = AppTestSupport.startApp();
        open("Traffic");
        final WSIMap map = map(DestinationEndPoint.TRAFFIC);
        // Children 0, 1 and 2 of the holder are read by position as the radar, roads and incidents
        // controls.
        final ViewGroup controls = (ViewGroup) traffic(R.id.traffic_layer_controls_holder);
        final View radar = controls.getChildAt(0);
        final View roads = controls.getChildAt(1);
        assertEquals(Collections.singletonList("TrafficIncidents"), ids(map.getGeoOverlays()));

        // Radar gives TrafficFlowAndRadar. Roads then gives TrafficOverRoadWeather and unchecks
        // radar. Roads again turns it off and leaves plain TrafficFlow.
        radar.performClick();
        assertEquals("TrafficFlowAndRadar", map.getCurrentLayer().getLayerID().getLayerIdentifier());
        roads.performClick();
        assertEquals("TrafficOverRoadWeather", map.getCurrentLayer().getLayerID().getLayerIdentifier());
        assertTrue(((Checkable) roads).isChecked());
        assertFalse(((Checkable) radar).isChecked());
        roads.performClick();
        assertEquals("TrafficFlow", map.getCurrentLayer().getLayerID().getLayerIdentifier());

        // The third control removes TrafficIncidents, leaving no overlays, and a second click
        // restores it as the only one.
        controls.getChildAt(2).performClick();
        assertTrue(map.getGeoOverlays().isEmpty());
        controls.getChildAt(2).performClick();
        assertEquals(Collections.singletonList("TrafficIncidents"), ids(map.getGeoOverlays()));
    }

    @Test
    public void findMeWithTheLocationProvidersOffShowsTheWarning() throws Exception {
        mActivity = AppTestSupport.startApp();
        final LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off before Traffic opens, so Find Me has no source to use.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open("Traffic");

        // The warning is the dialog fragment found by this tag. The camera stays at 0, 0 since no
        // fix moved it.
        assertNotNull(mActivity.getFragmentManager().findFragmentByTag("dialog_10041"));
        assertEquals(new LatLng(0, 0), map(DestinationEndPoint.TRAFFIC).getCameraPosition().target);
    }

    /** Runs Home's headline that opens the headline map. */
    private void openMapHeadline() throws Exception {
        final ListView headlines = (ListView) screen(DestinationEndPoint.HOME).getView()
                .findViewById(R.id.headline_panel_listview);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for all five headlines, so row 4 exists before it is clicked.
                return headlines.getCount() == 5;
            }
        });
        // Position 4, the fifth headline, opens the headline map.
        headlines.performItemClick(null, 4, 0);
        AppTestSupport.settle();
    }

    @Test
    public void theMapHeadlineOpensTheHeadlineMapWithItsLayersAndThePlacesName() throws Exception {
        mActivity = AppTestSupport.startApp();
        openMapHeadline();

        assertEquals(DestinationEndPoint.HEADLINE_MAP, mActivity.getNavigator().getCurrentDestination());
        final WSIMap map = map(DestinationEndPoint.HEADLINE_MAP);
        // The headline map shows Satellite with Lightning as its only overlay, and its screen
        // shows the place name and the layer name.
        assertEquals("Satellite", map.getCurrentLayer().getName());
        assertEquals(Collections.singletonList("Lightning"), ids(map.getGeoOverlays()));
        assertTrue(AppTestSupport.visibleTexts(screen(DestinationEndPoint.HEADLINE_MAP).getView())
                .containsAll(Arrays.asList("New York, NY", "Satellite")));

        // The top bar's back button returns the navigator to HOME.
        screen(DestinationEndPoint.HEADLINE_MAP).getView().findViewById(R.id.fragment_headline_map_top_bar_back)
                .performClick();
        AppTestSupport.settle();
        assertEquals(DestinationEndPoint.HOME, mActivity.getNavigator().getCurrentDestination());
        // The headline's layers stay with the headline map: the map screen keeps its own.
        open("Map");
        assertEquals("Radar", map(DestinationEndPoint.MAP).getCurrentLayer().getName());
    }

    @Test
    public void pickingSatelliteAndARadarGridOnTheSettingsScreenChangesTheMap() throws Exception {
        mActivity = AppTestSupport.startApp();
        open("Settings");
        final View settings = screen(DestinationEndPoint.SETTINGS_OTHER).getView();
        // Both switches are radio groups read by position: map type 1 is Satellite, and map type 0
        // and grid 2 start checked.
        final ViewGroup mapTypes = (ViewGroup) settings.findViewById(R.id.settings_other_map_type_type_switch);
        final ViewGroup grids = (ViewGroup) settings.findViewById(R.id.settings_other_sweeping_radar_grid_switch);
        assertEquals("Satellite", ((RadioButton) mapTypes.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) mapTypes.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) grids.getChildAt(2)).isChecked());

        // Picks Satellite and grid 0. Opening Map afterwards must apply both, seen as map type 2
        // and the CIRCLE grid.
        mapTypes.getChildAt(1).performClick();
        grids.getChildAt(0).performClick();
        open("Map");

        assertEquals(2, map(DestinationEndPoint.MAP).getMapType());
        assertEquals(SweepingRadarGrid.CIRCLE, map(DestinationEndPoint.MAP).getSweepingRadarGrid());
    }

    @Test
    public void turningRingsOnOrOffReportsTheActionAndTheMapDrawsThem() throws Exception {
        mActivity = AppTestSupport.startApp();
        final List<WSIGamificationAction> actions = new ArrayList<WSIGamificationAction>();
        // Replaces WSIApp's private gamification provider by reflection with one that records
        // every action and ignores listener registration. This lets the test read what the
        // settings changes report.
        final Field provider = WSIApp.class.getDeclaredField("mGamificationProvider");
        provider.setAccessible(true);
        provider.set(mActivity.getWSIApp(), new WSIAppGamificationProvider() {
            @Override
            public void onAction(WSIGamificationAction action) {
                actions.add(action);
            }

            @Override
            public void registerWSIAppGamificiationAchievementsListener(WSIAppGamificationAchievementsListener listener) {
            }

            @Override
            public void unregisterWSIAppGamificiationAchievementsListener(WSIAppGamificationAchievementsListener listener) {
            }
        });
        open("Map");
        final WSIAppMapLocationBasedOverlaySettingsImpl settings = mActivity.getWSIApp().getSettingsManager()
                .getSettings(WSIAppMapLocationBasedOverlaySettingsImpl.class);

        // Turning rings on makes RINGS the only location-based overlay. Turning it off, twice,
        // must leave the set empty.
        settings.setFeatureEnabled(WSILocationBasedOverlayFeature.RINGS, true);
        assertEquals(EnumSet.of(WSILocationBasedOverlayFeature.RINGS), map(DestinationEndPoint.MAP).getLocationBasedOverlays());
        settings.setFeatureEnabled(WSILocationBasedOverlayFeature.RINGS, false);
        settings.setFeatureEnabled(WSILocationBasedOverlayFeature.RINGS, false);
        assertTrue(map(DestinationEndPoint.MAP).getLocationBasedOverlays().isEmpty());
        // The three calls, the last repeating the off state, are expected to record exactly two
        // actions, both TURNING_ON_RINGS.
        assertEquals(Arrays.asList(WSIGamificationAction.TURNING_ON_RINGS, WSIGamificationAction.TURNING_ON_RINGS),
                actions);
    }

    @Test
    public void aMissingMapFragmentIsRemovedHarmlessly() throws Exception {
        mActivity = AppTestSupport.startApp();
        open("Map");
        final Fragment mapScreen = screen(DestinationEndPoint.MAP);
        final WSIMapAuxiliaryFragment mapFragment = mapFragment(DestinationEndPoint.MAP);

        // Calls removeMapFragment with null, then twice with the same fragment; none of these
        // calls may throw.
        WSIMapAuxiliaryFragment.removeMapFragment(mActivity, mapScreen.getChildFragmentManager(), null);
        WSIMapAuxiliaryFragment.removeMapFragment(mActivity, mapScreen.getChildFragmentManager(), mapFragment);
        WSIMapAuxiliaryFragment.removeMapFragment(mActivity, mapScreen.getChildFragmentManager(), mapFragment);
        AppTestSupport.settle();
        // Once the removal settles, the fragment no longer holds a map.
        assertNull(mapFragment.getWSIMap());
        // The screen removes the same fragment again as it closes.
        open("Home");
        // Navigation away still completes even though the map fragment was removed beforehand.
        assertEquals(DestinationEndPoint.HOME, mActivity.getNavigator().getCurrentDestination());
    }

    /**
     * Resolves the screen and view again on every poll, so the wait still succeeds if they are
     * created or replaced meanwhile.
     */
    private void waitForText(final DestinationEndPoint destination, final int id, final String text) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.visibleTexts(screen(destination).getView().findViewById(id)).contains(text);
            }
        });
    }

    @Test
    public void aCoveredScreenLeavesItsSettingsModeAndItsMapAndTheVideosPollKeepsTheVideos() throws Exception {
        mActivity = AppTestSupport.startApp();
        // Makes Traffic the start panel, then launch brings up a new activity that opens on it.
        mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppUiSettings.class).setDefaultPanel(WSIAppPanel.TRAFFIC);
        mActivity = AppTestSupport.launch();
        assertEquals(DestinationEndPoint.TRAFFIC, mActivity.getNavigator().getCurrentDestination());
        // A videos poll while Traffic shows loads the videos.
        mActivity.sendBroadcast(new Intent(mActivity, WSIAppDataUpdatesSchedulerReceiver.class)
                .setAction(WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_MRSS_DATA));
        // The broadcast reaches the scheduler receiver with the MRSS update action while Traffic
        // is on screen. The videos must then appear in Home's carousel.
        AppTestSupport.settle();
        open("Home");
        waitForText(DestinationEndPoint.HOME, R.id.home_carousel_holder, "Morning forecast");

        open("Settings");
        ((ViewGroup) screen(DestinationEndPoint.SETTINGS_OTHER).getView()
                .findViewById(R.id.settings_other_sweeping_radar_grid_switch)).getChildAt(0).performClick();
        // After the grid pick, Map keeps its Radar layer and start camera while taking the CIRCLE
        // grid.
        open("Map");
        assertEquals("Radar", map(DestinationEndPoint.MAP).getCurrentLayer().getName());
        assertEquals(SweepingRadarGrid.CIRCLE, map(DestinationEndPoint.MAP).getSweepingRadarGrid());
        assertEquals(new LatLng(40.7143, -74.006), map(DestinationEndPoint.MAP).getCameraPosition().target);
        open("Videos");
        // The Videos list shows the same title the earlier poll loaded.
        waitForText(DestinationEndPoint.VIDEO, R.id.rss_screen_list, "Morning forecast");

        // The nickname screen borrows the map; each map screen takes it back.
        open("Map");
        addPlace("chi");
        // After the location flow and the back press, the Map screen still holds a map.
        assertNotNull(map(DestinationEndPoint.MAP));
        open("Traffic");
        addPlace("lon");
        // The same holds for Traffic after a place is added from it.
        assertNotNull(map(DestinationEndPoint.TRAFFIC));
        open("Home");
        openMapHeadline();
        addPlace("new");
        // The back press from the nickname flow lands on the headline map, which keeps its
        // Satellite layer.
        assertEquals(DestinationEndPoint.HEADLINE_MAP, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Satellite", map(DestinationEndPoint.HEADLINE_MAP).getCurrentLayer().getName());
    }

    @Test
    public void aMapScreenRestoredUnderTheOtherRotatesAndStopsWithoutItsMap() throws Exception {
        mActivity = AppTestSupport.startApp();
        final WSIAppUiSettings ui = mActivity.getWSIApp().getSettingsManager().getSettings(WSIAppUiSettings.class);
        // Runs once with Traffic as the start panel and once with Map. Each pass opens the other
        // map screen on a newly built activity.
        for (WSIAppPanel panel : new WSIAppPanel[] {WSIAppPanel.TRAFFIC, WSIAppPanel.MAP}) {
            ui.setDefaultPanel(panel);
            final ActivityController<MasterActivity> app = Robolectric.buildActivity(MasterActivity.class).setup();
            mActivity = app.get();
            open(panel == WSIAppPanel.MAP ? "Traffic" : "Map");
            // The system restores the screen under the start panel, which now shows the map.
            app.recreate();
            AppTestSupport.settle();
            // Copies the current configuration and changes only the orientation, so
            // configurationChange sees a rotation and nothing else.
            final Configuration landscape = new Configuration(app.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            app.configurationChange(landscape);
            AppTestSupport.settle();
            // There is no assertion: each pass succeeds if recreate, rotation, pause and stop all
            // return without throwing.
            app.pause().stop();
        }
    }

    /** From the location bar: Add, search, pick the first place, Done, and back to the screen. */
    private void addPlace(String query) throws Exception {
        // The location bar's button must lead to LOCATIONS, whose Add control opens
        // LOCATION_SEARCH.
        mActivity.findViewById(R.id.current_location_btn).performClick();
        AppTestSupport.settle();
        screen(DestinationEndPoint.LOCATIONS).getView().findViewById(R.id.locations_add).performClick();
        AppTestSupport.settle();
        ((EditText) screen(DestinationEndPoint.LOCATION_SEARCH).getView().findViewById(R.id.location_search_box))
                .setText(query);
        final ListView results = (ListView) screen(DestinationEndPoint.LOCATION_SEARCH).getView()
                .findViewById(R.id.new_location_list);
        // Waits until the query has produced results, so position 0 exists when it is picked.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getCount() > 0;
            }
        });
        results.performItemClick(null, 0, 0);
        AppTestSupport.settle();
        // After Done on the nickname screen, the back press returns to the screen that was
        // showing.
        screen(DestinationEndPoint.LOCATION_NICKNAME).getView().findViewById(R.id.location_nickname_view_done)
                .performClick();
        AppTestSupport.settle();
        mActivity.onBackPressed();
        AppTestSupport.settle();
    }
}
