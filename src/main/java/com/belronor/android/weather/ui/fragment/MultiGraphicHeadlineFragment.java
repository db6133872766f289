/*
 * Shows one RSS feed as a list of headlines above a video player that plays the selected
 * headline's video, with optional ads. initializeContent reads the arguments into a feed config
 * and asks the global RSS provider to fetch it. onUpdated then fills the list shared with the
 * adapter and selects a headline, which hands its video URL and title to the
 * VideoPlayerController. Finished or failed videos advance the selection, wrapping to the first
 * item at the end. onAttach and onDetach register and unregister the RSS listener, onPause, onStop
 * and onResume pause and resume playback, and the background image reaches its ImageView through a
 * message on the UI handler.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.widget.VerticalTranslateAnimationView;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ServerConnectivityUtils;
import com.belronor.android.weather.app.settings.skin.SkinMultiGraphicHeadlines;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.BackgroundImageProvider;
import com.belronor.android.weather.ui.adapter.headline.MultiGraphicHeadlineAdapter;
import com.belronor.android.weather.ui.videoplayer.OnContentCompleteListener;
import com.belronor.android.weather.ui.videoplayer.OnContentErrorListener;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Listens for RSS feed updates, video completion and errors, and a background image that is
 * delivered late from the image cache.
 */
