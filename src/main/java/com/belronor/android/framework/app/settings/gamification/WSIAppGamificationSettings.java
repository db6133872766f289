package com.belronor.android.framework.app.settings.gamification;

import com.belronor.android.framework.app.gamification.WSIAppGamificationType;

/**
 * Whether gamification is offered, of which type, and whether the user has it on.
 */
public interface WSIAppGamificationSettings {

    boolean isGamificationFeatureEnabled();

    WSIAppGamificationType getGamificationType();

    boolean isGamificationEnabled();

    void setGamificationEnabled(boolean enable);

    void addWSIAppGamificationSettingsChangeListener(WSIAppGamificationSettingsChangeListener listener);

    void removeWSIAppGamificationSettingsChangeListener(WSIAppGamificationSettingsChangeListener listener);
}
