package com.belronor.android.framework.app.survey;

import android.content.Context;

import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;

/**
 * Makes the app's surveys manager, once the survey settings are read.
 */
public final class SurveysManagerFactory {

    private SurveysManagerFactory() {
    }

    public static SurveysManager createSurveysManager(WSIAppSurveySettings surveySettings, Context context) {
        return new SurveysManagerImpl(surveySettings, context);
    }
}
