/*
 * Receives a push broadcast and reads its type and location alias extras. The push is handled only
 * when the alias matches the home location's id or is empty. In that case it records any weather
 * alerts on the app, saves ad hoc content with the headlines manager, and then passes the intent
 * on to the push notification manager. The alerts are recorded even when the type is unknown; only
 * the final dispatch needs a type.
 */
package com.belronor.android.framework.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.app.weather.AdHocPushInfo;
import com.belronor.android.framework.app.weather.WeatherAlertPushInfo;

import java.util.Set;

public class PushNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = PushNotificationReceiver.class.getSimpleName();

    /**
     * Intent extra keys: the message text is only logged, the type selects the handling, and the
     * alias picks the target location.
     */
    private static final String KEY_MSG_TXT = "msg";
    private static final String KEY_MSG_TYPE = "typ";
    private static final String KEY_LOCATION_ALIAS = "locAlias";


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An unrecognised or absent type can yield null, which the check before dispatch screens
        // out.
        final PushNotificationType type = PushNotificationType.fromStringId(intent
                .getStringExtra(KEY_MSG_TYPE));
        final String locationId = intent.getStringExtra(KEY_LOCATION_ALIAS);

        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onReceive :: intent = " + intent + "; type = " + type + "; " +
                    "message = [" + intent
                    .getStringExtra(KEY_MSG_TXT) +
                    "; location id = " + locationId + "] Bundle = " + intent.getExtras());
        }

        // The cast throws ClassCastException unless the application class is WSIApp.
        final WSIApp app = (WSIApp) context.getApplicationContext();
        if (app != null && app.getSettingsManager() != null) {

            final WSIAppLocationsSettings appSettings = app.getSettingsManager()
                    .getSettings(WSIAppLocationsSettings.class);

            // With no locations settings there is no home location, so only pushes with an empty
            // alias are handled.
            final Location homeLocation = (appSettings == null) ? null : appSettings.getHomeLocation();
            // A null alias makes equals false here, but the empty-alias check below still accepts
            // it.
            final boolean pushAppliesToHomeLocation = homeLocation != null && homeLocation
                    .getLocationId().getId().equals(locationId);

            // An empty alias is treated as applying to every location. An alias such as "X" that
            // differs from the home id drops the whole push without any logging.
            if (pushAppliesToHomeLocation || TextUtils.isEmpty(locationId)) {
                final Set<WeatherAlertPushInfo> pushInfos = WeatherAlertPushInfo.fromPushIntent
                        (context, intent);
                if (pushInfos != null) {
                    for (final WeatherAlertPushInfo pushInfo : pushInfos) {
                        app.addWeatherAlertPushInfo(pushInfo);
                    }
                }

                final PushNotificationManager pushNotificationManager = app
                        .getPushNotificationManager();
                if (type != null) {

                    // Ad hoc content is saved before the manager is notified, so it is already
                    // stored when the notification is handled.
                    if (PushNotificationType.ADHOC == type) {
                        final AdHocPushInfo adHocPushInfo = AdHocPushInfo.fromPushIntent(app, intent);
                        app.getHeadlinesManager().saveLastAdhHoc(adHocPushInfo);
                    }

                    ((PushNotificationManagerImpl) pushNotificationManager).onPushNotificationReceived
                            (intent, type);
                }
        }
    }
    }
}
