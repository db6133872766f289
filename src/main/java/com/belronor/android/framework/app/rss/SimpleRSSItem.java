package com.belronor.android.framework.app.rss;

/**
 * An item of a news feed: its page is at its link.
 */
public interface SimpleRSSItem extends RSSItem, Comparable<SimpleRSSItem> {

    String getLinkToRSSContent();
}
