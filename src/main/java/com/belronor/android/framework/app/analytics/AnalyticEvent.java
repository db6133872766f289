package com.belronor.android.framework.app.analytics;

/**
 * User actions that analytics reports. Ids start at 100, above the screens' ids.
 */
public enum AnalyticEvent implements IApplicationEvent {
    CURRENT("Current"),
    DAILYDETAILOPEN("Daily Detail Open"),
    DAILYDETAILCLOSE("Daily Detail Close"),
    LEGEND("Legend"),
    MRSS_FAILED("MRSS Failed"),
    RSS_FAILED("RSS Failed"),
    ROTATED_TO_LANDSCAPE("Rotated To Landscape"),
    ROTATED_TO_PORTRAIT("Rotated To Portrait"),
    SHARE("Share"),
    TRAFFIC_FIND_ME("Traffic Find Me"),
    UGC_SUBMIT_SUCCESS("UGC Submit Success"),
    VIDEO_OPENED("Video Opened");

    private final String mEventName;

    AnalyticEvent(String eventName) {
        mEventName = eventName;
    }

    @Override
    public int getEventID() {
        return 100 + ordinal();
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    /** Whether the event may be reported: every screen and action but the INVALID marker. */
    public static boolean isPublicEvent(IApplicationEvent event) {
        return event != null && event.getEventID() > 0;
    }
}
