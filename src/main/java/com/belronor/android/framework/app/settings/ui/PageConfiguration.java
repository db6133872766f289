package com.belronor.android.framework.app.settings.ui;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * One page of the config: the screen it opens and the names it is shown under.
 */
public class PageConfiguration {

    private final DestinationEndPoint mPageEndPoint;
    private final String mLongPageName;

    PageConfiguration(DestinationEndPoint pageEndPoint, String longPageName) {
        mPageEndPoint = pageEndPoint;
        mLongPageName = longPageName;
    }

    public DestinationEndPoint getPageEndPoint() {
        return mPageEndPoint;
    }

    public String getLongPageName() {
        return mLongPageName;
    }
}
