package com.belronor.android.framework.app.gamification;

/**
 * The achievements service of the configured gamification type: it hears the user's actions.
 */
public interface WSIAppGamificationProvider {

    void onAction(WSIGamificationAction action);
}
