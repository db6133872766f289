package com.belronor.android.framework.app.ui.widget.drawer;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * A row of the navigation drawer: the screen it opens, its name, icon and indicator. A divider is
 * an INVALID row with an empty name.
 */
public class NavigationDrawerItem {

    private final DestinationEndPoint mDestinationEndPoint;
    private final String mName;
    private final int mIconId;
    private final CharSequence mIndicatorLabel;

    public NavigationDrawerItem(DestinationEndPoint destinationEndPoint, String name, int iconId,
            CharSequence indicatorLabel) {
        mDestinationEndPoint = destinationEndPoint;
        mName = name;
        mIconId = iconId;
        mIndicatorLabel = indicatorLabel;
    }

    public DestinationEndPoint getDestinationEndPoint() {
        return mDestinationEndPoint;
    }

    public String getName() {
        return mName;
    }

    public int getIconId() {
        return mIconId;
    }

    public CharSequence getIndicatorLabel() {
        return mIndicatorLabel;
    }
}
