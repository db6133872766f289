package com.belronor.android.framework.app.survey;

import android.os.Bundle;

import java.util.List;

/**
 * The surveys of the app: the last loaded list, the count of new ones, their polling, and the
 * listeners that hear of updates and of submitted answers.
 */
public interface SurveysManager {

    void saveInstanceState(Bundle outState);

    void restoreInstanceState(Bundle savedInstanceState);

    SurveysPollingController getPollingController();

    /** The surveys of the last update; null when there are none. */
    List<WSIYourSayQuestionWrapper> getSurveys();

    /** The open surveys that the user has not looked at. */
    int getCountOfUnviewedSurveys();

    /** @throws IllegalArgumentException for a null listener */
    void addSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException;

    void removeSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException;

    /** @throws IllegalArgumentException for a null listener */
    void addSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException;

    void removeSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException;
}
