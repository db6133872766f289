package com.belronor.android.framework.app.settings.gamification;

/**
 * Hears how many of the user's achievements are not claimed yet.
 */
public interface WSIAppGamificationAchievementsListener {

    void onUnclaimedAchievementCountChanged(int count);
}