public class MultiGraphicHeadlineFragment extends WSIAppFragment
        implements RSSDataUpdatesListener,
                   OnContentCompleteListener,
                   OnContentErrorListener,
                   BackgroundImageProvider.BackgroundImageBuildCallback {

    private static final String TAG = MultiGraphicHeadlineFragment.class.getName();

    /**
     * Message code handled by handleMessage; both initBackgroundImage and onCacheImageReady send
     * it with a Drawable as msg.obj.
     */
    private static final int MSG_SET_BACKGROUND_IMAGE = 4097;

    /**
     * Line limit of the collapsed description; the more/less button is shown only when the
     * description needs more lines than this.
     */
    private static final int DESCRIPTION_MAX_LINES = 3;

    /**
     * Headline items; this same list instance goes to the adapter's constructor and is always
     * refilled in place with clear and addAll, never replaced.
     */
    private List<RSSItem> mRSSitems = new ArrayList<RSSItem>();

    /**
     * onUpdated ignores updates whose type differs from this one.
     */
    private RSSDataType mRSSDataType = RSSDataType.MRSS_HEADLINE;

    /**
     * Key used to pick this screen's feed out of the update map; built from the arguments and
     * cleared in onDetach.
     */
    private RSSFeedConfigInfo mFeedConfigInfo;

    private String mTitle;

    private String mDescription;

    private GlobalRSSDataProvider mGlobalRSSDataProvider;

    private MultiGraphicHeadlineAdapter mMultiGraphicHeadlineAdapter;

    private WSIVideoPlayerWithAdPlayback mMultiGraphicVideoPlayer;

    /**
     * URL and title of the selected headline's video, set only by setHeadlineSelectionPosition.
     */
    private String mVideoUrl;

    private String mVideoTitle;

    /**
     * Ad tag URL taken from the arguments; also added to the feed's player parameters when not
     * empty.
     */
    private String mAdURL;

    /**
     * Created in initVideoPlayerView and cleared in onDetach.
     */
    private VideoPlayerController mVPController;

    /**
     * Snapshot taken when playback stops, so startPlayVideo knows whether to resume the ads
     * manager or the content.
     */
    private boolean mIsAdShown;

    /**
     * Set when a video ended or failed while offline and playback did not advance; it lets a tap
     * on the already selected headline reload it.
     */
    private boolean mIsConnectionInterrupted;


    @Override
    public void onStop() {
        super.onStop();
        // onPause and onStop both pause playback, so a stop normally pauses twice.
        stopPlayVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPlayVideo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stale items are cleared here so a re-attached fragment shows nothing until the new feed
        // arrives.
        mGlobalRSSDataProvider = mWsiApp.getGlobalRSSDataProvider();

        if (mRSSitems != null) {
            mRSSitems.clear();
        }
        if (mMultiGraphicHeadlineAdapter != null) {
            mMultiGraphicHeadlineAdapter.clear();
            mMultiGraphicHeadlineAdapter.notifyDataSetChanged();
        }

        mGlobalRSSDataProvider.registerListener(this);
    }

    @Override
    public void onDetach() {
        mGlobalRSSDataProvider.unregisterListener(this);
        mFeedConfigInfo = null;
        mVPController = null;
        super.onDetach();
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.MULTI_GRAPHIC_HEADLINE;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_multi_graphic_headline;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is switched before the superclass handles the change.
        initLayoutForScreenOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        // This step creates the player and controller that later playback calls rely on, so it
        // runs before the other setup steps.
        initMultiGraphicHeadlineContent(content);
        initSkinSettings(content);
        initBackButton(content);
        initBackgroundImage();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;

        switch (msg.what) {
            case MSG_SET_BACKGROUND_IMAGE:
                if(AppConfigInfo.DEBUG) {
                    Log.d(mTag, "handleMessage :: set background image (MSG_SET_BACKGROUND_IMAGE)");
                }

                // Copies the drawable through its constant state and mutates the copy, so changes
                // to it do not affect other users of the same drawable.
                Drawable bgImage = ((Drawable) msg.obj).getConstantState().newDrawable().mutate();
                // The view may be gone by the time the message is handled, so the image is only
                // set while it exists.
                if (bgImage != null && getView() != null) {
                    ImageView imageView = (ImageView)getView().findViewById(R.id.fragment_multi_graphic_headline_bg);
                    if (imageView != null) {
                        imageView.setImageDrawable(bgImage);
                    }
                }

                break;

            default:
                result = super.handleMessage(msg);
                break;
        }

        // Returns false for the background message; any other code is passed to the superclass.
        return result;
    }

    @Override
    public void onCacheImageReady(Bitmap bitmapImage) {
        // The drawable is posted through the UI handler so the ImageView is updated by
        // handleMessage on that handler's thread.
        if (bitmapImage != null) {
            Message.obtain(
                    mUiThreadHandler,
                    MSG_SET_BACKGROUND_IMAGE,
                    new BitmapDrawable(getResources(), bitmapImage)
            ).sendToTarget();
        }
    }

    @Override
    public Context getAppContext() {
        return mWsiApp;
    }

    @Override
    public void onPreUpdate(RSSDataType type) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onPreUpdate :: type = " + type);
        }
    }

    @Override
    public void onUpdated(RSSDataType type, Map<RSSFeedConfigInfo, RSSFeed> rssData) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onUpdated :: type = " + type);
        }

        // The map may hold no entry for mFeedConfigInfo; that null feed is ignored in
        // updateMultiGraphicHeadlines.
        if (mRSSDataType == type && rssData != null && !rssData.isEmpty()) {
            updateMultiGraphicHeadlines(rssData.get(mFeedConfigInfo));
        }
    }

    @Override
    public void onUpdateFailed(RSSDataType type) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onUpdateFailed :: type = " + type);
        }
    }

    @Override
    public void onContentComplete() {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onContentComplete :: multi graphic headline content complete");
        }
        // Online, playback advances to the next headline; offline, it stays put and the flag lets
        // the user retry by tapping the same headline.
        if (isNetworkAvailable()) {
            playNextVideo();
            mIsConnectionInterrupted = false;
        } else {
            mIsConnectionInterrupted = true;
        }

    }

    @Override
    public void onContentError() {
        if (AppConfigInfo.DEBUG) {
            Log.e(TAG, "onContentError :: multi graphic headline content error");
        }

        // Errors are handled like completion, so a failing video is skipped when a network is
        // available.
        if (isNetworkAvailable()) {
            playNextVideo();
            mIsConnectionInterrupted = false;
        } else {
            mIsConnectionInterrupted = true;
        }

    }

    private void initBackgroundImage() {
        // The provider either returns an image now or, with this as callback, may deliver one
        // later through onCacheImageReady.
        Drawable bg = mComponentsProvider.getBackgroundImageProvider().getBackgroundImage(mWsiApp, true, this);

        if (bg == null) {
            // Fallback: the theme builds a drawable from the main background image resource, or -1
            // when there is none, and the skin's background color.
            UITheme uiTheme = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getUITheme();
            BackgroundImage bgImage = uiTheme.getMainBackgroundImageInfo(mWsiApp);
            int backgroundColor = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class).getBackgroundColor();

            int imageResId = bgImage != null ? bgImage.imageResourceId : -1;
            bg = uiTheme.getMainBackgroundDrawable(getResources(), imageResId, backgroundColor);
        }

        // Sent in both cases, so the ImageView always gets the image chosen here.
        Message.obtain(mUiThreadHandler, MSG_SET_BACKGROUND_IMAGE, bg).sendToTarget();
    }

    private void stopPlayVideo() {

        // Records whether an ad is playing before pausing; an existing ads manager is paused,
        // otherwise the player's content is paused.
        mIsAdShown = mVPController.isAdPlaying();

        if (mVPController.getAdsManager() != null) {
            mVPController.getAdsManager().pause();
        } else {
            mVPController.getVideoPlayerWithAdPlayback().pauseContentForAdPlayback();
        }

    }

    private void startPlayVideo() {

        // After an ad, playback resumes through the ads manager when the controller and manager
        // exist; otherwise the content resumes.
        if (mIsAdShown) {
            if (mVPController != null && mVPController.getAdsManager() != null) {
                mVPController.getAdsManager().resume();
            }
        } else {
            mMultiGraphicVideoPlayer.resumeContentAfterAdPlayback();
        }

    }

    private void initLayoutForScreenOrientation(int screenOrientation) {
        // Any other orientation value leaves the layout unchanged.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if(AppConfigInfo.DEBUG) {
                    Log.d(TAG, "initLayoutForScreenOrientation :: ORIENTATION_PORTRAIT");
                }
                initPortraitView();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if(AppConfigInfo.DEBUG) {
                    Log.d(TAG, "initLayoutForScreenOrientation :: ORIENTATION_LANDSCAPE");
                }
                initLandscapeView();
                break;
        }
    }

    /**
     * Landscape hides the list, the title holder and the second separator, and lets the player
     * fill the height.
     */
    private void initLandscapeView() {
        getView().findViewById(R.id.multi_graphic_headline_view).setVisibility(View.GONE);
        getView().findViewById(R.id.multi_graphic_headline_title_holder).setVisibility(View.GONE);
        getView().findViewById(R.id.multi_graphic_headline_separator_2).setVisibility(View.GONE);
        setVideoPlayerHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void initPortraitView() {
        getView().findViewById(R.id.multi_graphic_headline_view).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.multi_graphic_headline_title_holder).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.multi_graphic_headline_separator_2).setVisibility(View.VISIBLE);
        // Portrait shows them again and restores the player's fixed height from resources.
        int videoPlayerHeight = getResources().getDimensionPixelSize(R.dimen.multi_graphic_headline_video_player_height);
        setVideoPlayerHeight(videoPlayerHeight);
    }

    private void setVideoPlayerHeight(int height) {
        // The cast requires the player's layout params to be LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMultiGraphicVideoPlayer.getLayoutParams();
        layoutParams.height = height;
        mMultiGraphicVideoPlayer.setLayoutParams(layoutParams);
    }

    private void playNextVideo() {
        // Example: with 5 items and item 3 selected, 4 > 3, so item 4 plays next; with item 4
        // selected, 4 > 4 fails and playback wraps to item 0.
        if (mMultiGraphicHeadlineAdapter.getCount() - 1 > mMultiGraphicHeadlineAdapter.getSelectedItemPosition()) {
            int newSelectedPosition = mMultiGraphicHeadlineAdapter.getSelectedItemPosition() + 1;
            scrollMRSSListToPosition(newSelectedPosition);
            setHeadlineSelectionPosition(newSelectedPosition);
        } else {
            // On wrap, item 0 is selected directly on the adapter, an ad request is marked as
            // needed and the path goes straight to the player, so requestAds is not called here.
            scrollMRSSListToPosition(0);
            mMultiGraphicHeadlineAdapter.setSelectedItem(0);
            mVPController.setAdRequestNeeded(true);
            // The check skips the restart when the list is empty or the first item has no video
            // content.
            if (!mRSSitems.isEmpty() && mRSSitems.get(0).asMRSSItem().getVideoContent(getContext()) != null) {
                String path = mRSSitems.get(0).asMRSSItem().getVideoContent(getContext()).getUrl();
                String title = mRSSitems.get(0).getTitle();
                mMultiGraphicVideoPlayer.setContentVideoPath(path, title);
                mMultiGraphicVideoPlayer.setVideoPlayerPath(path);
                mMultiGraphicVideoPlayer.setVisibilityForProgressView(View.INVISIBLE);

            }
        }
    }

    /**
     * setSelection is posted to the list so it runs after work already queued on the view, such as
     * a pending layout after a data change.
     */
    private void scrollMRSSListToPosition(final int position) {
        final ListView headlineListView = ((ListView) getView().findViewById(R.id.multi_graphic_headline_view));
        headlineListView.post(new Runnable() {
            @Override
            public void run() {
                headlineListView.setSelection(position);
            }
        });
    }

    private void setHeadlineSelectionPosition(int position) {
        // The adapter selection is always set; the video is only changed when the position lies
        // inside the list and the item has video content.
        mMultiGraphicHeadlineAdapter.setSelectedItem(position);
        if (position < mRSSitems.size() && mRSSitems.get(position).asMRSSItem().getVideoContent(getContext()) != null) {
            mVideoUrl = mRSSitems.get(position).asMRSSItem().getVideoContent(getContext()).getUrl();
            mVideoTitle = mRSSitems.get(position).getTitle();
            mVPController.setContentVideoAndTitle(mVideoUrl, mVideoTitle);
        }
        // Ads are requested for each new selection unless an ad is already playing.
        if(!mVPController.isAdPlaying()){
            mVPController.requestAds();
        }
    }

    private boolean isNeedUpdateCurrentPosition(int position) {
        // Example: tapping the selected item 2 returns false and nothing happens, unless a video
        // ended while offline, in which case it returns true and item 2 reloads.
        return mMultiGraphicHeadlineAdapter.getSelectedItemPosition() != position || mIsConnectionInterrupted;
    }

    private void initBackButton(View content) {
        // The header close button leaves the screen by popping the navigator's back stack.
        View back = content.findViewById(R.id.configuration_screen_header_close_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mComponentsProvider.getNavigator().popBackStack();
            }
        });
    }

    private void initMultiGraphicHeadlineContent(View view) {
        if (getArguments() == null) {
            mComponentsProvider.getNavigator().popBackStack();
            // The player is still set up, as the screen pauses and resumes it until it closes.
            initVideoPlayerView(view);
            return;
        }
        // The feed URL, title, description and ad URL all come from the arguments.
        String url = getArguments().getString("param_multi_graphic_headline_mrss_url");
        mTitle = getArguments().getString("param_multi_graphic_headline_title");
        mDescription = getArguments().getString("param_multi_graphic_headline_description");
        mAdURL = getArguments().getString("param_ads_video_url");
        RSSFeedConfigInfo.Builder builder = new RSSFeedConfigInfo.Builder();
        // The title is used as the feed name under the English language code.
        builder.url(url)
                .contentType("")
                .addRSSFeedName(Locale.ENGLISH.getLanguage(), mTitle);
        // The ad tag is added only when an ad URL was passed.
        if (!TextUtils.isEmpty(mAdURL)) {
            builder.addRSSFeedPlayerParameters("adTag", mAdURL);
        }
        mFeedConfigInfo = builder.build();

        // Requests an update of this one feed only; the result arrives through onUpdated.
        Set<RSSFeedConfigInfo> feedsConfig = new HashSet<>();
        feedsConfig.add(mFeedConfigInfo);
        mGlobalRSSDataProvider.updateRssData(mRSSDataType, feedsConfig);

        initMultiGraphicHeadlinesDescription(view, mTitle, mDescription);

        final ListView headlineListView = ((ListView) view.findViewById(R.id.multi_graphic_headline_view));

        headlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNeedUpdateCurrentPosition(position)) {
                    // The flag is reset before reselecting, so a later tap on the same item is
                    // ignored again.
                    mIsConnectionInterrupted = false;
                    setHeadlineSelectionPosition(position);
                }
            }
        });

        // Until the adapter exists, onUpdated still stores items but skips the refresh and
        // selection.
        mMultiGraphicHeadlineAdapter = new MultiGraphicHeadlineAdapter(mWsiApp, mRSSitems);

        headlineListView.setAdapter(mMultiGraphicHeadlineAdapter);
        initVideoPlayerView(view);
    }

    private void initVideoPlayerView(View rootView) {
        mMultiGraphicVideoPlayer = (WSIVideoPlayerWithAdPlayback) rootView.findViewById(R.id.multi_graphic_video_player);
        mMultiGraphicVideoPlayer.registerOnContentCompleteListener(this);
        mMultiGraphicVideoPlayer.registerOnContentErrorListener(this);
        // On first setup mVideoUrl and mVideoTitle are still null; the video arrives later through
        // setContentVideoAndTitle.
        mVPController = new VideoPlayerController(mMultiGraphicVideoPlayer, mAdURL, mVideoUrl, mVideoTitle);
    }

    private void initSkinSettings(View rootView) {
        // Without a multi graphic headlines skin, the colors set in the layout stay.
        SkinMultiGraphicHeadlines skinMultiGraphicHeadlines = mWsiApp.getSettingsManager().
                getSettings(WeatherAppSkinSettings.class).getMultiGraphicHeadlinesSkin();

        if (skinMultiGraphicHeadlines != null) {
            rootView.findViewById(R.id.multi_graphic_headline_description_holder).setBackgroundColor(skinMultiGraphicHeadlines.getDescriptionColor().color);
            rootView.findViewById(R.id.multi_graphic_headline_title).setBackgroundColor(skinMultiGraphicHeadlines.getTitleColor().color);
            rootView.findViewById(R.id.multi_graphic_headline_separator).setBackgroundColor(skinMultiGraphicHeadlines.getTitleColor().separatorColor);
        }
    }

    private void updateMultiGraphicHeadlines(RSSFeed rssFeed) {
        if (rssFeed != null) {
            // Clearing first keeps repeated updates from stacking duplicate items.
            mRSSitems.clear();
            mRSSitems.addAll(rssFeed.getRssItems());
            if (mMultiGraphicHeadlineAdapter != null) {
                mMultiGraphicHeadlineAdapter.notifyDataSetChanged();
                // Re-applies the adapter's current selection, which loads that item's video and
                // requests ads if none is playing.
                setHeadlineSelectionPosition(mMultiGraphicHeadlineAdapter.getSelectedItemPosition());
            }
        }
    }

    private void initMultiGraphicHeadlinesDescription(View rootView, String title, String description) {

        TextView titleView = (TextView) rootView.findViewById(R.id.configuration_screen_header_title);
        // The header shows the feed title from the arguments.
        titleView.setText(title);

        // A null or empty description hides the whole description holder.
        if (TextUtils.isEmpty(description)) {
            rootView.findViewById(R.id.multi_graphic_headline_description_holder).setVisibility(View.GONE);
        } else {
            final TextView multiGraphicHeadlineDescriptionView = (TextView) rootView.findViewById(R.id.multi_graphic_headline_description);
            final TextView multiGraphicHeadlineDescriptionViewScroll = (TextView) rootView.findViewById(R.id.multi_graphic_headline_description_scroll);
            final VerticalTranslateAnimationView scrollView = (VerticalTranslateAnimationView) rootView.findViewById(R.id.multi_graphic_headline_description_scroll_view);
            // The same text goes into both views: the scroll copy's line count decides whether the
            // button is needed, and the other view's line limit is what the toggle changes.
            multiGraphicHeadlineDescriptionView.setText(description);
            multiGraphicHeadlineDescriptionViewScroll.setText(description);

            final TextView expandCollapse = (TextView) rootView.findViewById(R.id.more_less_button);
            // Line count is only known after layout, so the more/less button is set up in a posted runnable
            multiGraphicHeadlineDescriptionViewScroll.post(new Runnable() {
                @Override
                public void run() {
                    if (multiGraphicHeadlineDescriptionViewScroll.getLineCount() > DESCRIPTION_MAX_LINES) {
                        setUnderlinedTextMore(expandCollapse);
                        expandCollapse.setVisibility(View.VISIBLE);
                        expandCollapse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleDescription(expandCollapse, scrollView, multiGraphicHeadlineDescriptionView);
                            }
                        });
                    } else {
                        expandCollapse.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void toggleDescription(TextView expandCollapse, VerticalTranslateAnimationView scrollView, TextView multiGraphicHeadlineDescriptionView) {
        // The button text tells the state: "more" means collapsed. Expanding lifts the line limit
        // and enables scrolling and the fading edge; collapsing restores the limit, scrolls back
        // to the top and disables both.
        if (isCollapsed(expandCollapse)) {
            setUnderlinedTextLess(expandCollapse);
            multiGraphicHeadlineDescriptionView.setMaxLines(Integer.MAX_VALUE);
            scrollView.setScrollingEnabled(true);
            scrollView.setVerticalFadingEdgeEnabled(true);
        } else {
            setUnderlinedTextMore(expandCollapse);
            multiGraphicHeadlineDescriptionView.setMaxLines(DESCRIPTION_MAX_LINES);
            scrollView.scrollTo(0, 0);
            scrollView.setScrollingEnabled(false);
            scrollView.setVerticalFadingEdgeEnabled(false);
        }
    }

    private void setUnderlinedTextMore(TextView expandCollapse) {
        expandCollapse.setText(getUnderlinedSpannableText(getContext().getResources().getString(R.string.multigraphics_more_button)));
    }

    private void setUnderlinedTextLess(TextView expandCollapse) {
        expandCollapse.setText(getUnderlinedSpannableText(getContext().getResources().getString(R.string.multigraphics_less_button)));
    }

    // Underlines the part of the text after the last '.'
    private Spannable getUnderlinedSpannableText(String text) {
        // Example: for "Read. More" the last '.' is at index 4, so " More" from index 5 to 10 is
        // underlined; text without '.' gives -1 + 1 = 0 and is underlined whole.
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new UnderlineSpan(),
                text.lastIndexOf(".") + 1,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private boolean isCollapsed(TextView expandCollapse) {
        // toString drops the underline span, so the plain text can be compared with the string
        // resource.
        return expandCollapse.getText().toString().equals(getContext().getResources().getString(R.string.multigraphics_more_button));
    }

    private boolean isNetworkAvailable() {
        // True only when active network info exists and reports connected; the info is fetched
        // twice.
        return !(ServerConnectivityUtils.getActiveNetworkInfo(getContext()) == null ||
                 !ServerConnectivityUtils.getActiveNetworkInfo(getContext()).isConnected());
    }

}
