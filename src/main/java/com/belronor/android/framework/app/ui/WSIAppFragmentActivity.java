package com.belronor.android.framework.app.ui;

import android.app.Activity;

/**
 * Base of the activities that host the app's screens.
 */
public abstract class WSIAppFragmentActivity extends Activity {
}
