package com.belronor.android.framework.app.rss;

/**
 * The thumbnail of a feed item.
 */
public class RSSThumbnail {

    private final String mUrl;

    RSSThumbnail(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
