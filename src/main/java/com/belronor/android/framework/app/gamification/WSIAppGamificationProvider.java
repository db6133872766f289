package com.belronor.android.framework.app.gamification;

import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationAchievementsListener;

/**
 * The achievements service of the configured gamification type: it hears the user's actions and
 * tells its listeners how many achievements are not claimed yet.
 */
public interface WSIAppGamificationProvider {

    void onAction(WSIGamificationAction action);

    /** The listener hears the count at once and whenever it changes. */
    void registerWSIAppGamificiationAchievementsListener(WSIAppGamificationAchievementsListener listener);

    void unregisterWSIAppGamificiationAchievementsListener(WSIAppGamificationAchievementsListener listener);
}
