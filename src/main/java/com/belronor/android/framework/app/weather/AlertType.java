package com.belronor.android.framework.app.weather;

import android.content.Context;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WeatherAlertNotificationMode;

/**
 * The severity of a weather alert, from the least to the most severe.
 */
public enum AlertType {
    STATEMENT, ADVISORY, WATCH, WARNING;

    /** The severity's name in lower case, as the status-bar icons are named: "sb_warning". */
    public String getStrSeverity() {
        return name().toLowerCase(java.util.Locale.US);
    }

    /** Whether the user's notification mode shows the alert: CRITICAL shows watches and warnings only. */
    public static boolean isShowAlerts(Context context, WeatherAlert alert) {
        return ((WSIApp) context.getApplicationContext()).getSettingsManager()
                .getSettings(WSIAppNotificationSettings.class).getWeatherAlertNotificationMode()
                == WeatherAlertNotificationMode.ALL || alert.getType().compareTo(WATCH) >= 0;
    }
}
