/*
 * Holds one lightning push: the strike distance in miles and a latitude/longitude pair parsed from
 * the intent, with the receive time serving as the event's valid date. fromPushIntent builds it
 * only for intents whose type is LIGHTNING. compareTo orders strikes by distance, then by receive
 * time.
 */
package com.belronor.android.framework.app.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.utils.ParserUtils;

import java.util.Date;

public class LightningPushInfo extends AbstractPushInfo implements LightningInfo {

    /**
     * Intent extra holding the strike distance as a string.
     */
    protected static final String DIST = "dist";

    /**
     * Intent extra holding the coordinates, read as the first two comma-separated values between
     * "[" and "]".
     */
    protected static final String REGCOORDS = "regcoords";

    private static final String TAG = LightningPushInfo.class.getSimpleName();

    /**
     * Latitude and longitude stay 0 when the coordinates extra is missing or cannot be parsed.
     */
    private double mLatitude = 0;

    private double mLongitude = 0;

    private float mDistanceMiles;
    
    private LightningPushInfo(Context context, Intent intent) {
        super(context, intent, R.raw.ltng, "Lightning is detected near you!");

        // A missing or unparseable distance gets 0, the fallback passed to ParserUtils.
        mDistanceMiles = ParserUtils
                .floatValue(intent.getStringExtra(DIST), 0);

        String coordinates = intent.getStringExtra(REGCOORDS);
        if(!TextUtils.isEmpty(coordinates)) {
            try { 
                // Example: "[35.2,-80.8]" gives the substring "35.2,-80.8", then latitude 35.2 and
                // longitude -80.8. A missing "]" makes substring throw, which the catch below
                // absorbs.
                String[] s = coordinates.substring(coordinates.indexOf("[")+1, coordinates.indexOf("]")).split(",");
                mLatitude = Double.parseDouble(s[0]);
                // If only one value is present, latitude is already set when this index fails, so
                // the pair can end up with only latitude filled in.
                mLongitude = Double.parseDouble(s[1]);
            } catch (RuntimeException re) {
                if(AppConfigInfo.DEBUG) {
                    Log.e(TAG, "LightningPushInfo: latitude and lognitude can't be parsed. mCoordinates = " + coordinates, re);
                }
            }
        }
    }

    /**
     * Re-creates LightningPushInfo from intent message with 
     * {@link PushNotificationType#LIGHTNING} type.
     * @param context     The new constructed resource object will run in the 
     *                    context (resources and display metrics) of this object.
     * @param intent      you can find {@link PushNotificationType} inside this 
     *                    {@link Intent} by {@link AbstractPushInfo#KEY_MSG_TYPE} key
     * @return {@link LightningPushInfo} instance or null if the intent is not of this type
     */
    public static LightningPushInfo fromPushIntent(Context context, Intent intent) {
        LightningPushInfo lightningPushInfo = null;

        if ((null != intent.getExtras())
                && (PushNotificationType.LIGHTNING ==
                      PushNotificationType.fromStringId(intent.getStringExtra(KEY_MSG_TYPE)))) {
            lightningPushInfo = new LightningPushInfo(context, intent);
        } else if (AppConfigInfo.DEBUG) {
            Log.w(TAG,
                    "fromIntent :: LightningPushInfo can't be created - intent.getExtras() is not correct for this type");
        }

        return lightningPushInfo;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public float getDistanceMiles() {
        return mDistanceMiles;
    }

    @Override
    public Date getValidDateUtc() {
        // The moment the push was received is reported as the valid date.
        return new Date(mReceivedTime);
    }

    @Override
    public int compareTo(LightningInfo another) {
        // Any argument that is not a LightningPushInfo, null included, leaves the result at 1.
        int result = 1;
        if (another instanceof LightningPushInfo) {
            LightningPushInfo anotherPushInfo = (LightningPushInfo) another;
            // The difference is taken as other minus this and truncated to int, so farther strikes
            // sort first and distances less than one mile apart count as equal. For example, 2.0
            // against 5.0 gives 3, placing this after the other, while 2.0 against 2.6 gives 0 and
            // falls through to receive time.
            result = (int) (anotherPushInfo.mDistanceMiles - mDistanceMiles);
            if (result == 0) {
                result = Long.signum(mReceivedTime - anotherPushInfo.mReceivedTime);
            }
        }
        return result;
    }
}
