package com.belronor.android.framework.app.survey;

/**
 * Hears an update of the surveys start and end; on the UI thread.
 */
public interface SurveysUpdateListener {

    void onPreSurveysUpdate();

    /** @param loadedNewSurveys whether the update brought surveys that the last one did not have */
    void onSurveysUpdateSucceeded(boolean loadedNewSurveys);

    void onSurveysUpdateFailed();
}
