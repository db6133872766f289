/*
 * Stand-in for the YourSay SDK, the maker's separate survey SDK, which no registry serves. Written
 * from its callers: its controller gets the questions from the survey service and posts answers to
 * it, keeps which questions were viewed and answered, and calls its listener on the main thread.
 */
package com.belronor.android.framework.yoursay;

import android.content.Context;

import com.belronor.android.framework.yoursay.settings.YourSayUrlsProvider;

public final class WSIYourSaySdk {

    private WSIYourSaySdk() {
    }

    /**
     * @param authKey the survey service's key for this app
     * @param listener hears the outcomes; it gives the service's addresses too, as a YourSayUrlsProvider
     */
    public static WSIYourSaySdkController createController(String authKey, WSIYourSaySdkListener listener,
            Context context) {
        return new WSIYourSaySdkController(authKey, listener, (YourSayUrlsProvider) listener, context);
    }
}
