package com.belronor.android.framework.app.ui.externalcomponent.notificationbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

/**
 * Started by a tap on the status-bar notification: it records the alert or the ad-hoc headline
 * that the notification showed as acknowledged, tells the status bar so it shows the weather
 * without it, and opens the app.
 */
public class StatusBarNotificationAcknowledgementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WSIApp app = (WSIApp) getApplication();
        final String action = getIntent().getAction();
        String acknowledged = null;
        if (WSIAppUtilConstants.ACTION_NOTIFICATION_ACKNOWLEDGE_ALERT.equals(action)) {
            app.setAcknowledgedAlert(app.getLastActiveAlert());
            acknowledged = action;
        } else if (WSIAppUtilConstants.ACTION_NOTIFICATION_ACKNOWLEDGE_ADHOC_PUSH_EVENT.equals(action)) {
            app.getHeadlinesManager().setPushHeadlineAcknowledged(
                    getIntent().getStringExtra(WSIAppUtilConstants.ADHOC_HEADLINE_ID_KEY));
            acknowledged = action;
        } else if (WSIAppUtilConstants.ACTION_NOTIFICATION_ACKNOWLEDGE_LIGHTNING_PUSH_EVENT.equals(action)
                || WSIAppUtilConstants.ACTION_NOTIFICATION_ACKNOWLEDGE_PRECIPITATION_PUSH_EVENT.equals(action)) {
            acknowledged = WSIAppUtilConstants.ACTION_NOTIFICATION_ACKNOWLEDGE_PUSH_EVENT;
        }
        if (acknowledged != null) {
            sendBroadcast(new Intent(acknowledged).setPackage(getPackageName()));
        }
        // As the launcher starts it, so a running app comes to the front.
        startActivity(new Intent(this, app.getLauncherActivityClass()).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
