package com.belronor.android.framework.app.rss;

import java.util.Map;

/**
 * Hears the loads of feed data, on the UI thread.
 */
public interface RSSDataUpdatesListener {

    void onPreUpdate(RSSDataType rssDataType);

    /** The feeds of the load, by their configs, in the configs' order. */
    void onUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssData);

    void onUpdateFailed(RSSDataType rssDataType);
}
