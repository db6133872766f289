package com.belronor.android.framework.app.rss;

import android.content.Context;

/**
 * An item of a media feed: its video and image variants, of which the one that suits the
 * connection is chosen.
 */
public interface MRSSItem extends RSSItem, Comparable<MRSSItem> {

    MRSSContent getVideoContent(Context context);

    MRSSContent getVideoContent();

    MRSSContent getImageContent(Context context);

    MRSSContent getImageContent();

    /** The chosen video's address, else the chosen image's, else "". */
    String getContentUrl(Context context);

    String getKeywords();

    boolean isLiveContent();
}
