/*
 * Standalone map screen with weather updates turned off and no weather adapter. Start adds a child
 * map only when this screen is the current destination or the current destination is not one that
 * has its own map, so one MapView shows at a time. In portrait the map's top margin equals the
 * height of control bar holder 1 and the content is marked overlapped by it; in landscape the
 * margin is zero. Stop hides the view, cancels a pending margin task, clears the overlap and
 * removes the map, and orientation changes are reported to analytics.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.ApplicationRootView;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.fragment.WeatherAppFragmentWithMap;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.util.Set;

public class MapFragment extends WeatherAppFragmentWithMap {

    private WSIMapAuxiliaryFragment mMapFragment = null;

    private WSIAppComponentsProvider mComponentsHolder;

    private ApplicationRootViewHolder mRootViewProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement both interfaces, or these casts throw.
        mComponentsHolder = (WSIAppComponentsProvider) activity;
        mRootViewProvider = (ApplicationRootViewHolder) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Margins are adjusted before super, when this screen has its map. The rotation event is
        // sent afterwards.
        if (mMapFragment != null) {
            layoutForScreenOrientation(newConfig.orientation);
        }

        super.onConfigurationChanged(newConfig);
        // The rotation event carries this screen's event name as its only parameter.
        mWsiApp.getAnalyticsProvider().onEvent((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? AnalyticEvent.ROTATED_TO_LANDSCAPE
                : AnalyticEvent.ROTATED_TO_PORTRAIT, new String[]{getScreenId().getEventName()});
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_standalone_map;
    }

    @Override
    protected void initDialogBuilders() {
        super.initDialogBuilders();
        // The superclass's dialog builders come first here, then this screen's.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsHolder, getActivity()).initDialogFragmentBuilders(getScreenId());
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.MAP;
    }

    @Override
    protected boolean isWeatherUpdatesEnabled() {
        // The map screen shows no forecast data, so it takes no weather updates and builds no
        // weather adapter.
        return false;
    }

    @Override
    protected WeatherViewAdapter initWeatherViewAdapter(View content) {
        return null;
    }

    @Override
    protected void doStartFragment() {
        final Set<DestinationEndPoint> destinationsWithMap = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getUITheme()
                .getDestinationsWithMap();
        final DestinationEndPoint curDestination = mComponentsProvider.getNavigator().getCurrentDestination();
        // With MAP current, or a current screen outside destinationsWithMap, the map is added;
        // with another map-holding screen current, nothing is added and the view keeps whatever
        // visibility stop left.
        if (curDestination == getScreenId() || !destinationsWithMap.contains(curDestination)) {
            // only one fragment with MapView is shown
            mFragmentView.setVisibility(View.VISIBLE);
            mMapFragment = WSIMapAuxiliaryFragment.addMapFragment(getActivity(), getChildFragmentManager(), R.id.fragment_standalone_map_root,
                    getScreenId(), 1);
            // No configuration change arrives for the starting orientation, so margins are set
            // right after the map is added.
            layoutForScreenOrientation(getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected void doStopFragment() {
        // Stop always hides the view, drops a margin task still waiting for layout and clears the
        // overlap, even when start added no map. mMapFragment is then the previous value, or null
        // if none was ever added.
        mFragmentView.setVisibility(View.GONE);
        mRootViewProvider.getRootView().removeCallbacks(mApplyMapViewMarginsRunnable);
        mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1, false);
        WSIMapAuxiliaryFragment.removeMapFragment(getActivity(), getChildFragmentManager(), mMapFragment);
    }

    private void layoutForScreenOrientation(final int screenOrientation) {
        switch (screenOrientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            if (AppConfigInfo.DEBUG) {
                Log.d(getClass().getSimpleName(), "onConfigurationChanged: ORIENTATION_PORTRAIT");
            }
            applyMapViewMargins();
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            if (AppConfigInfo.DEBUG) {
                Log.d(getClass().getSimpleName(), "onConfigurationChanged: ORIENTATION_LANDSCAPE");
            }
            removeMapViewMargins();
            break;
        default:
            break;
        }
    }

    private void applyMapViewMargins() {
        final ApplicationRootView rootView = mRootViewProvider.getRootView();
        final int topControlBarHeight = rootView.getControlBarHolder(1).getHeight();
        // A height of 0 means the bar is not laid out yet, so the margin is posted on the root
        // view to run after layout; doStopFragment cancels it.
        if (topControlBarHeight == 0) {
            rootView.post(mApplyMapViewMarginsRunnable);
        } else {
            mApplyMapViewMarginsRunnable.run();
        }
    }

    private final Runnable mApplyMapViewMarginsRunnable = new Runnable() {

        @Override
        public void run() {
            // The content is marked overlapped first, then the map is pushed down by the bar's
            // height so it starts below the bar.
            mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1, true);
            mMapFragment.setMapViewMargin(0, mRootViewProvider.getRootView().getControlBarHolder(1).getHeight(), 0, 0);
        }
    };

    private void removeMapViewMargins() {
        // Landscape uses no margin, so the map fills the screen.
        mMapFragment.setMapViewMargin(0, 0, 0, 0);
    }

}
