package com.belronor.android.framework.app.notification;

/**
 * Handles the pushes that the app receives.
 */
public interface PushNotificationManager {
}
