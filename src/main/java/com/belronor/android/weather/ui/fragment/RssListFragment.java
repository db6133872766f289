/*
 * Shows a list of RSS items from the app-wide RSS data provider and handles the loading, success
 * and failure states of each update. Settings are read in onAttach, the provider is fetched in
 * doInitializeContent, and this fragment is registered as a listener only between onStart and
 * onStop. The provider's callbacks update the progress indicator and the empty-list label, then
 * fill the list or show a retry dialog. Item rows are filled in getItemView, and a click opens the
 * item's link on the details screen.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.rss.RSSPresentationType;
import com.belronor.android.framework.app.rss.RSSThumbnail;
import com.belronor.android.framework.app.settings.WSIAppRssSettings;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.utils.WSIPicasso;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RssListFragment extends AbstractRSSFragment {

    /**
     * Read in onAttach and used for the presentation type, line count and feed configuration, so
     * none of those getters work before the fragment is attached.
     */
    private WSIAppRssSettings mRSSSettings;
    /**
     * Assigned only in doInitializeContent, so onStart, onStop and the retry listener all depend
     * on that having run first.
     */
    private GlobalRSSDataProvider mGlobalRSSDataProvider;

    /**
     * Each update callback compares its argument with this value, so events for any other data
     * type are ignored.
     */
    private RSSDataType mRssDataType = RSSDataType.RSS;

    /**
     * The failure dialog's Retry button asks the provider to fetch RSS data again for the feeds
     * currently configured, which triggers the pre-update and result callbacks again.
     */
    private View.OnClickListener mRssUpdateFailedDialogOnPositiveButtonClickListener = new View.OnClickListener () {

        @Override
        public void onClick(View v) {
            mGlobalRSSDataProvider.updateRssData(RSSDataType.RSS, mRSSSettings.getRSSFeedsConfiguration());
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRSSSettings = mWsiApp.getSettingsManager().getSettings(WSIAppRssSettings.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means provider callbacks, which touch views
        // and the navigator, arrive only while the fragment is started.
        mGlobalRSSDataProvider.registerListener(this, mRssDataType);
    }

    @Override
    public void onStop() {
        super.onStop();

        mGlobalRSSDataProvider.unregisterListener(this);
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.RSS;
    }

    @Override
    protected RSSPresentationType getRSSDataPresentationType() {
        return mRSSSettings.getRSSFeedsPresentationType();
    }

    @Override
    protected void doInitializeContent(LayoutInflater inflater, View content) {
        mGlobalRSSDataProvider = mWsiApp.getGlobalRSSDataProvider();
    }

    @Override
    protected int getMaxItemLines() {
        //number of lines of item text is taken from settings
        return mRSSSettings.getNumberOfLines();
    }

    @Override
    protected Drawable getMissingThumbnailDrawable() {
        return getResources().getDrawable(R.drawable.blog_missing);
    }

    @Override
    protected void initDialogBuilders() {
        // The shared dialog builders for this screen are registered first, then the retry dialog
        // under id 10009, the same id that doOnPreUpdate dismisses and showRSSUpdatedFailedDialog
        // shows.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity())
                .initDialogFragmentBuilders(getScreenId());

        mComponentsProvider.getNavigator()
                .addDialogBuilder(createRssUpdateFailedDialogBuilder(),
                        10009, getScreenId());
    }

    @Override
    protected AbstractRSSFragment.AbstractRSSDataAdapter getTabbedAdapter() {
        return new TabbedAdapter(mWsiApp);
    }

    @Override
    protected AbstractRSSDataAdapter getInterleavedAdapter() {
        return new BlogAdapterInterleaved(mWsiApp);
    }

    @Override
    protected AbstractRSSDataAdapter getUnsortedAdapter() {
        return new BlogAdapterUnsorted(getContext());
    }

    /**
     * convertView may be a reused row, so every view's state is set explicitly here instead of
     * assuming the layout defaults.
     */
    @Override
    protected View getItemView(RSSItem rssItem, View convertView) {
        TextView itemDetails = (TextView) convertView.findViewById(R.id.rss_item_details);
        TextView itemTitle = (TextView) convertView.findViewById(R.id.rss_item_title);
        // A missing description hides the details view, and the else branch makes it visible again
        // in case a reused row had hidden it.
        if (rssItem.getDescription() == null) {
            itemDetails.setVisibility(View.GONE);
        } else {
            itemDetails.setVisibility(View.VISIBLE);
            itemDetails.setText(rssItem.getDescription());
            itemDetails.setMaxLines(mMaxItemLines);
        }
        // A null title is cleared to an empty string rather than hidden, so a reused row never
        // shows the previous item's title.
        if (rssItem.getTitle() == null) {
            itemTitle.setText("");
        } else {
            itemTitle.setText(rssItem.getTitle());
            itemTitle.setMaxLines(mMaxItemLines);
        }

        final RSSThumbnail thumbnail = rssItem.getThumbnail();
        ImageView rssThumbnailView = (ImageView)convertView.findViewById(R.id.rss_thumbnail);
        // Cancelling first keeps an older load still pending for this ImageView from finishing
        // later and overwriting this item's image. The placeholder then shows until any new load
        // completes.
        WSIPicasso.with(getContext()).cancelRequest(rssThumbnailView);
        rssThumbnailView.setImageDrawable(mMissingThumbnailDrawable);

        // Only a non-empty URL is loaded, and a failed load falls back to the same placeholder.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getUrl())) {
            WSIPicasso.with(getContext()).load(thumbnail.getUrl())
                    .error(mMissingThumbnailDrawable)
                    .into(rssThumbnailView);
        }

        ImageView rssPlayButtonContainer = (ImageView) convertView.findViewById(R.id.rss_play_button);
        // These rows never show a play image, so any image left on a reused row is cleared.
        rssPlayButtonContainer.setImageDrawable(null);

        return convertView;
    }

    @Override
    protected void doOnItemClick(RSSItem dataItem) {
        // If the item is null or has no link, the click does nothing. Otherwise the link and the
        // item's toString() are passed as the details URL and title.
        if (dataItem != null) {
            final String linkToRSSFullContent = dataItem.asSimpleRSSItem().getLinkToRSSContent();
            if (!TextUtils.isEmpty(linkToRSSFullContent)) {
                Bundle extras = new Bundle(2);
                extras.putSerializable("rss_details_url", linkToRSSFullContent);
                extras.putSerializable("rss_details_title", dataItem.toString());

                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.RSS_DETAILS,
                        extras, Navigator.NavigationAction.OPEN_VIA_PAGE);
            }
        }
    }

    @Override
    protected Set<RSSFeedConfigInfo> getRSSFeedConfiguration() {
        return mRSSSettings.getRSSFeedsConfiguration();
    }

    @Override
    protected RSSDataType getRSSDataType() {
        return mRssDataType;
    }

    @Override
    protected void doOnPreUpdate(RSSDataType rssDataType) {
        // Dismissing dialog 10009 first means a failure dialog still open from an earlier attempt
        // does not stay up during the new load.
        if(mRssDataType == rssDataType) {
            mComponentsProvider.getNavigator().dismissDialog(10009);
            mNoDataLabel.setText(R.string.loading_blog_entries_list);
            mComponentsProvider.getProgressIndicatorController().startProgress(RSS_DATA_DOWNLOAD_TASK);
        }
    }

    @Override
    protected void doOnUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssDataUpdated) {
        if(mRssDataType == rssDataType) {
            mComponentsProvider.getProgressIndicatorController().stopProgress(RSS_DATA_DOWNLOAD_TASK);
            mNoDataLabel.setText(R.string.rss_no_blog_entries_available);
            // A null or empty map changes only the label and leaves the list as it was. Otherwise
            // the feeds are copied into a LinkedHashSet, which keeps the map's order and merges
            // equal feeds.
            if(rssDataUpdated != null && !rssDataUpdated.isEmpty()) {
                updateWithData(new LinkedHashSet<RSSFeed>(rssDataUpdated.values()));
            }
        }
    }

    @Override
    protected void doOnUpdateFailed(RSSDataType rssDataType) {
        if(mRssDataType == rssDataType) {
            mComponentsProvider.getProgressIndicatorController().stopProgress(RSS_DATA_DOWNLOAD_TASK);
            mNoDataLabel.setText(R.string.rss_no_blog_entries_available);

            showRSSUpdatedFailedDialog();

            //send failure event to analytics with details about the first feed
            String[] feedInfo = null;
            // Only the first configured feed is reported. For example, feeds A then B send A's
            // name and URL, and an empty configuration sends null details.
            if(getRSSFeedConfiguration().size() != 0) {
                RSSFeedConfigInfo rssFeedCfgInfo = getRSSFeedConfiguration().iterator().next();
                feedInfo = new String[] { rssFeedCfgInfo.getName(), rssFeedCfgInfo.getURL() };
            }
            mWsiApp.getAnalyticsProvider().onEvent(AnalyticEvent.RSS_FAILED, feedInfo);
        }
    }

    /**
     * The three adapters share the rss_list_item layout and rss_item_title id, whose child views
     * getItemView looks up.
     */
    private class TabbedAdapter extends SingleRSSFeedAdapter {

        private TabbedAdapter(Context context) {
            super(context, R.layout.rss_list_item, R.id.rss_item_title);
        }
    }

    private class BlogAdapterInterleaved extends MultipleInterleavedRSSFeedsAdapter {

        private BlogAdapterInterleaved(final Context context) {
            super(context, R.layout.rss_list_item, R.id.rss_item_title);
        }
    }

    private class BlogAdapterUnsorted extends MultipleUnsortedRSSFeedsAdapter {

        private BlogAdapterUnsorted(final Context context) {
            super(context, R.layout.rss_list_item, R.id.rss_item_title);
        }
    }

    /**
     * The dialog can be dismissed by back or outside touch, Retry triggers the refetch listener,
     * and Cancel has no listener, so it only closes the dialog.
     */
    private DialogFragmentBuilder createRssUpdateFailedDialogBuilder() {
        AlertDialogFragmentBuilder alertDialogFragmentBuilder =
                DialogBuildersFactory.createAlertDialogFragmentBuilder(
                        mWsiApp,
                        mComponentsProvider.getNavigator(),
                        10009);
        alertDialogFragmentBuilder.setMessage(R.string.failed_get_available_blog_entries);
        alertDialogFragmentBuilder.setCancelable(true);
        alertDialogFragmentBuilder.setPositiveButton(R.string.button_retry, mRssUpdateFailedDialogOnPositiveButtonClickListener);
        alertDialogFragmentBuilder.setNegativeButton(R.string.button_cancel, null);

        return alertDialogFragmentBuilder;
    }
    /**
     * This works only after initDialogBuilders has registered the builder under this id.
     */
    private void showRSSUpdatedFailedDialog() {
        mComponentsProvider.getNavigator().showDialog(10009);
    }
}
