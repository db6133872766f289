package com.belronor.android.framework.app.settings.notification;

/**
 * Which weather alerts the status-bar notification shows: all of them, or the critical ones only.
 */
public enum WeatherAlertNotificationMode {
    ALL, CRITICAL
}
