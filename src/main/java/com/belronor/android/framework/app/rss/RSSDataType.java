package com.belronor.android.framework.app.rss;

/**
 * The kinds of feed data the app loads: the news (RSS), the videos, the traffic videos and the
 * videos of a multi-video headline (MRSS).
 */
public enum RSSDataType {
    RSS, MRSS, MRSS_TRAFFIC, MRSS_HEADLINE
}
