/*
 * Home screen with three swipeable weather panels (current, daily, hourly) in a ViewPager whose
 * pages are views already in the layout. A page indicator drives the pager and reports each
 * selected page to analytics. The share button snapshots the root content without advertising;
 * once the picture is ready, onSnapshotReady dismisses the snapshot dialog and hands the picture
 * to ShareUtils. The activity must implement ApplicationRootViewHolder, since onAttach casts it.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.analytics.IApplicationEvent;
import com.belronor.android.framework.app.settings.WSIAppSocialNetworkSettings;
import com.belronor.android.framework.app.ui.SnapshotManager;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.fragment.WeatherFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.CirclePageIndicator;
import com.belronor.android.framework.app.ui.widget.panels.PhotoWeatherBarAdaper;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ShareUtils;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

public class HomePhotoThemeFragment extends WeatherFragment {

    /**
     * Serves as both the adapter's page count and the offscreen limit; because the limit applies
     * on each side, all three pages stay retained.
     */
    private static final int PHOTO_VIEW_PAGER_SIZE = 3;

    /**
     * These indexes tie pager positions to both the views in instantiateItem and the analytics
     * events in onPageSelected.
     */
    private static final int PHOTO_WEATHER_BAR_CUR_TEMP_POSITION = 0;
    private static final int PHOTO_WEATHER_BAR_DAILY_POSITION = 1;
    private static final int PHOTO_WEATHER_BAR_HOURLY_POSITION = 2;

    private ApplicationRootViewHolder mRootViewProvider;

    private int mCurrentVisibility = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement ApplicationRootViewHolder makes this cast throw
        // ClassCastException.
        mRootViewProvider = (ApplicationRootViewHolder) activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home_photo_theme;
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.HOME;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        mCurrentVisibility = -1;
        initViewPager(content);
        initShareButton(content);
        initHomePhotoHolderAnimation(content);
    }

    @Override
    protected WeatherViewAdapter initWeatherViewAdapter(View content) {
        final WeatherAppSkinSettings skinSettings = mWsiApp.getSettingsManager().getSettings(
                WeatherAppSkinSettings.class);
        // The bar adapter is built over the whole content view, using the app's skin settings.
        return new PhotoWeatherBarAdaper(content, skinSettings);
    }

    @Override
    protected void initDialogBuilders() {
        // This screen's dialog builders are registered before the superclass's.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
        super.initDialogBuilders();
    }

    @Override
    public void onSnapshotReady(Uri pictureUri) {
        super.onSnapshotReady(pictureUri);
        // The snapshot dialog is dismissed first, so the share UI is not covered by it.
        mComponentsProvider.getNavigator().dismissDialog(SnapshotManager.SNAPSHOT_DIALOG_ID);

        final WSIAppSocialNetworkSettings socialNetworkSettings = mWsiApp.getSettingsManager().getSettings(WSIAppSocialNetworkSettings.class);
        ShareUtils.share(getActivity(), null, socialNetworkSettings.getSocialActivitySignature(), pictureUri,
                socialNetworkSettings.isFacebookInitialized());
    }

    private void initShareButton(final View content) {
        content.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This fragment is the snapshot callback, so the picture comes back through
                // onSnapshotReady.
                mComponentsProvider.getSnapshotManager().snapshot(
                        mRootViewProvider.getRootView().getRootViewContentWithoutAdvertising(),
                        HomePhotoThemeFragment.this);
                // The share event is logged on the tap, before the snapshot is ready.
                mWsiApp.getAnalyticsProvider().onEvent(AnalyticEvent.SHARE, null);

            }
        });
    }

    private void initViewPager(final View content) {
        final ViewPager photoViewPager = (ViewPager) content.findViewById(R.id.photo_view_pager);
        photoViewPager.setOffscreenPageLimit(PHOTO_VIEW_PAGER_SIZE);
        photoViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.photo_view_pager_page_margin));

        final PagerAdapter photoViewAdapter = new PhotoWeatherBarPagerAdapter(content);
        photoViewPager.setAdapter(photoViewAdapter);

        final CirclePageIndicator pageIndicator = (CirclePageIndicator) content.findViewById(R.id.photo_view_page_indicator);
        pageIndicator.setViewPager(photoViewPager);

        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // CURRENT is the default, so a position outside 0 to 2 reports CURRENT; swiping to
                // page 2 reports HOURLY with PANEL_VIEW.
                IApplicationEvent event = AnalyticEvent.CURRENT;
                switch (position) {
                case PHOTO_WEATHER_BAR_CUR_TEMP_POSITION:
                    event = AnalyticEvent.CURRENT;
                    break;
                case PHOTO_WEATHER_BAR_DAILY_POSITION:
                    event = DestinationEndPoint.DAILY;
                    break;
                case PHOTO_WEATHER_BAR_HOURLY_POSITION:
                    event = DestinationEndPoint.HOURLY;
                    break;
                }
                mWsiApp.getAnalyticsProvider().onPageOpen(event, Navigator.NavigationAction.PANEL_VIEW);
            }
        });
    }

    private void initHomePhotoHolderAnimation(View content) {
        final LinearLayout homePhotoHolder = (LinearLayout) content.findViewById(R.id.home_photo_holder);
        // Only sets a 400 ms default duration on the holder's animator for later animations; no
        // animation starts here.
        homePhotoHolder.animate().setDuration(400);
    }

    /**
     * Static with its own content reference, so it holds no link to the fragment.
     */
    private static class PhotoWeatherBarPagerAdapter extends PagerAdapter {

        private View mContent;

        private PhotoWeatherBarPagerAdapter(final View content) {
            mContent = content;
        }

        @Override
        public Object instantiateItem(final View collection, final int position) {
            int resId = 0;
            switch (position) {
            case PHOTO_WEATHER_BAR_CUR_TEMP_POSITION:
                resId = R.id.photo_weather_bar;
                break;
            case PHOTO_WEATHER_BAR_DAILY_POSITION:
                resId = R.id.photo_weather_bar_daily;
                break;
            case PHOTO_WEATHER_BAR_HOURLY_POSITION:
                resId = R.id.photo_weather_bar_hourly;
                break;
            }
            // Pages are not inflated or added here; the existing view is returned as the key,
            // which isViewFromObject matches by identity.
            return mContent.findViewById(resId);
        }

        @Override
        public int getCount() {
            return PHOTO_VIEW_PAGER_SIZE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == (View) object;
        }

        @Override
        public void destroyItem(final View collection, final int position, final Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

    }
}
