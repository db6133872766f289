package com.belronor.android.framework.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

/**
 * Starts and stops the periodic data updates: while the video feed updates are on, an alarm sends
 * UPDATE_MRSS_DATA to the app at the feeds' polling interval.
 */
public class WSIAppDataUpdatesSchedulerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final WSIApp wsiApp = (WSIApp) context.getApplicationContext();
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent update = PendingIntent.getBroadcast(context, 0,
                new Intent(WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_MRSS_DATA).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (WSIAppUtilConstants.WSI_APP_ACTION_START_MRSS_DATA_UPDATES.equals(intent.getAction())) {
            final long interval = wsiApp.getSettingsManager().getSettings(WSIAppMrssSettings.class)
                    .getMrssVideosPolling().getPollingIntervalInMilliseconds();
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                    interval, update);
        } else if (WSIAppUtilConstants.WSI_APP_ACTION_STOP_MRSS_DATA_UPDATES.equals(intent.getAction())) {
            alarmManager.cancel(update);
        }
    }
}
