package com.belronor.android.framework.app.advertising;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * Controls an ad banner of the app's window.
 */
public interface AdViewController {

    /** Shows the banner that fits the screen. */
    void changeAdvertisement(DestinationEndPoint screen);
}
