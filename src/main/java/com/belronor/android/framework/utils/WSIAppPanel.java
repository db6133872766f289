package com.belronor.android.framework.utils;

/**
 * The screens that the app can start on. Ordinals are stored, so new panels go at the end.
 */
public enum WSIAppPanel {
    INVALID(DestinationEndPoint.INVALID),
    HOME(DestinationEndPoint.HOME),
    HOURLY(DestinationEndPoint.HOURLY),
    DAILY(DestinationEndPoint.DAILY),
    MAP(DestinationEndPoint.MAP),
    TRAFFIC(DestinationEndPoint.TRAFFIC),
    VIDEO(DestinationEndPoint.VIDEO),
    RSS(DestinationEndPoint.RSS);

    private final DestinationEndPoint mDestinationEndPoint;

    WSIAppPanel(DestinationEndPoint destinationEndPoint) {
        mDestinationEndPoint = destinationEndPoint;
    }

    public DestinationEndPoint getDestinationEndPoint() {
        return mDestinationEndPoint;
    }
}
