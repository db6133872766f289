package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.analytics.IApplicationEvent;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

/**
 * The app's screens. The string id names a screen in the pages of the config; the event id, from 1,
 * reports it to analytics. INVALID marks what is no screen, such as a divider of the drawer.
 */
public enum DestinationEndPoint implements IApplicationEvent {
    INVALID("Invalid", ""),
    HOME("Home", "Home"),
    HOURLY("Hourly", "Hourly"),
    DAILY("Daily", "Daily"),
    MAP("Map", "Map"),
    TRAFFIC("Traffic", "Traffic"),
    VIDEO("Video", "Video"),
    VIDEO_TRAFFIC("Traffic Video", "TrafficVideo"),
    VIDEO_PLAYER("Video Player", "VideoPlayer"),
    RSS("News", "News"),
    RSS_DETAILS("News Details", "NewsDetails"),
    SURVEYS("Surveys", "Surveys"),
    SURVEY_DETAILS("Survey Details", "SurveyDetails"),
    REQUEST_LOCATION_FOR_SURVEY("Survey Location", "SurveyLocation"),
    LOCATIONS("Locations", "Locations"),
    LOCATION_SEARCH("Location Search", "LocationSearch"),
    LOCATION_NICKNAME("Location Nickname", "LocationNickname"),
    SETTINGS_OTHER("Settings", "Settings"),
    FEEDBACK("Feedback", "Feedback"),
    HEADLINE_MAP("Headline Map", "HeadlineMap"),
    MULTI_GRAPHIC_HEADLINE("Multi Graphic Headline", "MultiGraphicHeadline"),
    ALERT_DETAILS("Alert Details", "AlertDetails"),
    HELP("Help", "Help"),
    HELP_DETAILS("Help Details", "HelpDetails"),
    HELP_ABOUT("Help About", "HelpAbout"),
    UGC("Submit", "UGC"),
    UGC_FORM_SUBMISSION("Submit Form", "UGCForm");

    private final String mEventName;
    private final String mStrId;

    DestinationEndPoint(String eventName, String strId) {
        mEventName = eventName;
        mStrId = strId;
    }

    @Override
    public int getEventID() {
        return ordinal();
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    public String getStrID() {
        return mStrId;
    }

    /** The colors of the screen's header bar, those of the navigation menu; null without a skin. */
    public SkinColors getHeaderSkinSettings(WeatherAppSkinSettings skinSettings) {
        return skinSettings == null ? null : skinSettings.getNavMenuSkin();
    }
}
