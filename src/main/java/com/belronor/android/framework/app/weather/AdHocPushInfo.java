/*
 * Holds one ad hoc headline push: its message, unique id, icon name, priority and expiration time.
 * fromPushIntent builds an instance from a push intent's extras after checking that the message
 * type is ADHOC. packToJSONString and fromJSONString turn an instance into a JSON string and back,
 * so it can be stored and later rebuilt. The intent path normalises the icon name and fills in
 * defaults for priority and expiration, whereas the JSON path takes stored values as they are.
 * compareTo orders instances by message, unique id and receive time.
 */
package com.belronor.android.framework.app.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.utils.ObjUtils;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.WSIAppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad Hoc notification info represents Push Notification with 
 * {@link PushNotificationType#ADHOC} type.
 */
public class AdHocPushInfo extends AbstractPushInfo implements AdHocInfo {

    /**
     * Extra keys read from the push intent. They differ from the JSON_KEY_ names used for the
     * stored form, so the two formats are not interchangeable.
     */
    private static final String MESSAGE = "Message";
    private static final String UNIQUEID = "UniqueID";
    private static final String ICON_NAME = "IconName";
    private static final String ICON_NAME_SEPARATOR = ".";
    /**
     * Suffixes handed to ResourceUtils.removeSuffix, together with the "." separator, when the
     * icon name is read from an intent.
     */
    private static final String[] ICON_NAME_SUFFIX = {
        "png"
    };
    private static final String PRIORITY = "Priority";
    private static final String EXPIRATION_TIME = "ExpirationTime";

    private static final String TAG = AdHocPushInfo.class.getSimpleName();

    /**
     * Used when the intent's Priority extra, or the stored JSON, has no usable priority.
     */
    private static final int DEFAULT_PRIORITY = 200;
    /**
     * Default period = 24 hours - 1 day
     */
    private static final long DEFAULT_EXPIRATION_PERIOD = 24 * 60 * 60 * 1000;

    /**
     * The pattern accepts one- or two-digit month, day, hour and minute.
     */
    private static final DateFormat VALID_DATE_AS_GMT_FORMAT = new SimpleDateFormat(
            "yyyy-M-d H:m:ss", WSIAppConstants.SERVICE_LOCALE);

    static {
        // Setting the zone to GMT makes parsed expiration strings be read as GMT times, not
        // device-local times.
        VALID_DATE_AS_GMT_FORMAT.setTimeZone(WSIAppConstants.GMT);
    }

    private static final String JSON_KEY_MESSAGE = "key_message";
    private static final String JSON_KEY_UNIQUE_ID = "key_unique_id";
    private static final String JSON_KEY_ICON_NAME = "key_icon_name";
    private static final String JSON_KEY_EXPIRATION_TIME = "key_expiration_time";
    private static final String JSON_KEY_PRIORITY = "key_priority";

    private String mMessage;
    private String mUniqueID;
    private String mIconName;
    private long mExpirationTime;
    private int mPriority;

    private AdHocPushInfo(Context context, Intent intent) {
        // The base constructor resolves the sound named in the intent, falling back to R.raw.ltng,
        // and stamps the receive time.
        super(context, intent, R.raw.ltng, "Headline available");

        mMessage = intent.getStringExtra(MESSAGE);
        mUniqueID = intent.getStringExtra(UNIQUEID);
        mIconName = ResourceUtils.removeSuffix(intent.getStringExtra(ICON_NAME), ICON_NAME_SEPARATOR, ICON_NAME_SUFFIX);
        // The null check keeps a missing icon name null instead of throwing on toLowerCase.
        mIconName = (mIconName == null) ? null : mIconName.toLowerCase(Locale.getDefault());
        // The Priority extra is parsed through ParserUtils with DEFAULT_PRIORITY passed as the
        // fallback.
        mPriority = ParserUtils.intValue(intent.getStringExtra(PRIORITY), DEFAULT_PRIORITY);
        Date expirationTimeDate = ParserUtils.dateValue(
                intent.getStringExtra(EXPIRATION_TIME), VALID_DATE_AS_GMT_FORMAT);

        // Without a parseable expiration string the headline expires 24 hours after arrival: 24 *
        // 60 * 60 * 1000 = 86,400,000 ms added to the current time.
        mExpirationTime = (expirationTimeDate != null) ? expirationTimeDate.getTime()
                : (System.currentTimeMillis() + DEFAULT_EXPIRATION_PERIOD);
    }

    private AdHocPushInfo(int defaultNotificationSoundResId,
            String defaultPhrase, final String message, final String uniqueID,
            final String iconName, final long expirationTime, final int priority) {
        // Uses the base constructor that takes no intent, so no sound name is looked up. The field
        // values are stored exactly as given, with no suffix removal or lower-casing.
        super(R.raw.ltng, "Headline available");

        mMessage = message;
        mUniqueID = uniqueID;
        mIconName = iconName;
        mExpirationTime = expirationTime;
        mPriority = priority;        
    }

    /**
     * Re-creates AdHocPushInfo from intent message with 
     * {@link PushNotificationType#ADHOC} type.
     * @param context     The new constructed resource object will run in the 
     *                    context (resources and display metrics) of this object.
     * @param intent      you can find {@link PushNotificationType} inside 
     *                    this {@link Intent} by {@link AbstractPushInfo#KEY_MSG_TYPE} key
     * @return {@link AdHocPushInfo} instance or null if the intent is not of this type
     */
    public static AdHocPushInfo fromPushIntent(Context context, Intent intent) {
        AdHocPushInfo headlineNotificationInfo = null;

        // Both conditions are required: extras must exist and the type extra must map to ADHOC.
        // Anything else returns null, with a warning logged only in debug builds.
        if ((null != intent.getExtras())
                && (PushNotificationType.ADHOC == PushNotificationType
                .fromStringId(intent.getStringExtra(KEY_MSG_TYPE)))) {
            headlineNotificationInfo = new AdHocPushInfo(context, intent);
        } else if (AppConfigInfo.DEBUG) {
            Log.w(TAG,
                    "fromIntent :: HeadlinePushInfo can't be created - intent.getExtras() is not correct for this type");
        }

        return headlineNotificationInfo;
    }

    /**
     * Creates AdHocPushInfo from JSON String
     * @param jsonString {@link String} that contains 
     *        AdHocPushInfo data packed as JSON
     * @return {@link AdHocPushInfo} instance or null if the string is empty or can't be parsed
     * @see {@link #packToJSONString()}
     */
    public static AdHocPushInfo fromJSONString(String jsonString) {
        AdHocPushInfo headlineNotificationInfo = null;

        // Null or empty input returns null without attempting to parse.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                String message = (jsonObject.has(JSON_KEY_MESSAGE)) ? jsonObject
                        .getString(JSON_KEY_MESSAGE) : null;

                String iconName = (jsonObject.has(JSON_KEY_ICON_NAME)) ? jsonObject
                        .getString(JSON_KEY_ICON_NAME) : null;

                String uniqueID = (jsonObject.has(JSON_KEY_UNIQUE_ID)) ? jsonObject
                        .getString(JSON_KEY_UNIQUE_ID) : null;

                // A stored entry without an expiration key gets the current time, not the 24-hour
                // default that the intent path applies.
                long expirationTime = (jsonObject.has(JSON_KEY_EXPIRATION_TIME)) ? jsonObject
                        .getLong(JSON_KEY_EXPIRATION_TIME) : System.currentTimeMillis();

                int priority = (jsonObject.has(JSON_KEY_PRIORITY)) ? jsonObject
                        .getInt(JSON_KEY_PRIORITY) : DEFAULT_PRIORITY;

                // Each missing key becomes null, except expiration and priority, which take the
                // defaults above.
                headlineNotificationInfo = new AdHocPushInfo(R.raw.ltng, "Headline available", message,
                        uniqueID, iconName, expirationTime, priority);
            } catch (JSONException e) {
                // Malformed JSON or a value of the wrong type, such as a non-numeric priority,
                // ends here, and the method returns null.
                Log.w(TAG, "packToJSONString :: error while packing ad hoct to JSON", e);
            }
        }

        return headlineNotificationInfo;
    }

    /**
     * Serializes {@link AdHocPushInfo} to JSON String
     * @return {@link String} object
     * @see {@link #fromJSONString(String)}
     */
    public String packToJSONString() {
        JSONObject jsonObject = new JSONObject();

        try {
            // org.json removes a key whose value is null, so null fields are left out and
            // fromJSONString's has() checks turn them back into null.
            jsonObject.put(JSON_KEY_MESSAGE, mMessage);
            jsonObject.put(JSON_KEY_ICON_NAME, mIconName);
            jsonObject.put(JSON_KEY_EXPIRATION_TIME, mExpirationTime);
            jsonObject.put(JSON_KEY_PRIORITY, mPriority);
            jsonObject.put(JSON_KEY_UNIQUE_ID, mUniqueID);

        } catch (JSONException e) {
            Log.w(TAG, "packToJSONString :: error while packing ad hoct to JSON", e);
        }

        return jsonObject.toString();
    }

    @Override
    public String getPhrase() {
        // Falls back to the base phrase "Headline available" when the message is null or empty.
        return TextUtils.isEmpty(mMessage) ? super.getPhrase() : mMessage;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getUniqueID() {
        return mUniqueID;
    }

    @Override
    public String getIconName() {
        return mIconName;
    }

    @Override
    public long getExpirationTimeUtc() {
        return mExpirationTime;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public String toString() {
        return "AdHocPushInfo [mMessage=" + mMessage + ", mUniqueID="
                + mUniqueID + ", mIconName=" + mIconName
                + ", mExpirationTime=" + mExpirationTime + ", mPriority="
                + mPriority + "]";
    }

    @Override
    public int compareTo(AdHocInfo another) {

        // Starts at 1, so any argument that is not an AdHocPushInfo, including null, sorts before
        // this one.
        int result = 1;
        if (another instanceof AdHocPushInfo) {
            AdHocPushInfo anotherPushInfo = (AdHocPushInfo) another;
            // The ordering key is message first, then unique id, then receive time; expiration and
            // priority take no part.
            result = ObjUtils.compareTo(mMessage, anotherPushInfo.mMessage);

            if (result == 0) {
                result = ObjUtils.compareTo(mUniqueID,
                        anotherPushInfo.mUniqueID);
            }

            if (result == 0) {
                // Long.signum turns the difference into -1, 0 or 1. Casting the long difference to
                // int could overflow and flip the sign.
                result = Long.signum(mReceivedTime - anotherPushInfo.mReceivedTime);
            }
        }
        return result;
    }
}
