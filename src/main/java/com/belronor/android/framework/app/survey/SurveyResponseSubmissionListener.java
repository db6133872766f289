package com.belronor.android.framework.app.survey;

/**
 * Hears an answer to a survey being sent, and its outcome; on the UI thread.
 */
public interface SurveyResponseSubmissionListener {

    void onPreSurveyResponseSubmission();

    void onSurveyResponseSubmissionSucceeded();

    void onSurveyResponseSubmissionFailed();
}
