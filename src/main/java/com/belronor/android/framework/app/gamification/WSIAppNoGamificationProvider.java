package com.belronor.android.framework.app.gamification;

import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;

/**
 * The provider of the type NONE: there is no achievements service, so an action earns nothing.
 */
class WSIAppNoGamificationProvider implements WSIAppGamificationProvider {

    private static final String TAG = WSIAppNoGamificationProvider.class.getSimpleName();

    @Override
    public void onAction(WSIGamificationAction action) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onAction :: " + action);
        }
    }
}
