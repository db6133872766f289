package com.belronor.android.framework.app.analytics;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Reports screens, actions and sessions to an analytics service.
 */
public interface IAnalyticsProvider {

    /** The percentages of a video that onVideoPlayed reports, one for each quarter reached. */
    int[] QUARTILES = {0, 25, 50, 75, 100};

    /** The percentage a quarter is long. */
    int QUARTILES_SIZE = 25;

    boolean canHandle(IApplicationEvent applicationEvent);

    void onStartSession(Context context);

    void onEndSession(Context context);

    void onEvent(AnalyticEvent analyticEvent, String[] params);

    void onPageOpen(IApplicationEvent analyticsEvent, Navigator.NavigationAction action);

    void onVideoPlayed(String videoUrl, String videoTitle, int quartile);

    void onRSSItemOpened(String rssItemUrl, String rssItemTitle);

    void onLayerSelection(String layerName, boolean enabled);

    void onError(String id, String message, Throwable throwable);

    void reportAppAndOSVersion(String appVersion);
}
