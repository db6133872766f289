package com.belronor.android.framework.app.weather;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;

/**
 * Precipitation notification info represents Push Notification with 
 * {@link PushNotificationType#PRECIPITATION} type.
 */
public class PrecipitationPushInfo extends AbstractPushInfo implements
        Comparable<PrecipitationPushInfo> {

    private static final String TAG = PrecipitationPushInfo.class.getSimpleName();

    /**
     * Only the sound and the received time come from the intent. The phrase is always this fixed
     * default.
     */
    private PrecipitationPushInfo(Context context, Intent intent) {
        super(context, intent, R.raw.pcp, "Precipitation event is detected near you!");
    }

    /**
     * Re-creates PrecipitationPushInfo from intent message with 
     * {@link PushNotificationType#PRECIPITATION} type.
     * @param context     The new constructed resource object will run in the 
     *                    context (resources and display metrics) of this object.
     * @param intent      you can find {@link PushNotificationType} inside this 
     *                    {@link Intent} by {@link AbstractPushInfo#KEY_MSG_TYPE} key
     * @return {@link PrecipitationPushInfo} instance or null if the intent is not of this type
     */
    public static PrecipitationPushInfo fromPushIntent(Context context, Intent intent) {
        // Returns null unless the intent has extras and its type is PRECIPITATION.
        PrecipitationPushInfo precipNotificationInfo = null;

        if ((null != intent.getExtras())
                && (PushNotificationType.PRECIPITATION == PushNotificationType
                    .fromStringId(intent.getStringExtra(KEY_MSG_TYPE)))) {
            precipNotificationInfo = new PrecipitationPushInfo(context, intent);
        } else if (AppConfigInfo.DEBUG) {
            Log.w(TAG,
                    "fromIntent :: PrecipitationPushInfo can't be created - intent.getExtras() is not correct for this type");
        }

        return precipNotificationInfo;
    }

    /**
     * Orders by received time. Any instance compares greater than null.
     */
    @Override
    public int compareTo(PrecipitationPushInfo another) {
        return ((another == null) ? 1 : Long.signum(mReceivedTime - another.mReceivedTime));
    }

}
