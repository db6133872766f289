/*
 * Supplies the title, message, preference key, threshold and dialog id that the inherited
 * feature-usage tracker reads for the ten-day details tip. getInstance creates one shared instance
 * lazily. freeInstance releases the inherited navigator before clearing it, so the next
 * getInstance call builds a new tracker.
 */
package com.belronor.android.weather.utils;

import android.content.Context;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.utils.AbstractFeatureUsageTracker;

public class DailyDetailsUsageTracker extends AbstractFeatureUsageTracker
{

    /**
     * Singleton instance.
     */
    public static DailyDetailsUsageTracker instance;

    /**
     * 
     * @return singleton instance.
     */
    public static DailyDetailsUsageTracker getInstance()
    {
        // Repeated calls return the same object until freeInstance clears the field.
        if ( instance == null )
        {
            instance = new DailyDetailsUsageTracker();
        }

        return instance;
    }

    /**
     * Free singleton instance.
     */
    public static void freeInstance()
    {
        if ( instance != null )
        {
            // The navigator is released before the reference is dropped, so the discarded tracker
            // does not keep it.
            instance.releaseNavigator();
            instance = null;
        }
    }

    @Override
    protected int getTitle()
    {
        return R.string.android_feature_tip_header;
    }

    @Override
    protected int getMessage()
    {
        return R .string.android_feature_tip_message_10_day_details;
    }

    @Override
    protected String getTrackingPreferenceKey( Context appContext )
    {
        // The key text lives in a string resource, so a context is needed to resolve it.
        return appContext.getString( R.string.ten_day_details_unuse_count_key );
    }

    @Override
    protected int getThresholdValue()
    {
        return 20;
    }

    @Override
    protected int getDialogId()
    {
        return 10022;
    }

}
