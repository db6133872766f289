package com.belronor.android.weather.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.rss.RSSPresentationType;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.welbetro.android.weather.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the news and videos lists. It loads the screen's feeds through the app's feed provider
 * when its content is made, and lists their items as the settings present them: one tab a feed,
 * all items interleaved from the newest, or each feed's items after the previous feed's. A tapped
 * item goes to doOnItemClick. The provider's calls go to the doOn* methods.
 */
public abstract class AbstractRSSFragment extends WSIAppFragment implements RSSDataUpdatesListener {

    /** The progress indicator's key while feeds load. */
    protected static final Object RSS_DATA_DOWNLOAD_TASK = new Object();

    protected int mMaxItemLines;
    protected Drawable mMissingThumbnailDrawable;
    /** Shows while the list is empty. */
    protected TextView mNoDataLabel;

    private final List<RSSFeed> mFeeds = new ArrayList<RSSFeed>();
    private AbstractRSSDataAdapter mAdapter;
    private ViewGroup mNavigationBar;
    private int mCurrentSelected;

    @Override
    protected int getLayout() {
        return R.layout.fragment_rss;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        doInitializeContent(inflater, content);
        mMaxItemLines = getMaxItemLines();
        mMissingThumbnailDrawable = getMissingThumbnailDrawable();
        mNoDataLabel = (TextView) content.findViewById(R.id.rss_screen_no_data_label);
        mNavigationBar = (ViewGroup) content.findViewById(R.id.rss_screen_navigation_bar);
        switch (getRSSDataPresentationType()) {
            case TABBED:
                mAdapter = getTabbedAdapter();
                break;
            case INTERLEAVED:
                mAdapter = getInterleavedAdapter();
                break;
            default:
                mAdapter = getUnsortedAdapter();
                break;
        }
        final ListView list = (ListView) content.findViewById(R.id.rss_screen_list);
        list.setEmptyView(mNoDataLabel);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doOnItemClick(mAdapter.getItem(position));
            }
        });
        mWsiApp.getGlobalRSSDataProvider().updateRssData(getRSSDataType(), getRSSFeedConfiguration());
    }

    @Override
    public void onPreUpdate(RSSDataType rssDataType) {
        doOnPreUpdate(rssDataType);
    }

    @Override
    public void onUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssData) {
        doOnUpdated(rssDataType, rssData);
    }

    @Override
    public void onUpdateFailed(RSSDataType rssDataType) {
        doOnUpdateFailed(rssDataType);
    }

    /** The index of the feed whose tab is selected; 0 when the feeds have no tabs. */
    protected int getCurrentSelected() {
        return mCurrentSelected;
    }

    /** Lists the feeds; in tabs, one for each feed, the first tab that still exists stays selected. */
    protected void updateWithData(Set<RSSFeed> rssFeeds) {
        mFeeds.clear();
        mFeeds.addAll(rssFeeds);
        if (mCurrentSelected >= mFeeds.size()) {
            mCurrentSelected = 0;
        }
        if (getRSSDataPresentationType() == RSSPresentationType.TABBED) {
            mNavigationBar.removeAllViews();
            for (int i = 0; i < mFeeds.size(); i++) {
                final int index = i;
                final Button tab = new Button(getContext());
                final String name = mFeeds.get(i).getName();
                tab.setText(name != null ? name : getString(R.string.rss_feed_unnamed));
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentSelected = index;
                        mAdapter.setFeeds(mFeeds);
                    }
                });
                mNavigationBar.addView(tab);
            }
            mNavigationBar.setVisibility(View.VISIBLE);
        }
        mAdapter.setFeeds(mFeeds);
    }

    protected abstract void doInitializeContent(LayoutInflater inflater, View content);

    protected abstract RSSPresentationType getRSSDataPresentationType();

    protected abstract int getMaxItemLines();

    protected abstract Drawable getMissingThumbnailDrawable();

    protected abstract AbstractRSSDataAdapter getTabbedAdapter();

    protected abstract AbstractRSSDataAdapter getInterleavedAdapter();

    protected abstract AbstractRSSDataAdapter getUnsortedAdapter();

    /** Fills a row, inflated from the adapter's layout, with the item. */
    protected abstract View getItemView(RSSItem rssItem, View convertView);

    protected abstract void doOnItemClick(RSSItem rssItem);

    protected abstract Set<RSSFeedConfigInfo> getRSSFeedConfiguration();

    protected abstract RSSDataType getRSSDataType();

    protected abstract void doOnPreUpdate(RSSDataType rssDataType);

    protected abstract void doOnUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssData);

    protected abstract void doOnUpdateFailed(RSSDataType rssDataType);

    /**
     * Lists the items of the feeds in the order of its presentation; its rows are filled by the
     * fragment's getItemView.
     */
    public abstract class AbstractRSSDataAdapter extends ArrayAdapter<RSSItem> {

        public AbstractRSSDataAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        protected abstract List<RSSItem> getItems(List<RSSFeed> feeds);

        void setFeeds(List<RSSFeed> feeds) {
            clear();
            addAll(getItems(feeds));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(getItem(position), super.getView(position, convertView, parent));
        }
    }

    /** The items of the feed whose tab is selected. */
    public class SingleRSSFeedAdapter extends AbstractRSSDataAdapter {

        public SingleRSSFeedAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override
        protected List<RSSItem> getItems(List<RSSFeed> feeds) {
            return feeds.isEmpty() ? Collections.<RSSItem>emptyList() : feeds.get(getCurrentSelected()).getRssItems();
        }
    }

    /** The items of all feeds from the newest; those without a date come last. */
    public class MultipleInterleavedRSSFeedsAdapter extends MultipleUnsortedRSSFeedsAdapter {

        public MultipleInterleavedRSSFeedsAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override
        protected List<RSSItem> getItems(List<RSSFeed> feeds) {
            final List<RSSItem> items = super.getItems(feeds);
            Collections.sort(items, new Comparator<RSSItem>() {
                @Override
                public int compare(RSSItem lhs, RSSItem rhs) {
                    if (lhs.getPubDate() == null || rhs.getPubDate() == null) {
                        return lhs.getPubDate() == null ? (rhs.getPubDate() == null ? 0 : 1) : -1;
                    }
                    return rhs.getPubDate().compareTo(lhs.getPubDate());
                }
            });
            return items;
        }
    }

    /** The items of each feed after those of the feed before it. */
    public class MultipleUnsortedRSSFeedsAdapter extends AbstractRSSDataAdapter {

        public MultipleUnsortedRSSFeedsAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override
        protected List<RSSItem> getItems(List<RSSFeed> feeds) {
            final List<RSSItem> items = new ArrayList<RSSItem>();
            for (RSSFeed feed : feeds) {
                items.addAll(feed.getRssItems());
            }
            return items;
        }
    }
}
