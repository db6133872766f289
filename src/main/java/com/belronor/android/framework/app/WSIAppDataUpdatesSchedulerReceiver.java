/*
 * Handles six actions: the two START actions run one update at once and set a repeating alarm, the
 * two STOP actions cancel that alarm, and the two UPDATE actions, sent by the alarm or by
 * schedule, load the feed. The video and news feeds keep separate alarms because their update
 * actions differ.
 */
package com.belronor.android.framework.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.app.settings.WSIAppRssSettings;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

/**
 * Starts and stops the periodic data updates. While the video (MRSS) or news (RSS) feed updates
 * are on, the feeds are loaded at once and then, by an alarm that sends UPDATE_MRSS_DATA or
 * UPDATE_RSS_DATA to this receiver, at the feeds' polling interval.
 */
public class WSIAppDataUpdatesSchedulerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast needs the app's Application class to be a WSIApp subclass.
        final WSIApp wsiApp = (WSIApp) context.getApplicationContext();
        // The app's videos, not those of the settings mode that a map screen has pushed.
        final WSIAppMrssSettings mrssSettings = wsiApp.getSettingsManager().getSettings(1, WSIAppMrssSettings.class);
        final WSIAppRssSettings rssSettings = wsiApp.getSettingsManager().getSettings(WSIAppRssSettings.class);
        final String action = intent.getAction();
        // An action matching none of the six branches does nothing.
        if (WSIAppUtilConstants.WSI_APP_ACTION_START_MRSS_DATA_UPDATES.equals(action)) {
            // For example, a polling interval of 900000 ms loads the videos now and then every 15
            // minutes.
            schedule(context, WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_MRSS_DATA,
                    mrssSettings.getMrssVideosPolling().getPollingIntervalInMilliseconds());
        } else if (WSIAppUtilConstants.WSI_APP_ACTION_STOP_MRSS_DATA_UPDATES.equals(action)) {
            // This cancels the alarm even when none is set, and no further load runs.
            cancel(context, WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_MRSS_DATA);
        } else if (WSIAppUtilConstants.WSI_APP_ACTION_START_RSS_DATA__UPDATES.equals(action)) {
            schedule(context, WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_RSS_DATA,
                    rssSettings.getRssPolling().getPollingIntervalInMilliseconds());
        } else if (WSIAppUtilConstants.WSI_APP_ACTION_STOP_RSS_DATA__UPDATES.equals(action)) {
            cancel(context, WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_RSS_DATA);
        } else if (WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_MRSS_DATA.equals(action)) {
            wsiApp.getGlobalRSSDataProvider().updateRssData(RSSDataType.MRSS, mrssSettings.getMRSSFeedsConfiguration());
        } else if (WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_RSS_DATA.equals(action)) {
            wsiApp.getGlobalRSSDataProvider().updateRssData(RSSDataType.RSS, rssSettings.getRSSFeedsConfiguration());
        }
    }

    /** Updates now, then every interval. */
    private void schedule(Context context, String updateAction, long interval) {
        // Runs onReceive's update branch directly, so the feed loads now instead of one interval
        // later. The first alarm is set a full interval ahead. ELAPSED_REALTIME does not wake the
        // device, so while it sleeps a due update waits until it wakes.
        onReceive(context, new Intent(updateAction));
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, getUpdateIntent(context, updateAction));
    }

    /**
     * Cancelling matches the alarm by an equal PendingIntent, so getUpdateIntent must build the
     * same component, action and request code as when the alarm was scheduled.
     */
    private void cancel(Context context, String updateAction) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getUpdateIntent(context, updateAction));
    }

    private PendingIntent getUpdateIntent(Context context, String updateAction) {
        // Request code 0 and FLAG_UPDATE_CURRENT make repeated START calls reuse one
        // PendingIntent. setRepeating then replaces the earlier alarm instead of adding a second
        // one.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, getClass()).setAction(updateAction),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
