/*
 * Every choice is read from and written to SharedPreferences on each call, so nothing is cached
 * except the two values the parser fills from the config. Those are the supported-types mask and
 * the all-locations-spatial flag, which stay 0 and false until a PushAlerts element is read.
 * Push-alert toggles are stored one per enum constant. The status-bar choices use keys taken from
 * string resources and count as on until they are set. The object also serves as its own
 * push-alerts settings view, and turning the status-bar notification on or off acts at once.
 */
package com.belronor.android.framework.app.settings.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.welbetro.android.weather.R;

import org.xml.sax.Attributes;

/**
 * The user's notification choices, kept in the preferences: the push alert types, the status-bar
 * weather notification with its sound, LED and vibration, and which weather alerts it shows. The
 * "PushAlerts" element of the "Notifications" section names the supported types as a mask of
 * PushNotificationType's bits, and whether every location counts as spatial.
 */
public class WSIAppNotificationSettings extends AbstractWSIAppSettingsImpl implements WSIAppPushAlertsSettings {

    /**
     * The full key is this prefix plus the constant's name, so renaming an enum constant would
     * lose its stored choice.
     */
    private static final String KEY_PUSH_ALERTS_PREFIX = "push_alerts_enabled_";

    private int mSupportedPushAlerts;
    private boolean mAllLocationsSpatial;

    public WSIAppNotificationSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public WSIAppPushAlertsSettings getPushAlerstSettings() {
        return this;
    }

    @Override
    public boolean isPushAlertsTypeEnabled(PushNotificationType type) {
        // A type that has never been set counts as enabled.
        return mPrefs.getBoolean(KEY_PUSH_ALERTS_PREFIX + type.name(), true);
    }

    /**
     * The value is written with commit, which saves synchronously on the calling thread before
     * returning.
     */
    @Override
    public void setPushAlertsTypeEnable(PushNotificationType type, boolean enabled, boolean notify) {
        // No push transport runs on this machine, so there is no registration to renew on notify.
        mPrefs.edit().putBoolean(KEY_PUSH_ALERTS_PREFIX + type.name(), enabled).commit();
    }

    @Override
    public boolean isPushAlertsTypeSupported(PushNotificationType type) {
        // Support is decided by the enum's own test against the config mask. Without a PushAlerts
        // element the mask is 0.
        return type.isSupported(mSupportedPushAlerts);
    }

    @Override
    public boolean isAllLocationsSpatial() {
        return mAllLocationsSpatial;
    }

    public boolean useStatusBarNotification() {
        return getBoolean(R.string.show_weather_in_sb);
    }

    /** Turning it on shows the home place's weather; turning it off removes the notification. */
    public void setUseStatusBarNotification(boolean use) {
        // The choice is stored before acting on it, so it already holds when the broadcast is
        // sent.
        putBoolean(R.string.show_weather_in_sb, use);
        if (use) {
            // setPackage keeps the broadcast inside this app's own package.
            mWsiApp.sendBroadcast(new Intent(WSIAppUtilConstants.WSI_APP_ACTION_REFRESH_STATUS_BAR_NOTIFICATION)
                    .setPackage(mWsiApp.getPackageName()));
        } else {
            ((NotificationManager) mWsiApp.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(mWsiApp.getStatusBarNotificationId());
        }
    }

    public boolean useNotificationSounds() {
        return getBoolean(R.string.sb_notification_sound);
    }

    public void setUseNotificationSound(boolean use) {
        putBoolean(R.string.sb_notification_sound, use);
    }

    public boolean useNotificationLedLights() {
        return getBoolean(R.string.sb_notification_led_lights);
    }

    public void setUseNotificationLedLights(boolean use) {
        putBoolean(R.string.sb_notification_led_lights, use);
    }

    public boolean useNotificationVibro() {
        return getBoolean(R.string.sb_notification_vibro);
    }

    public void setUseNotificationVibro(boolean use) {
        putBoolean(R.string.sb_notification_vibro, use);
    }

    public WeatherAlertNotificationMode getWeatherAlertNotificationMode() {
        // The stored string must be a constant name, because valueOf throws
        // IllegalArgumentException on any other name. ALL is the default.
        return WeatherAlertNotificationMode.valueOf(mPrefs.getString(
                mContext.getString(R.string.sb_notification_alerts_pref_key), WeatherAlertNotificationMode.ALL.name()));
    }

    public void setWeatherAlertNotificationMode(WeatherAlertNotificationMode mode) {
        // The constant's name is stored, which is the form valueOf above reads back.
        mPrefs.edit().putString(mContext.getString(R.string.sb_notification_alerts_pref_key), mode.name()).commit();
    }

    /** The choices are on until the user turns them off. */
    private boolean getBoolean(int key) {
        // The preference key is looked up from the string resource on each call.
        return mPrefs.getBoolean(mContext.getString(key), true);
    }

    private void putBoolean(int key, boolean value) {
        mPrefs.edit().putBoolean(mContext.getString(key), value).commit();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Notifications";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("PushAlerts").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // Both values are set each time a PushAlerts element starts, so a later
                        // element in the config replaces an earlier one.
                        mSupportedPushAlerts = ParserUtils.intValue(attributes.getValue("", "supported"), 0);
                        mAllLocationsSpatial = ParserUtils.getBooleanValue(
                                attributes.getValue("", "allLocationsSpatial"));
                    }
                });
            }
        };
    }
}
