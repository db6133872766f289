package com.belronor.android.framework.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.SnapshotManager;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

/**
 * A screen that shows the weather of the current location through its adapter. While started it
 * asks for fresh weather, and shows the weather again when it arrives, when the current location
 * changes and when the screen comes back into view.
 */
public abstract class WeatherFragment extends WSIAppFragment implements SnapshotManager.SnapshotListener,
        CurrentLocationChangeListener {

    protected WeatherViewAdapter mAdapter;

    private final BroadcastReceiver mForecastUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWeatherAdapter();
        }
    };

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        mAdapter = initWeatherViewAdapter(content);
    }

    protected abstract WeatherViewAdapter initWeatherViewAdapter(View content);

    protected WeatherViewAdapter getWeatherViewAdapter() {
        return mAdapter;
    }

    /** Whether the screen shows the weather; a screen that does not returns no adapter. */
    protected boolean isWeatherUpdatesEnabled() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isWeatherUpdatesEnabled()) {
            getActivity().registerReceiver(mForecastUpdatedReceiver,
                    new IntentFilter(WSIAppUtilConstants.WSI_APP_ACTION_FORECAST_DATA_UPDATED));
            getLocationsSettings().registerCurrentLocationChangeListener(this, false);
            updateWeatherAdapter();
            mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(getLocationsSettings().getCurrentLocation(), true);
        }
    }

    @Override
    public void onStop() {
        if (isWeatherUpdatesEnabled()) {
            getActivity().unregisterReceiver(mForecastUpdatedReceiver);
            getLocationsSettings().unregisterCurrentLocationChangeListener(this);
        }
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateWeatherAdapter();
        }
    }

    @Override
    public void onCurrentLocationChanged(Location currentLocation) {
        updateWeatherAdapter();
        mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(currentLocation, true);
    }

    /** Shows the weather kept for the current location; without it the adapter is cleared. */
    protected void updateWeatherAdapter() {
        if (mAdapter != null) {
            mAdapter.update(mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(
                    getLocationsSettings().getCurrentLocation(), false), mWsiApp.getSettingsManager());
        }
    }

    /** Called with the snapshot that this screen asked for. */
    @Override
    public void onSnapshotReady(Uri pictureUri) {
    }

    private WSIAppLocationsSettings getLocationsSettings() {
        return mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
    }
}
