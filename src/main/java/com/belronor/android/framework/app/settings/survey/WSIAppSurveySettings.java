/*
 * Declares where the survey service is reached and with which auth key, how often it is polled,
 * the user's switch for the new-surveys notification alert, and whether the surveys feature is on
 * and under what name.
 */
package com.belronor.android.framework.app.settings.survey;

import com.belronor.android.framework.map.settings.Polling;

/**
 * Settings of the survey service and of the new-surveys notification.
 */
public interface WSIAppSurveySettings {

    String getGetSurveysUrl();

    String getAnswerSurveysUrl();

    String getSurveysServiceAuthKey();

    Polling getSurveysPolling();

    boolean showSurveysNotificationAlert();

    void setShowSurveysNotificationAlert(boolean showSurveysNotification);

    boolean isSurveysFeatureEnabled();

    String getSurveysFeatureName();
}
