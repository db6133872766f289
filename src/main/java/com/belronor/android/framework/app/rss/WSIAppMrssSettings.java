/*
 * Read access to the video feeds' configuration, display limits, polling and presentation, with a
 * switch for data updates; the settings manager also registers the traffic settings under this
 * type for settings mode 2.
 */
package com.belronor.android.framework.app.rss;

import com.belronor.android.framework.map.settings.Polling;

import java.util.Set;

/**
 * Settings of the video (MRSS) feeds.
 */
public interface WSIAppMrssSettings {

    Set<RSSFeedConfigInfo> getMRSSFeedsConfiguration();

    int getNumberOfLines();

    int getMaxElementsCount();

    Polling getMrssVideosPolling();

    RSSPresentationType getMRSSFeedsPresentationType();

    boolean mrssSettingsInititalized();

    boolean isForecastVideoFeatureEnabled();

    void setMRSSDataUpdatesEnable(boolean enable);

    boolean isMRSSDataUpdatesEnabled();
}
