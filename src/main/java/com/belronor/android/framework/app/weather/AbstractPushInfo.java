package com.belronor.android.framework.app.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belronor.android.framework.utils.ResourceUtils;

/**
 * Abstract push notification info related to push notifications
 */
class AbstractPushInfo {

    protected static final String LOC_KEY = "locKey";
    protected static final String KEY_MSG_TYPE = "typ";
    // name of the key that corresponds sound name inside intent message
    protected static final String SOUND = "sound";


    // int resource id for weather specific sound
    protected int mSoundResource;
    // default message
    protected final String mPhrase;
    // time in milliseconds when notification is received.
    // It could be used for system notification like for ex. Status Bar
    // notifications.
    protected final long mReceivedTime;

    /**
     * The sound comes from the "sound" extra. The received time is taken when this object is
     * built, not from the message.
     */
    protected AbstractPushInfo(Context context, Intent intent,
            int defaultNotificationSoundResId, String defaultPhrase) {
        String soundName = intent.getStringExtra(SOUND);

        setSoundResource(context, soundName, defaultNotificationSoundResId);
        mReceivedTime = System.currentTimeMillis();
        mPhrase = defaultPhrase;
    }

    /**
     * With this constructor mSoundResource keeps its field default of 0.
     */
    protected AbstractPushInfo(int defaultNotificationSoundResId, String defaultPhrase) {
        mReceivedTime = System.currentTimeMillis();
        mPhrase = defaultPhrase;
    }

    public int getSoundResource() {
        return mSoundResource;
    }

    public String getPhrase() {
        return mPhrase;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    /**
     * Drops the text after the last dot, lower-cases the rest and looks it up as a raw resource,
     * e.g. "TorWrn.caf" becomes "torwrn". A null or empty name gives the default id, which is also
     * passed as the lookup fallback.
     */
    protected void setSoundResource(Context context, String soundName,
            int defaultNotificationSoundResId) {
        int res = defaultNotificationSoundResId;

        if (!TextUtils.isEmpty(soundName)) {
            int lastSymIndex = soundName.lastIndexOf(".");
            // With no dot, the whole name is used.
            lastSymIndex = (-1 == lastSymIndex) ? soundName.length() : lastSymIndex;

            res = ResourceUtils.getRawResourceId(soundName.substring(0, lastSymIndex).toLowerCase(),
                    context,
                    defaultNotificationSoundResId);
        }

        mSoundResource = res;
    }
}
