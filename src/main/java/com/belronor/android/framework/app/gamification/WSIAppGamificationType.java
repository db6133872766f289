package com.belronor.android.framework.app.gamification;

/**
 * The gamification services the app can use.
 */
public enum WSIAppGamificationType {
    NONE
}
