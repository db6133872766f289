package com.belronor.android.framework.app.rss;

import java.util.List;

/**
 * The items of one feed, in the feed's order, under the name its config gives.
 */
public class RSSFeed {

    private final String mName;
    private final List<RSSItem> mRssItems;

    RSSFeed(String name, List<RSSItem> rssItems) {
        mName = name;
        mRssItems = rssItems;
    }

    /** Null when the config names the feed in no language. */
    public String getName() {
        return mName;
    }

    public List<RSSItem> getRssItems() {
        return mRssItems;
    }
}
