package com.belronor.android.framework.app.settings.notification;

/**
 * Which push alert types the app's config supports and the user has on.
 */
public interface WSIAppPushAlertsSettings {

    boolean isPushAlertsTypeEnabled(PushNotificationType type);

    /**
     * Turns the type on or off; notify is true on the last change of a batch, when the push
     * registration would be renewed.
     */
    void setPushAlertsTypeEnable(PushNotificationType type, boolean enabled, boolean notify);

    /** Whether the config offers the type at all. */
    boolean isPushAlertsTypeSupported(PushNotificationType type);

    /** Whether every saved location counts as precise for the spatial alert types. */
    boolean isAllLocationsSpatial();
}
