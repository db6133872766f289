package com.belronor.android.framework.app.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Weather alert notification info represents Push Notification with 
 * {@link PushNotificationType#WATCH_WARNINGS} or 
 * {@link PushNotificationType#GCM_SPATIAL} type.
 */
public class WeatherAlertPushInfo extends AbstractPushInfo {
    private static final String WEATHER_ALERT_IDS_DELIMITER = ",";
    // name of the key that corresponds weather alert ids inside intent message
    private static final String KEY_WEATHER_ALERT_IDS_STR = "ids";
    // weather alert notification info is created for exact weather alert.
    // So here mapping between alert phrase and sound name
    private static final Map<String, String> ALERT_AUDIO_MAPPING = new HashMap<String, String>();
    // name of the key that corresponds message text inside intent message
    private static final String KEY_MSG_TXT = "msg";
    // constant that presents "sound not found" indicator
    private static final int MISSING_SOUND = -1;

    private static final String TAG = WeatherAlertPushInfo.class.getSimpleName();
    // weather alert id this notification info is created for
    private final String mWeatherAlertId;

    /**
     * The MISSING_SOUND sentinel shows whether the "sound" extra resolved to a raw resource. If it
     * did not, the alert name is used below.
     */
    private WeatherAlertPushInfo(Context context, Intent intent, String weatherAlertId) {
        super(context, intent, MISSING_SOUND, context.getResources().getString(
                R.string.status_bar_notification_default_alert_message));

        mWeatherAlertId = weatherAlertId;

        // The static map is filled once, on the first construction.
        if (ALERT_AUDIO_MAPPING.isEmpty()) {
            ALERT_AUDIO_MAPPING.put("Blizzard Warning", "blzwrn");
            ALERT_AUDIO_MAPPING.put("Dust Storm Warning", "dststmwrn");
            ALERT_AUDIO_MAPPING.put("Flash Flood Warning", "flaflowrn");
            ALERT_AUDIO_MAPPING.put("Hurricane Watch", "hurwat");
            ALERT_AUDIO_MAPPING.put("Hurricane Warning", "hurwrn");
            // Mixed-case ".caf" values still work because setSoundResource strips the extension
            // and lower-cases, so "HurWrn.caf" resolves like "hurwrn".
            ALERT_AUDIO_MAPPING.put("Inland Hurricane Warning", "HurWrn.caf");
            ALERT_AUDIO_MAPPING.put("Inland Hurricane Watch", "HurWat.caf");
            ALERT_AUDIO_MAPPING.put("Inland Tropical Storm Warning", "TrpStmWrn.caf");
            ALERT_AUDIO_MAPPING.put("Inland Tropical Storm Watch", "TrpStmWat.caf");
            ALERT_AUDIO_MAPPING.put("Severe Local Storm Warning", "sevlclstmwrn");
            ALERT_AUDIO_MAPPING.put("Severe Thunderstorm Warning", "sevtstmwrn");
            ALERT_AUDIO_MAPPING.put("Severe Weather Warning", "sevwxwrn");
            ALERT_AUDIO_MAPPING.put("Tornado Watch", "torwat");
            ALERT_AUDIO_MAPPING.put("Tornado Warning", "torwrn");
            ALERT_AUDIO_MAPPING.put("Tropical Storm Watch", "trpstmwat");
            ALERT_AUDIO_MAPPING.put("Tropical Storm Warning", "trpstmwrn");
            ALERT_AUDIO_MAPPING.put("Tsunami Warning", "tsuwrn");
            ALERT_AUDIO_MAPPING.put("Winter Storm Warning", "winstmwrn");
        }

        // An unknown or missing alert name gives a null sound name, which falls back to
        // R.raw.alert.
        if (mSoundResource == MISSING_SOUND) {
            String alertName = intent.getStringExtra(KEY_MSG_TXT);
            String sound = ALERT_AUDIO_MAPPING.get(alertName);
            setSoundResource(context, sound, R.raw.alert);
        }
    }

    /**
     * Re-creates WeatherAlertPushInfo from intent message with 
     * {@link PushNotificationType#GCM_SPATIAL} type or
     * {@link PushNotificationType#WATCH_WARNINGS}.
     * one {@link PushNotificationType#GCM_SPATIAL} intent could contain one
     * or several WeatherAlertPushInfo objects related to separate weather alerts
     * @param context     The new constructed resource object will run in the 
     *                    context (resources and display metrics) of this object.
     * @param intent      you can find {@link PushNotificationType} inside this 
     *                    {@link Intent} by {@link AbstractPushInfo#KEY_MSG_TYPE} key
     * @return {@link Set} of {@link WeatherAlertPushInfo} objects or null if the intent is not of this type
     */
    public static Set<WeatherAlertPushInfo> fromPushIntent(Context context, Intent intent) {
        Set<WeatherAlertPushInfo> weatherAlertNotificationInfos = null;
        // The type is read before the extras check. A null result fails both comparisons.
        PushNotificationType pushNotificationType = PushNotificationType.fromStringId(intent
                .getStringExtra(KEY_MSG_TYPE));
        // Returns null for other types, and an empty set when the "ids" extra is missing or empty.
        if ((null != intent.getExtras())
                && ((PushNotificationType.WATCH_WARNINGS == pushNotificationType) || (PushNotificationType.GCM_SPATIAL == pushNotificationType))) {
            weatherAlertNotificationInfos = new LinkedHashSet<WeatherAlertPushInfo>();

            String weatherAlertIds = intent.getExtras()
                    .getString(KEY_WEATHER_ALERT_IDS_STR);

            if (!TextUtils.isEmpty(weatherAlertIds)) {
                // Each id gets its own info that shares the intent's sound and phrase. Ids are not
                // trimmed, so "a, b" yields " b". "a,,b" yields an empty id, but trailing empty
                // parts are dropped by split.
                String[] idsAsArray = weatherAlertIds.split(WEATHER_ALERT_IDS_DELIMITER);

                for (String weatherAlertID : idsAsArray) {
                    WeatherAlertPushInfo weatherAlertNotificationInfo = new WeatherAlertPushInfo(
                            context, intent, weatherAlertID);

                    // No class here overrides equals, so the set compares by identity and repeated
                    // ids still give separate entries.
                    weatherAlertNotificationInfos.add(weatherAlertNotificationInfo);
                }
            }

        } else if (AppConfigInfo.DEBUG) {
            Log.w(TAG,
                    "fromIntent :: WeatherAlertPushInfo can't be created - intent.getExtras() is not correct for this type");
        }

        return weatherAlertNotificationInfos;
    }

    public String getWeatherAlertId() {
        return mWeatherAlertId;
    }
}
