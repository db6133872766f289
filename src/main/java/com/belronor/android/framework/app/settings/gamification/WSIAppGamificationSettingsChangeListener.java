package com.belronor.android.framework.app.settings.gamification;

/**
 * Hears that the gamification settings changed.
 */
public interface WSIAppGamificationSettingsChangeListener {

    void onGamificationSettingsChanged(WSIAppGamificationSettings settings);
}
