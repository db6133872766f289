package com.belronor.android.framework.app.gamification;

/**
 * The user's actions that count towards achievements.
 */
public enum WSIGamificationAction {
    CHANGING_A_DEFAULT_LOCATION, TURNING_ON_RINGS, FIRST_TIME_LAUNCHING_GAMIFICATION_ACHIEVEMENTS_SCREEN
}
