/*
 * Hosts the daily forecast screen and acts as the headline context that the list adapter needs.
 * The adapter is built over the list view with a day count taken from the UI settings. onStart
 * expands the day passed in the arguments, then sets that argument to -1. While attached, the
 * fragment listens to interstitial ads: opening one cancels the cube animation, and closing one
 * rebuilds and refills the adapter. Expanding or collapsing a day sends an analytics event with
 * its index, and expanding also changes the ads for this screen.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.advertising.interstitial.InterstitialAdController;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.fragment.WeatherFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.ui.ExpandableListViewListener;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;
import com.belronor.android.weather.ui.adapter.tenday.DailyDataHeadlinesAdapter;
import com.belronor.android.weather.utils.DailyDetailsUsageTracker;

import java.util.Set;

/**
 * Fragment which represents 'Daily' weather screen
 * 
 */
public class DailyForecastFragment extends
		WeatherFragment implements
		HeadlineItem.HeadlinesContext,
		InterstitialAdController.InterstitialAdControllerListener {

	private ExpandableListView mDailyListView;

	private DailyDataHeadlinesAdapter mDailyDataHeadlinesAdapter;

	private DetailListener mDetailListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on attach and unregistered on detach, so ad callbacks reach this fragment
		// only while it is attached.
		mWsiApp.getInterstitialAdController().registerAdControllerListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mWsiApp.getInterstitialAdController().unregisterAdControllerListener(
				this);
	}

	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.DAILY;
	}

	@Override
	protected WeatherViewAdapter initWeatherViewAdapter(View content) {
		mDailyListView = (ExpandableListView) content
				.findViewById(R.id.daily_list);
		mDetailListener = new DetailListener();
		// The day count from the daily page settings becomes the adapter's limit on forecast keys.
		final int numDays = mWsiApp.getSettingsManager()
				.getSettings(WSIAppUiSettings.class).getDailyPageSettings()
				.getDailyPageDaysNumber();
		mDailyDataHeadlinesAdapter = new DailyDataHeadlinesAdapter(mWsiApp,
				mDailyListView, this, mDetailListener, numDays);
		return mDailyDataHeadlinesAdapter;
	}

	@Override
	public void onDestroyView() {
		// The adapter is released before the superclass tears down the view.
		mDailyDataHeadlinesAdapter.release();
		super.onDestroyView();
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_daily_forecast;
	}

	@Override
	protected void initDialogBuilders() {
		WSIMasterActivityDialogProvider.getInstance(mWsiApp,
				mComponentsProvider, getActivity())
				.initDialogFragmentBuilders(getScreenId());

		// The tracker's old navigator is released before this screen's navigator and activity are
		// set.
		DailyDetailsUsageTracker.getInstance().releaseNavigator();
		DailyDetailsUsageTracker.getInstance().setNavigator(
				mComponentsProvider.getNavigator(), getActivity(),
				getScreenId());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Android calls onStart before onResume, so the in-use mark set in onStart is followed
		// here by a not-in-use mark.
		DailyDetailsUsageTracker.getInstance().onFeatureNotInUse(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		DailyDetailsUsageTracker.getInstance().onFeatureIsInUse(getActivity());
		Bundle args = getArguments();

		// -1 stands for no requested day and is passed on as is when there are no arguments.
		int day = -1;
		if (args != null) {
			day = args.getInt("ten_day_details_day_number", -1);
			// consume the requested day so it is expanded only once
			if (day != -1)
				args.putInt("ten_day_details_day_number", -1);
		}

		getWeatherViewAdapter().expandItem(day);
	}

	@Override
	protected DailyDataHeadlinesAdapter getWeatherViewAdapter() {
		// initWeatherViewAdapter returns a DailyDataHeadlinesAdapter, which is the type this cast
		// expects.
		return (DailyDataHeadlinesAdapter) super.getWeatherViewAdapter();
	}

	@Override
	public void onAdOpened() {
		// Opening an ad cancels the running cube animation; with no view there is none.
		if (getView() != null) {
			mDailyDataHeadlinesAdapter.cancelCubeAnimation();
		}
	}

	@Override
	public void onAdClosed() {

		if (getView() != null) {

			// The old adapter is released and reset, then a new one is built over the same view.
			// The new adapter replaces both mAdapter and the field. Its sliding animation is
			// turned off before updateWeatherAdapter fills it.
			mDailyDataHeadlinesAdapter.release();
			mDailyDataHeadlinesAdapter.reset();
			mAdapter = initWeatherViewAdapter(getView());
			mDailyDataHeadlinesAdapter.setEnableSlidingAnimation(false);
			updateWeatherAdapter();
		}

	}

	/**
	 * Every ad view controller is told to switch to this screen's advertisement.
	 */
	private void updateAd() {
		DestinationEndPoint destinationEndPoint = getScreenId();
		Set<AdViewController> advertisementControllers = mComponentsProvider.getAdViewContollers();
		for(AdViewController adViewController : advertisementControllers){
			adViewController.changeAdvertisement(destinationEndPoint);
		}
	}

	/**
	 * Receives expand and collapse callbacks from the list and sends each one to analytics with
	 * the group index as its only parameter.
	 */
	private class DetailListener implements ExpandableListViewListener {
		@Override
		public void onCollapse(int idx) {
			mWsiApp.getAnalyticsProvider().onEvent(
					AnalyticEvent.DAILYDETAILCLOSE, new String[] { String.valueOf(idx) });
		}

		@Override
		public void onExpand(int idx) {
			mWsiApp.getAnalyticsProvider().onEvent(
					AnalyticEvent.DAILYDETAILOPEN, new String[] { String.valueOf(idx) });
			updateAd();
		}
	}

	@Override
	public WSIApp getWSIApp() {
		return mWsiApp;
	}

	@Override
	public WSIAppFragmentActivity getTargetActivity() {
		// Assumes the host activity is a WSIAppFragmentActivity; any other host would throw
		// ClassCastException.
		return (WSIAppFragmentActivity) getActivity();
	}

	@Override
	public WSIAppComponentsProvider getComponentsProvider() {
		return mComponentsProvider;
	}
}
