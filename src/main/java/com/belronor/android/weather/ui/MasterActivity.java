/*
 * Single activity that hosts the weather app. onCreate builds the Navigator over a static table
 * that maps each destination to a fragment class, then sets up surveys, the progress indicator and
 * the drawer. It then navigates to the start screen and hides the splash after a delay. The
 * activity then acts as the components provider, map view holder and root view holder for its
 * fragments. onStart and onStop turn media feed updates and survey polling on and off, so these
 * run only while the activity is started. The drawer must be built before the start screen is
 * chosen, because getStartScreen falls back to its items.
 */
package com.belronor.android.weather.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.survey.SurveysManager;
import com.belronor.android.framework.app.survey.SurveysManagerFactory;
import com.belronor.android.framework.app.survey.SurveysUpdateListener;
import com.belronor.android.framework.app.ui.ApplicationRootView;
import com.belronor.android.framework.app.ui.ProgressIndicatorController;
import com.belronor.android.framework.app.ui.SnapshotManager;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.fragment.WSIMapViewHolder;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerAdapter;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerItem;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.fragment.DailyForecastFragment;
import com.belronor.android.weather.ui.fragment.FeedbackFragment;
import com.belronor.android.weather.ui.fragment.HeadlineMapFragment;
import com.belronor.android.weather.ui.fragment.HomePhotoThemeFragment;
import com.belronor.android.weather.ui.fragment.HourlyForecastFragment;
import com.belronor.android.weather.ui.fragment.MapFragment;
import com.belronor.android.weather.ui.fragment.MultiGraphicHeadlineFragment;
import com.belronor.android.weather.ui.fragment.OtherSettingsFragment;
import com.belronor.android.weather.ui.fragment.RequestLocationForSurveyFragment;
import com.belronor.android.weather.ui.fragment.RssDeatailsFragment;
import com.belronor.android.weather.ui.fragment.RssListFragment;
import com.belronor.android.weather.ui.fragment.SurveyDetailsFragment;
import com.belronor.android.weather.ui.fragment.SurveysFragment;
import com.belronor.android.weather.ui.fragment.TrafficFragment;
import com.belronor.android.weather.ui.fragment.VideoPlayerFragment;
import com.belronor.android.weather.ui.fragment.VideosFragment;
import com.welbetro.android.weather.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one activity: it shows the splash, then the start panel, and hosts the screens, the
 * Navigator that moves between them and the drawer that lists them.
 */
