package com.belronor.android.framework.app.settings.notification;

/**
 * Which push alert types the user has on.
 */
public interface WSIAppPushAlertsSettings {

    boolean isPushAlertsTypeEnabled(PushNotificationType type);

    /** Whether every saved location counts as precise for the spatial alert types. */
    boolean isAllLocationsSpatial();
}
