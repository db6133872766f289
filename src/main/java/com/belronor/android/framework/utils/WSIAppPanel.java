package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.settings.ui.PagesConfigurationHolder;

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

    /** The panel of that screen, or INVALID when the app can not start on it. */
    public static WSIAppPanel fromDestinationEndPoint(DestinationEndPoint destinationEndPoint) {
        for (WSIAppPanel panel : values()) {
            if (panel.mDestinationEndPoint == destinationEndPoint) {
                return panel;
            }
        }
        return INVALID;
    }

    /** The name of the panel's page in the config. */
    public String getPanelName(PagesConfigurationHolder pagesConfigurationHolder) {
        return pagesConfigurationHolder.getPageConfiguration(mDestinationEndPoint.getStrID()).getLongPageName();
    }
}
