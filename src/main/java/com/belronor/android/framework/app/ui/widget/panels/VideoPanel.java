/*
 * Shows the newest video headline in a carousel panel. It inflates a title-and-thumbnail layout
 * and subscribes to the app-wide RSS provider for MRSS data while attached to a window. onUpdated
 * hands the feeds to populateView, which displays the first item of the first feed; a failed
 * update or missing data switches the panel to its empty-text state. showEmptyText and
 * hideEmptyText toggle the same padding and thumbnail visibility, so the two states stay
 * consistent.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.utils.WSIPicasso;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class VideoPanel extends AbstractPanel implements RSSDataUpdatesListener {

    /**
     * Only updates and failures whose type equals this value are acted on; other RSS types
     * delivered to this listener are ignored.
     */
    private RSSDataType mRssDataType = RSSDataType.MRSS;

    /**
     * Assigned in initView. The attach and detach callbacks dereference it, so initView must have
     * run before the view reaches a window.
     */
    private GlobalRSSDataProvider mGlobalRSSDataProvider;

    public VideoPanel(Context context) {
        this(context, null);
    }

    public VideoPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached, and unregistering on detach, keeps the provider from
        // holding and calling a panel that is no longer on screen.
        mGlobalRSSDataProvider.registerListener(this, mRssDataType);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mGlobalRSSDataProvider.unregisterListener(this);
    }

    @Override
    protected String getHeaderTitle() {
        // The title comes from the page configuration registered for the VIDEO destination, using
        // its long page name.
        return mWsiApp.getSettingsManager().getSettings(
                WSIAppUiSettings.class).getPagesConfiguration()
                .getPageConfiguration(DestinationEndPoint.VIDEO.getStrID()).getLongPageName();
    }

    @Override
    protected int getHeaderIcon() {
        return R.drawable.carouselpaneliconvideo;
    }

    @Override
    protected void initView() {
        super.initView();

        mGlobalRSSDataProvider = mWsiApp.getGlobalRSSDataProvider();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then added with MATCH_PARENT on both axes, so the content
        // fills the panel.
        final View view = inflater.inflate(R.layout.carousel_video_panel_content, null);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onUpdated(RSSDataType rssType,
            final Map<RSSFeedConfigInfo, RSSFeed> rssFeedMapping) {
        if (mRssDataType == rssType) {
            // Map values are copied into an insertion-ordered set. This drops duplicate feeds
            // while keeping the map's iteration order, which decides the "first feed" chosen in
            // populateView.
            populateView(new LinkedHashSet<RSSFeed>(rssFeedMapping.values()));
        }
    }

    @Override
    public void onUpdateFailed(RSSDataType rssType) {
        if (mRssDataType == rssType) {
            showEmptyText();
        }
    }

    @Override
    public void onPreUpdate(RSSDataType rssType) {
        // do nothing 
    }

    private void populateView(Set<RSSFeed> rssFeeds) {
        if ((rssFeeds != null) && (!rssFeeds.isEmpty())) {
            hideEmptyText();

            // Only the first feed in the set is used; copying into a list is how that first
            // element is picked.
            RSSFeed rssFeed = new ArrayList<RSSFeed>(rssFeeds).get(0);

            if (rssFeed != null) {
                if (!rssFeed.getRssItems().isEmpty()) {
                    RSSItem rssItem = rssFeed.getRssItems().get(0);

                    ((TextView) findViewById(R.id.video_description_text)).setText(rssItem
                            .getTitle());

                    ImageView videoThumbnail = ((ImageView) findViewById(R.id.video_thumbnail));
                    // Resetting to the placeholder first means a thumbnail from a previous update
                    // is not left showing while the new image loads or when no URL is found.
                    videoThumbnail.setImageDrawable(getResources().getDrawable(
                            R.drawable.video_missing));

                    // Image sources are tried in order: the item's own thumbnail URL, then the URL
                    // of an MRSS item's video content. If neither exists the placeholder stays,
                    // and a failed load also falls back to it.
                    if ((rssItem.getThumbnail() != null)
                            && (!TextUtils.isEmpty(rssItem.getThumbnail().getUrl()))) {
                        WSIPicasso.with(getContext()).load(rssItem.getThumbnail().getUrl())
                                .error(R.drawable.video_missing).into(videoThumbnail);
                    } else if (rssItem.isMRSSItem()
                            && (rssItem.asMRSSItem().getVideoContent(getContext()) != null)
                            && (rssItem.asMRSSItem().getVideoContent(getContext()).getUrl() != null)) {
                        WSIPicasso
                                .with(getContext())
                                .load(rssItem.asMRSSItem().getVideoContent(getContext()).getUrl())
                                .error(R.drawable.video_missing).into(videoThumbnail);
                    }
                } else {
                    showEmptyText();
                }
            } else {
                showEmptyText();
            }
        } else {
            showEmptyText();
        }
    }

    /**
     * Adds top padding to the description text, hides the thumbnail with INVISIBLE so it keeps its
     * layout space, and replaces the text with the no-videos message.
     */
    private void showEmptyText() {
        ((TextView) findViewById(R.id.video_description_text)).setPadding(0, getResources()
                .getDimensionPixelSize(R.dimen.panel_title_text_padding_top), 0, 0);

        ((ImageView) findViewById(R.id.video_thumbnail)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.video_description_text))
                .setText(R.string.no_available_videos);
    }

    /**
     * Undoes showEmptyText's padding and visibility but leaves the text alone; populateView
     * overwrites it right after when an item exists.
     */
    private void hideEmptyText() {
        ((TextView) findViewById(R.id.video_description_text)).setPadding(0, 0, 0, 0);
        ((ImageView) findViewById(R.id.video_thumbnail)).setVisibility(View.VISIBLE);
    }
}
