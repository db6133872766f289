package com.belronor.android.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.welbetro.android.weather.R;

/**
 * Offers a tip about a feature once its screen has been entered a number of times: each time the
 * screen comes into use and then leaves the feature unused, the count in the preferences grows; when
 * it reaches the threshold the tip dialog shows, once.
 */
public abstract class AbstractFeatureUsageTracker {

    private Navigator mNavigator;
    private boolean mFeatureScreenEntered;

    protected abstract int getTitle();

    protected abstract int getMessage();

    protected abstract String getTrackingPreferenceKey(Context appContext);

    protected abstract int getThresholdValue();

    protected abstract int getDialogId();

    /** Registers the tip dialog for the feature's screen, through whose Navigator it shows. */
    public void setNavigator(Navigator navigator, Activity activity, DestinationEndPoint screen) {
        mNavigator = navigator;
        navigator.addDialogBuilder(DialogBuildersFactory.createAlertDialogFragmentBuilder(activity, navigator,
                getDialogId()).setTitle(getTitle()).setMessage(getMessage()).setPositiveButton(R.string.button_ok, null),
                getDialogId(), screen);
    }

    public void releaseNavigator() {
        mNavigator = null;
    }

    /** The feature's screen has come into use. */
    public void onFeatureIsInUse(Context context) {
        mFeatureScreenEntered = true;
    }

    /** The feature is not in use on its screen: this entry of the screen counts. */
    public void onFeatureNotInUse(Context context) {
        if (!mFeatureScreenEntered) {
            return;
        }
        mFeatureScreenEntered = false;
        final Context appContext = context.getApplicationContext();
        final String key = getTrackingPreferenceKey(appContext);
        final int count = PreferenceManager.getDefaultSharedPreferences(appContext).getInt(key, 0);
        if (count < getThresholdValue()) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt(key, count + 1).commit();
            if (count + 1 == getThresholdValue() && mNavigator != null) {
                mNavigator.showDialog(getDialogId());
            }
        }
    }
}
