package com.belronor.android.framework.app.ui;

import android.app.Activity;

import com.belronor.android.framework.app.WSIApp;

/**
 * Base of the activities that host the app's screens: the time one of them is in front is an
 * analytics session.
 */
public abstract class WSIAppFragmentActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ((WSIApp) getApplication()).getAnalyticsProvider().onStartSession(this);
    }

    @Override
    protected void onPause() {
        ((WSIApp) getApplication()).getAnalyticsProvider().onEndSession(this);
        super.onPause();
    }
}
