package com.belronor.android.framework.app.rss;

import java.util.Date;

/**
 * An item of a feed: a news entry (SimpleRSSItem) or a video or image (MRSSItem).
 */
public interface RSSItem {

    String getTitle();

    String getDescription();

    /** Null when the feed gives no date. */
    Date getPubDate();

    /** Null when the feed gives no thumbnail. */
    RSSThumbnail getThumbnail();

    boolean isMRSSItem();

    MRSSItem asMRSSItem();

    boolean isSimpleRSSItem();

    SimpleRSSItem asSimpleRSSItem();
}
