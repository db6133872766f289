/*
 * Hourly forecast screen: an ExpandableListView filled by HourlyDataHeadlinesAdapter, with the
 * fragment acting as the headlines context that supplies the app, activity and components
 * provider. From attach to detach it listens to the interstitial ad controller. When an ad opens
 * it stops the adapter's cube animation, and when the ad closes it rebuilds the adapter with
 * sliding animation off and updates it.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.interstitial.InterstitialAdController;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.fragment.WeatherFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;
import com.belronor.android.weather.ui.adapter.hourly.HourlyDataHeadlinesAdapter;

public class HourlyForecastFragment extends WeatherFragment implements HeadlineItem.HeadlinesContext, InterstitialAdController.InterstitialAdControllerListener {
    
    private HourlyDataHeadlinesAdapter mHourlyDataHeadlinesAdapter;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration spans attach to detach, longer than the view's life, so the ad callbacks
        // check getView first.
        mWsiApp.getInterstitialAdController().registerAdControllerListener(this);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mWsiApp.getInterstitialAdController().unregisterAdControllerListener(this);
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.HOURLY;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_hourly_forecast;
    }
    
    @Override
    protected void initDialogBuilders() {
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
    }
    
    @Override
    protected WeatherViewAdapter initWeatherViewAdapter(View content) {
        // Kept in a field as well as returned, so onDestroyView and the ad callbacks can reach the
        // concrete adapter.
        mHourlyDataHeadlinesAdapter = new HourlyDataHeadlinesAdapter(mWsiApp,
                (ExpandableListView) content.findViewById(R.id.hourly_list), this, null, 24);
                        
        return mHourlyDataHeadlinesAdapter;
    }
    
    @Override
    public void onDestroyView() {
        // Released before super tears the view down.
        mHourlyDataHeadlinesAdapter.release();
        super.onDestroyView();
    }
    
    @Override
    public void onAdOpened() {
        // With no view there is no adapter of its own to stop.
        if (getView() != null) {
            mHourlyDataHeadlinesAdapter.cancelCubeAnimation();
        }
    }
    
    @Override
    public void onAdClosed() {
        if (getView() != null) {
            // The rebuilt adapter has sliding animation turned off before the update, so data
            // shown after the ad appears without sliding in. The old adapter is released first.
            mHourlyDataHeadlinesAdapter.release();
            // Replaces the superclass's adapter, so updateWeatherAdapter fills the new one.
            mAdapter = initWeatherViewAdapter(getView());
            mHourlyDataHeadlinesAdapter.setEnableSlidingAnimation(false);
            updateWeatherAdapter();
        }
    }

    //-------------------------------------------------------
    // HeadlineItem.HeadlinesContext
    //-------------------------------------------------------
    @Override
    public WSIApp getWSIApp() {
        return mWsiApp;
    }

    @Override
    public WSIAppFragmentActivity getTargetActivity() {
        // The hosting activity must be a WSIAppFragmentActivity, or this cast throws.
        return (WSIAppFragmentActivity)getActivity();
    }

    @Override
    public WSIAppComponentsProvider getComponentsProvider() {
        return mComponentsProvider;
    }
}
