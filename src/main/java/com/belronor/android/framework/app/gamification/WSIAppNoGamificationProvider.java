/*
 * Registered listeners are kept, but only registration ever calls them, each time with a count of
 * 0, because nothing changes the count.
 */
package com.belronor.android.framework.app.gamification;

import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationAchievementsListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The provider of the type NONE: there is no achievements service, so an action earns nothing and
 * no achievement is ever left to claim.
 */
class WSIAppNoGamificationProvider implements WSIAppGamificationProvider {

    private static final String TAG = WSIAppNoGamificationProvider.class.getSimpleName();

    private final Set<WSIAppGamificationAchievementsListener> mListeners =
            new LinkedHashSet<WSIAppGamificationAchievementsListener>();

    @Override
    public void onAction(WSIGamificationAction action) {
        if (AppConfigInfo.DEBUG) {
            // Actions are only logged, in debug builds.
            Log.d(TAG, "onAction :: " + action);
        }
    }

    @Override
    public void registerWSIAppGamificiationAchievementsListener(WSIAppGamificationAchievementsListener listener) {
        mListeners.add(listener);
        // This calls at once with 0, as the interface promises, even when the set already held the
        // listener.
        listener.onUnclaimedAchievementCountChanged(0);
    }

    @Override
    public void unregisterWSIAppGamificiationAchievementsListener(WSIAppGamificationAchievementsListener listener) {
        // Removing a listener that was never added leaves the set unchanged.
        mListeners.remove(listener);
    }
}
