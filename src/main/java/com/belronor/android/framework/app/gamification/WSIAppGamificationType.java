package com.belronor.android.framework.app.gamification;

/**
 * The gamification services the app can use; each makes its provider.
 */
public enum WSIAppGamificationType {
    NONE;

    public WSIAppGamificationProvider createProvider() {
        return new WSIAppNoGamificationProvider();
    }
}
