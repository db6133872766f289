/*
 * Declares the two listener lists for surveys and the events fanned out to them. A surveys update
 * is announced before it starts, then as succeeded or failed. An answer submission follows the
 * same pattern. Add and remove declare IllegalArgumentException.
 */
package com.belronor.android.framework.app.survey;

/**
 * Keeps the survey listeners and tells them of updates and submissions.
 */
interface SurveyListenersNotificationManager {

    void addSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException;

    void removeSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException;

    void addSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException;

    void removeSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException;

    void notifyPreSurveysUpdate();

    void notifySurveysUpdateSucceeded(boolean loadedNewSurveys);

    void notifySurveyUpdateFailed();

    void notifyPreSurveyResponseSubmission();

    void notifySurveyResponseSubmissionSucceeded();

    void notifySurveyResponseSubmissionFailed();
}
