/*
 * Shows a list of media RSS (video) items supplied by the app-wide RSS data provider, with one
 * list adapter for each presentation mode. Settings are read in onAttach, and doInitializeContent
 * stores the provider and may switch the data type to traffic videos. onStart registers this
 * fragment as a listener for that data type and onStop unregisters it, so mGlobalRSSDataProvider
 * must be set by doInitializeContent before onStart runs. Update callbacks act only on the
 * fragment's own data type: they drive the progress indicator and the empty-list label, and on
 * failure they show a retry dialog registered under id 10008. A tapped item opens either an image
 * details page or the video player, chosen by the MIME type of its content URL.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.rss.MRSSItem;
import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.rss.RSSPresentationType;
import com.belronor.android.framework.app.rss.RSSThumbnail;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.utils.WSIPicasso;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppMediaUtils;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideosFragment extends AbstractRSSFragment implements RSSDataUpdatesListener {

    /**
     * Filled in onAttach; getRSSDataPresentationType, getMaxItemLines, getRSSFeedConfiguration and
     * the retry listener all read it, so none of them may run before attach.
     */
    private WSIAppMrssSettings mMRSSSettings = null;
    private GlobalRSSDataProvider mGlobalRSSDataProvider = null;
    /**
     * Defaults to MRSS and changes only in doInitializeContent; it is the key for listener
     * registration and retries, and the filter in every update callback.
     */
    private RSSDataType mRssDataType = RSSDataType.MRSS;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMRSSSettings = mWsiApp.getSettingsManager().getSettings(WSIAppMrssSettings.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is per data type, so this fragment is notified only about the feed type it
        // shows; onStop removes it again.
        mGlobalRSSDataProvider.registerListener(this, mRssDataType);
    }

    @Override
    public void onStop() {
        super.onStop();
        mGlobalRSSDataProvider.unregisterListener(this);
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.VIDEO;
    }

    @Override
    protected RSSPresentationType getRSSDataPresentationType() {
        return mMRSSSettings.getMRSSFeedsPresentationType();
    }

    @Override
    protected void doInitializeContent(LayoutInflater inflater, View content) {
        mGlobalRSSDataProvider = mWsiApp.getGlobalRSSDataProvider();

        // Arguments can be absent, hence the null check; getInt returns 0 for a missing key, so
        // only an explicit value of 2 selects traffic videos.
        if (getArguments() != null
                && getArguments().getInt("param_video_page_source") == 2) {
            mRssDataType = RSSDataType.MRSS_TRAFFIC;
        }
    }

    @Override
    protected int getMaxItemLines() {
        return mMRSSSettings.getNumberOfLines();
    }

    @Override
    protected Drawable getMissingThumbnailDrawable() {
        return getResources().getDrawable(R.drawable.video_missing);
    }

    @Override
    protected void initDialogBuilders() {
        // The shared master dialogs are registered first, then this screen's failure dialog under
        // 10008, the same id that showMediaRSSUpdatedFaildedDialog shows and doOnPreUpdate
        // dismisses.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
        mComponentsProvider.getNavigator().addDialogBuilder(createMediaRSSUpdateFailedDialogBuidler(),
                10008, getScreenId());
    }

    @Override
    protected void doOnItemClick(RSSItem rssItem) {
        playVideo(rssItem);
    }

    @Override
    protected AbstractRSSDataAdapter getTabbedAdapter() {
        return new VideosAdapter(getContext());
    }

    @Override
    protected AbstractRSSDataAdapter getInterleavedAdapter() {
        return new VideosAdapterInterleaved(getContext());
    }

    @Override
    protected AbstractRSSDataAdapter getUnsortedAdapter() {
        return new VideosAdapterUnsorted(getContext());
    }

    @Override
    protected Set<RSSFeedConfigInfo> getRSSFeedConfiguration() {
        return mMRSSSettings.getMRSSFeedsConfiguration();
    }

    @Override
    protected View getItemView(RSSItem rssItem, View convertView){
        // The cast means every item in these lists must be an MRSSItem; any other RSSItem subtype
        // throws ClassCastException.
        MRSSItem item = (MRSSItem) rssItem;
        RSSThumbnail thumbnail = item.getThumbnail();
        String contentUrl = item.getContentUrl(getContext());

        ImageView videoThumbnailView = (ImageView) convertView.findViewById(R.id.video_thumbnail);
        // Rows are recycled, so the placeholder is set first; otherwise the previous row's image
        // would stay visible while loading or when no URL is available.
        videoThumbnailView.setImageDrawable(mMissingThumbnailDrawable);
        // The thumbnail URL wins; the content URL is tried only when there is no thumbnail URL,
        // and the placeholder doubles as the error image.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getUrl())) {
            WSIPicasso.with(getContext())
                    .load(thumbnail.getUrl())
                    .error(mMissingThumbnailDrawable)
                    .into(videoThumbnailView);
        } else if (!TextUtils.isEmpty(contentUrl)) {
            WSIPicasso.with(getContext())
                    .load(contentUrl)
                    .error(mMissingThumbnailDrawable)
                    .into(videoThumbnailView);
        }

        ImageView videoPlayBtn = (ImageView) convertView.findViewById(R.id.video_play_button);
        int badgeId = R.drawable.videoplay;
        // Live items get the live badge instead of the play icon.
        if (item.isLiveContent()) {
            badgeId = R.drawable.video_live;
        }
        videoPlayBtn.setImageDrawable(getContext().getResources().getDrawable(badgeId));

        if (!TextUtils.isEmpty(contentUrl)) {
            String uriMimeType = WSIAppMediaUtils.getMimeTypeFromUri(mWsiApp, Uri.parse(contentUrl));
            // When the content itself is an image it is loaded into the thumbnail view again, so
            // it replaces any thumbnail picked above.
            if (uriMimeType != null && uriMimeType.contains("image")) {
                WSIPicasso.with(getContext())
                        .load(contentUrl)
                        .error(mMissingThumbnailDrawable)
                        .into(videoThumbnailView);
            }
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.video_title_text);
        if (TextUtils.isEmpty(rssItem.getTitle())) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(rssItem.getTitle());
        }

        TextView dateTextView = (TextView) convertView.findViewById(R.id.video_date_text);
        if (item.getPubDate() == null) {
            dateTextView.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            // DateTimeHelper chooses between the 12-hour and 24-hour pattern resources.
            SimpleDateFormat formatter = new SimpleDateFormat(DateTimeHelper.chooseFormat(R.string.videos_time_pattern,
                    R.string.videos_time_pattern_24, getActivity()));
            StringBuilder sb = new StringBuilder();
            String videoDuration = getVideoDuration(item);
            // getVideoDuration returns "" for a zero duration, so the prefix is skipped; for
            // example, 125 gives "2:05 | " followed by the formatted date.
            if (!TextUtils.isEmpty(videoDuration)) {
                sb.append(videoDuration).append(" | ");
            }
            sb.append(formatter.format(item.getPubDate()));
            dateTextView.setText(sb.toString());
        }

        TextView detailsTextView = (TextView) convertView.findViewById(R.id.video_item_details);
        if (item.getDescription() == null) {
            detailsTextView.setVisibility(View.GONE);
        } else {
            detailsTextView.setVisibility(View.VISIBLE);
            detailsTextView.setText(item.getDescription());
            // Zero means no line limit is configured, so setMaxLines is not called.
            if (mMaxItemLines != 0) {
                detailsTextView.setMaxLines(mMaxItemLines);
            }
        }

        return convertView;
    }

    @Override
    protected RSSDataType getRSSDataType() {
        return mRssDataType;
    }

    @Override
    protected void doOnPreUpdate(RSSDataType type) {
        // The provider may report updates for other data types; only this fragment's type is
        // handled.
        if (mRssDataType == type) {
            // Any failure dialog left over from an earlier attempt is closed before the new
            // download starts.
            mComponentsProvider.getNavigator().dismissDialog(10008);
            mNoDataLabel.setText(R.string.loading_video_list);
            mComponentsProvider.getProgressIndicatorController().startProgress(RSS_DATA_DOWNLOAD_TASK);
        }
    }

    @Override
    protected void doOnUpdated(RSSDataType type, Map<RSSFeedConfigInfo, RSSFeed> rssData) {
        if (mRssDataType == type) {
            mComponentsProvider.getProgressIndicatorController().stopProgress(RSS_DATA_DOWNLOAD_TASK);
            mNoDataLabel.setText(R.string.no_available_videos);
            // A null or empty result keeps the current list; the LinkedHashSet keeps the map's
            // iteration order of feeds.
            if (rssData != null && !rssData.isEmpty()) {
                updateWithData(new LinkedHashSet<>(rssData.values()));
            }
        }
    }

    @Override
    protected void doOnUpdateFailed(RSSDataType type) {
        if (mRssDataType == type) {
            showMediaRSSUpdatedFaildedDialog();
            mComponentsProvider.getProgressIndicatorController().stopProgress(RSS_DATA_DOWNLOAD_TASK);
            mNoDataLabel.setText(R.string.no_available_videos);
            // Analytics receive the name and URL of the first configured feed, or null when no
            // feed is configured.
            String[] mrssInfo = null;
            if (getRSSFeedConfiguration().size() != 0) {
                RSSFeedConfigInfo feedCfg = getRSSFeedConfiguration().iterator().next();
                mrssInfo = new String[]{feedCfg.getName(), feedCfg.getURL()};
            }
            mWsiApp.getAnalyticsProvider().onEvent(AnalyticEvent.MRSS_FAILED, mrssInfo);
        }
    }

    /**
     * Does nothing when the item has no content URL. Image content opens as a details page;
     * anything else goes to the video player.
     */
    private void playVideo(RSSItem item) {
        MRSSItem rssItem = (MRSSItem) item;
        final String contentUrl = rssItem.getContentUrl(getContext());
        if (!TextUtils.isEmpty(contentUrl)) {
            String uriMimeType = WSIAppMediaUtils.getMimeTypeFromUri(mWsiApp, Uri.parse(contentUrl));
            if (uriMimeType != null && uriMimeType.contains("image")) {
                Bundle b = new Bundle(2);
                b.putSerializable("rss_details_url", contentUrl);
                // The title stored for the details page is the item's toString(), not getTitle().
                b.putSerializable("rss_details_title", rssItem.toString());
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.RSS_DETAILS, b,
                        Navigator.NavigationAction.OPEN_VIA_PAGE);
            } else {
                Bundle b = new Bundle(2);
                b.putString("param_video_url", contentUrl);
                b.putString("param_multi_graphic_headline_title", rssItem.getTitle());
                // The configuration set is copied into a list and indexed by getCurrentSelected(),
                // so the selected tab index picks the feed at that position in the set's iteration
                // order.
                List<RSSFeedConfigInfo> rssCfg = new ArrayList<>(getRSSFeedConfiguration());
                b.putString("param_ads_video_url", rssCfg.get(getCurrentSelected()).getAdvertisementURL());
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.VIDEO_PLAYER, b,
                        Navigator.NavigationAction.OPEN_VIA_BACKPRESS);
            }
        }
    }

    /**
     * Treats the duration as seconds and splits it with integer division. For example, 3725 gives
     * 1 hour, 125 % 3600 / 60 = 2 minutes and 5 seconds, so "1:02:05"; 125 gives "2:05"; 45 gives
     * "0:45". Returns "" for a null item, missing video content or a zero duration.
     */
    private String getVideoDuration(MRSSItem mrssItem) {
        String videoDuration = "";
        if (mrssItem != null && mrssItem.getVideoContent(getContext()) != null) {
            int duration = mrssItem.getVideoContent(getContext()).getDuration();
            if (duration != 0) {
                int hours = (int) Math.floor(duration / 3600);
                int minutes = (int) Math.floor((duration % 3600) / 60);
                int seconds = (int) Math.floor(duration % 3600 % 60);
                if (hours > 0) {
                    videoDuration = String.format("%d:%02d:%02d", hours, minutes, seconds);
                } else if (minutes > 0) {
                    videoDuration = String.format("%d:%02d", minutes, seconds);
                } else {
                    videoDuration = String.format("0:%02d", seconds);
                }
            }
        }
        return videoDuration;
    }

    private void showMediaRSSUpdatedFaildedDialog() {
        mComponentsProvider.getNavigator().showDialog(10008);
    }

    /**
     * Retry requests a fresh download of the current data type with the full feed configuration;
     * the outcome comes back through doOnPreUpdate, doOnUpdated or doOnUpdateFailed.
     */
    private final View.OnClickListener mMRSSUpdateFailedDialogOnPositiveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mGlobalRSSDataProvider.updateRssData(mRssDataType, mMRSSSettings.getMRSSFeedsConfiguration());
        }
    };

    /**
     * Builds the retry/cancel alert for id 10008; initDialogBuilders adds it to the navigator so
     * that showDialog can find it later.
     */
    private DialogFragmentBuilder createMediaRSSUpdateFailedDialogBuidler() {
        @SuppressWarnings("deprecation")
        AlertDialogFragmentBuilder builder =
                DialogBuildersFactory.createAlertDialogFragmentBuilder(mWsiApp, mComponentsProvider.getNavigator(),
                        10008);

        builder.setMessage(R.string.failed_get_available_videos);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.button_retry, mMRSSUpdateFailedDialogOnPositiveBtnClickListener);
        builder.setNegativeButton(R.string.button_cancel, null);
        return builder;
    }

    /**
     * The three adapters differ only in their base class and all use the same row layout and title
     * view; getTabbedAdapter, getInterleavedAdapter and getUnsortedAdapter each return one of
     * them.
     */
    private class VideosAdapter extends SingleRSSFeedAdapter {
        private VideosAdapter(Context context) {
            super(context, R.layout.video_list_item, R.id.video_title_text);
        }
    }

    private class VideosAdapterInterleaved extends MultipleInterleavedRSSFeedsAdapter {
        private VideosAdapterInterleaved(Context context) {
            super(context, R.layout.video_list_item, R.id.video_title_text);
        }
    }

    private class VideosAdapterUnsorted extends MultipleUnsortedRSSFeedsAdapter {
        private VideosAdapterUnsorted(Context context) {
            super(context, R.layout.video_list_item, R.id.video_title_text);
        }
    }
}