public class MasterActivity extends WSIAppFragmentActivity implements WSIAppComponentsProvider,
        ApplicationRootViewHolder, WSIMapViewHolder, SplashScreenController {

    /**
     * The splash hides this long after onCreate. hideSplash is public, so another caller can hide
     * it sooner.
     */
    private static final long SPLASH_DURATION_MS = 1500;

    /**
     * Shared by all instances and handed to the Navigator. VIDEO and VIDEO_TRAFFIC map to the same
     * class and differ only by the screen arguments set in onCreate.
     */
    private static final Map<DestinationEndPoint, Class<? extends Fragment>> SCREENS =
            new EnumMap<DestinationEndPoint, Class<? extends Fragment>>(DestinationEndPoint.class);
    /**
     * Only some drawer destinations have an entry; lookups go through addDrawerItem.
     */
    private static final Map<DestinationEndPoint, Integer> DRAWER_ICONS =
            new EnumMap<DestinationEndPoint, Integer>(DestinationEndPoint.class);

    static {
        SCREENS.put(DestinationEndPoint.HOME, HomePhotoThemeFragment.class);
        SCREENS.put(DestinationEndPoint.HOURLY, HourlyForecastFragment.class);
        SCREENS.put(DestinationEndPoint.DAILY, DailyForecastFragment.class);
        SCREENS.put(DestinationEndPoint.FEEDBACK, FeedbackFragment.class);
        SCREENS.put(DestinationEndPoint.LOCATIONS, LocationFragment.class);
        SCREENS.put(DestinationEndPoint.LOCATION_SEARCH, LocationSearchFragment.class);
        SCREENS.put(DestinationEndPoint.LOCATION_NICKNAME, LocationNicknameFragment.class);
        SCREENS.put(DestinationEndPoint.VIDEO, VideosFragment.class);
        SCREENS.put(DestinationEndPoint.VIDEO_TRAFFIC, VideosFragment.class);
        SCREENS.put(DestinationEndPoint.VIDEO_PLAYER, VideoPlayerFragment.class);
        SCREENS.put(DestinationEndPoint.RSS, RssListFragment.class);
        SCREENS.put(DestinationEndPoint.RSS_DETAILS, RssDeatailsFragment.class);
        SCREENS.put(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, MultiGraphicHeadlineFragment.class);
        SCREENS.put(DestinationEndPoint.SETTINGS_OTHER, OtherSettingsFragment.class);
        SCREENS.put(DestinationEndPoint.SURVEYS, SurveysFragment.class);
        SCREENS.put(DestinationEndPoint.SURVEY_DETAILS, SurveyDetailsFragment.class);
        SCREENS.put(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY, RequestLocationForSurveyFragment.class);
        SCREENS.put(DestinationEndPoint.MAP, MapFragment.class);
        SCREENS.put(DestinationEndPoint.TRAFFIC, TrafficFragment.class);
        SCREENS.put(DestinationEndPoint.HEADLINE_MAP, HeadlineMapFragment.class);
        DRAWER_ICONS.put(DestinationEndPoint.HOURLY, R.drawable.precip);
        DRAWER_ICONS.put(DestinationEndPoint.DAILY, R.drawable.sunrise);
        DRAWER_ICONS.put(DestinationEndPoint.FEEDBACK, R.drawable.uv_contact);
        DRAWER_ICONS.put(DestinationEndPoint.VIDEO, R.drawable.headlinevideo);
        DRAWER_ICONS.put(DestinationEndPoint.RSS, R.drawable.headlinenews);
        DRAWER_ICONS.put(DestinationEndPoint.MAP, R.drawable.playradar);
        DRAWER_ICONS.put(DestinationEndPoint.TRAFFIC, R.drawable.headlinetraffic);
    }

    private Navigator mNavigator;
    private SnapshotManager mSnapshotManager;
    private ProgressIndicatorController mProgressIndicatorController;
    /**
     * In this app it gives no image. It is held so screens can ask for it through the provider
     * interface.
     */
    private final BackgroundImageProvider mBackgroundImageProvider = new BackgroundImageProvider();
    private ListView mDrawer;
    private View mSplash;
    /**
     * Created lazily by getMapView and then reused, so every screen shares one map view.
     */
    private WSIMapView mMapView;
    private SurveysManager mSurveysManager;

    /** Tells of new surveys by a dialog, when the user wants to hear of them. */
    private final SurveysUpdateListener mNewSurveysNotifier = new SurveysUpdateListener() {
        @Override
        public void onPreSurveysUpdate() {
        }

        @Override
        public void onSurveysUpdateSucceeded(boolean loadedNewSurveys) {
            // A dialog shows only when this update loaded new surveys, at least one survey is
            // unviewed, and the survey settings ask for the alert.
            if (loadedNewSurveys && mSurveysManager.getCountOfUnviewedSurveys() > 0
                    && getSurveySettings().showSurveysNotificationAlert()) {
                mNavigator.showDialog(WSIMasterActivityDialogProvider.ACTIVE_SURVEYS_NOTIFICATION_DIALOG_ID);
            }
        }

        @Override
        public void onSurveysUpdateFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings screen starts the app again with this action after a station reset, and with
        // SHOW_SPLASH after a sign-in reset, which the splash of every start serves.
        if ("com.welbetro.android.weather.RESET_STATION".equals(getIntent().getAction())) {
            getWSIApp().getInitGuardian().resetStation();
        }
        setContentView(R.layout.master_activity);
        mSplash = findViewById(R.id.splash_screen_layout);
        // The Navigator must exist before initDrawer and getStartScreen, which both call
        // canNavigateTo. It places fragments in the root view container and is given the app's
        // analytics provider.
        mNavigator = new Navigator(getFragmentManager(), R.id.master_activity_root_view_container, SCREENS,
                getWSIApp().getAnalyticsProvider());
        mSnapshotManager = new SnapshotManager(this, mNavigator);
        // Created from the survey settings. Its polling controller is started in onStart and
        // stopped in onStop.
        mSurveysManager = SurveysManagerFactory.createSurveysManager(getSurveySettings(), this);
        // Restores state saved by onSaveInstanceState. On a fresh start, savedInstanceState is
        // null and is passed on as it is.
        mSurveysManager.restoreInstanceState(savedInstanceState);
        // The listener field is built with the activity, but it reads mSurveysManager and
        // mNavigator only when called, after both are set here.
        mSurveysManager.addSurveysUpdateListener(mNewSurveysNotifier);
        // The traffic videos are the videos screen for the traffic feed.
        final Bundle trafficVideos = new Bundle();
        trafficVideos.putInt("param_video_page_source", 2);
        mNavigator.setScreenArguments(DestinationEndPoint.VIDEO_TRAFFIC, trafficVideos);
        mProgressIndicatorController = new ProgressIndicatorController(findViewById(R.id.progress_indicator));
        // Must run before getStartScreen, which falls back to mDrawer's items.
        initDrawer();
        findViewById(R.id.location_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigator.navigateTo(DestinationEndPoint.LOCATIONS, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
            }
        });
        // The achievements button is offered only while the config offers gamification.
        if (!getWSIApp().getSettingsManager().getSettings(WSIAppGamificationSettings.class)
                .isGamificationFeatureEnabled()) {
            final View badgeButton = findViewById(R.id.gamification_badge_button);
            ((ViewGroup) badgeButton.getParent()).removeView(badgeButton);
        }
        // The first screen opens with NavigationAction.NONE, unlike the OPEN_VIA_PAGE used for
        // pages the user picks.
        mNavigator.navigateTo(getStartScreen(), null, Navigator.NavigationAction.NONE);
        getWSIApp().getInterstitialAdController().requestAd();
        // Posted on the splash view, so the runnable runs on the UI thread after
        // SPLASH_DURATION_MS.
        mSplash.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSplash();
            }
        }, SPLASH_DURATION_MS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so feed updates run only while the activity is started.
        setFeedUpdatesEnabled(true);
        // Polling starts only when the surveys feature is enabled, while onStop stops it in every
        // case.
        if (getSurveySettings().isSurveysFeatureEnabled()) {
            mSurveysManager.getPollingController().startPolling();
        }
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop, mirroring onStart, which starts them after super.onStart.
        setFeedUpdatesEnabled(false);
        mSurveysManager.getPollingController().stopPolling();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Survey state goes into the same bundle that onCreate later passes to
        // restoreInstanceState.
        mSurveysManager.saveInstanceState(outState);
    }

    private WSIAppSurveySettings getSurveySettings() {
        return getWSIApp().getSettingsManager().getSettings(WSIAppSurveySettings.class);
    }

    /** The video and news feeds are polled while the app shows. */
    private void setFeedUpdatesEnabled(boolean enabled) {
        // The settings flag and an explicit broadcast to the app's update scheduler receiver
        // change together; the intent's action picks start or stop.
        getWSIApp().getSettingsManager().getSettings(WSIAppMrssSettings.class).setMRSSDataUpdatesEnable(enabled);
        sendBroadcast(new Intent(this, getWSIApp().getAppDataUpdatesSchedulerReceiverClass()).setAction(enabled
                ? WSIAppUtilConstants.WSI_APP_ACTION_START_RSS_DATA__UPDATES
                : WSIAppUtilConstants.WSI_APP_ACTION_STOP_RSS_DATA__UPDATES));
    }

    public WSIApp getWSIApp() {
        // A plain cast, so the application object must be a WSIApp subclass such as WeatherApp, or
        // this throws ClassCastException.
        return (WSIApp) getApplication();
    }

    @Override
    public Navigator getNavigator() {
        return mNavigator;
    }

    @Override
    public Set<AdViewController> getAdViewContollers() {
        // The app shows no ad banners.
        return Collections.emptySet();
    }

    @Override
    public SnapshotManager getSnapshotManager() {
        return mSnapshotManager;
    }

    @Override
    public ProgressIndicatorController getProgressIndicatorController() {
        return mProgressIndicatorController;
    }

    /** The one map view of the app, made when a screen first asks for it. */
    @Override
    public WSIMapView getMapView(int settingsMode, boolean applySettings) {
        // The first call creates the view, and later calls reuse it whatever settingsMode they
        // pass.
        if (mMapView == null) {
            mMapView = new WSIMapView(this);
        }
        // Settings are applied on every call that asks, not just the first, so a screen can switch
        // the shared view's mode.
        if (applySettings) {
            mMapView.applySettings(settingsMode);
        }
        return mMapView;
    }

    @Override
    public void handleGooglePlayServicesError(int errorCode) {
        // The error code is put into the toast text through the map_not_available format string.
        Toast.makeText(this, getString(R.string.map_not_available, errorCode), Toast.LENGTH_LONG).show();
    }

    @Override
    public BackgroundImageProvider getBackgroundImageProvider() {
        return mBackgroundImageProvider;
    }

    @Override
    public SurveysManager getSurveysManager() {
        return mSurveysManager;
    }

    @Override
    public ApplicationRootView getRootView() {
        // The root view is looked up on each call, not cached.
        return (ApplicationRootView) findViewById(R.id.master_activity_root);
    }

    @Override
    public void hideSplash() {
        // GONE, so the splash no longer takes layout space; hiding again after an earlier hide
        // changes nothing.
        mSplash.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops the Navigator's stack. Only when
        // popBackStack returns false does the default handling finish the activity.
        if (mDrawer.getVisibility() == View.VISIBLE) {
            mDrawer.setVisibility(View.GONE);
        } else if (!mNavigator.popBackStack()) {
            super.onBackPressed();
        }
    }

    /** The configured start panel, or the first screen of the drawer when the app does not hold it. */
    private DestinationEndPoint getStartScreen() {
        final DestinationEndPoint defaultPanel = getWSIApp().getSettingsManager().getSettings(WSIAppUiSettings.class)
                .getDefaultPanel().getDestinationEndPoint();
        // When the Navigator cannot open the configured panel, the drawer is searched from the
        // top. The divider carries INVALID and is skipped.
        if (mNavigator.canNavigateTo(defaultPanel)) {
            return defaultPanel;
        }
        // The loop has no end condition, so the drawer must hold at least one item with a real
        // destination.
        for (int i = 0; ; i++) {
            final NavigationDrawerItem item = (NavigationDrawerItem) mDrawer.getItemAtPosition(i);
            if (item.getDestinationEndPoint() != DestinationEndPoint.INVALID) {
                return item.getDestinationEndPoint();
            }
        }
    }

    /**
     * The drawer lists the config's pages that the app holds, then, after a divider, the settings
     * and feedback screens.
     */
    private void initDrawer() {
        final List<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();
        for (PageConfiguration page : getWSIApp().getSettingsManager().getSettings(WSIAppUiSettings.class)
                .getPagesConfiguration().getPagesConfiguration()) {
            // Pages go through addDrawerItem, so only pages the Navigator can open are listed, in
            // config order.
            addDrawerItem(items, page.getPageEndPoint(), page.getLongPageName());
        }
        // The divider is an INVALID item with an empty name and icon 0, which click handling and
        // getStartScreen both skip.
        items.add(new NavigationDrawerItem(DestinationEndPoint.INVALID, "", 0, ""));
        addDrawerItem(items, DestinationEndPoint.SETTINGS_OTHER, getString(R.string.settings_screen_title));
        addDrawerItem(items, DestinationEndPoint.FEEDBACK, getString(R.string.feedback_title));

        final WeatherAppSkinSettings skin = getWSIApp().getSettingsManager().getSettings(WeatherAppSkinSettings.class);
        mDrawer = (ListView) findViewById(R.id.drawer_list);
        // The drawer background is the NavMenu skin color; the adapter also receives the whole
        // skin settings.
        mDrawer.setBackgroundColor(skin.getNavMenuSkin().color);
        mDrawer.setAdapter(new NavigationDrawerAdapter(this, items, skin));
        mDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DestinationEndPoint destination =
                        ((NavigationDrawerItem) parent.getItemAtPosition(position)).getDestinationEndPoint();
                // A click on the divider does nothing and leaves the drawer open.
                if (destination != DestinationEndPoint.INVALID) {
                    mDrawer.setVisibility(View.GONE);
                    // A page of the drawer takes the place of the pages opened before it.
                    mNavigator.popToRoot();
                    mNavigator.navigateTo(destination, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
                }
            }
        });
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the drawer by visibility alone, with no animation.
                mDrawer.setVisibility(mDrawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void addDrawerItem(List<NavigationDrawerItem> items, DestinationEndPoint destination, String name) {
        // Destinations the Navigator cannot open are left out, so the drawer never offers a screen
        // the Navigator cannot show.
        if (mNavigator.canNavigateTo(destination)) {
            final Integer icon = DRAWER_ICONS.get(destination);
            // A destination with no entry in DRAWER_ICONS, such as SETTINGS_OTHER, gets icon 0.
            items.add(new NavigationDrawerItem(destination, name, icon == null ? 0 : icon, ""));
        }
    }
}
