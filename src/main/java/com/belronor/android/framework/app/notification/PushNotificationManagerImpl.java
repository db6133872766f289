package com.belronor.android.framework.app.notification;

import android.content.Intent;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

/**
 * Hands the pushes of the types the user has on for the home location to the status-bar
 * notification: lightning, precipitation and ad-hoc pushes go to it with the push itself; an alert
 * push has the home location's weather fetched again, and the status bar shows its alerts.
 */
public class PushNotificationManagerImpl implements PushNotificationManager {

    private final WSIApp mWsiApp;

    public PushNotificationManagerImpl(WSIApp wsiApp) {
        mWsiApp = wsiApp;
    }

    public void onPushNotificationReceived(Intent pushIntent, PushNotificationType type) {
        final Location home = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getHomeLocation();
        if (home == null || !type.isEnabled(home, mWsiApp.getSettingsManager()
                .getSettings(WSIAppNotificationSettings.class).getPushAlerstSettings(), null)) {
            return;
        }
        switch (type) {
        case LIGHTNING:
            updateStatusBar(WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_STATUS_BAR_WITH_LIGHTNING_PUSH_NOTIFICATION, pushIntent);
            break;
        case PRECIPITATION:
            updateStatusBar(WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_STATUS_BAR_WITH_PRECIPITATION_PUSH_NOTIFICATION, pushIntent);
            break;
        case ADHOC:
            updateStatusBar(WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_STATUS_BAR_WITH_ADHOC_PUSH_NOTIFICATION, pushIntent);
            break;
        default:
            mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(home, true);
            break;
        }
    }

    private void updateStatusBar(String action, Intent pushIntent) {
        mWsiApp.sendBroadcast(new Intent(action).setPackage(mWsiApp.getPackageName())
                .putExtra(WSIAppUtilConstants.EXTRA_INTENT_OBJECT, pushIntent));
    }
}
