/*
 * Keeps the app's list of surveys in step with the survey SDK controller and tells registered
 * listeners about fetch and answer-submission results. updateSurveys starts an asynchronous fetch.
 * The SDK then calls back into the inner listener, which retries failures, rebuilds the wrapper
 * list and fires notifications. The polling controller, the submission tracker and the
 * notification manager are built once in the constructor. That same notification manager and
 * tracker are handed to every question wrapper, so wrappers and manager report through the same
 * channels.
 */
package com.belronor.android.framework.app.survey;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.yoursay.WSIYourSayQuestion;
import com.belronor.android.framework.yoursay.WSIYourSaySdk;
import com.belronor.android.framework.yoursay.WSIYourSaySdkController;
import com.belronor.android.framework.yoursay.WSIYourSaySdkError;
import com.belronor.android.framework.yoursay.WSIYourSaySdkListener;
import com.belronor.android.framework.yoursay.settings.YourSayUrlsProvider;

import java.util.ArrayList;
import java.util.List;

class SurveysManagerImpl implements SurveysManager {

    private static final String TAG = SurveysManagerImpl.class.getSimpleName();

    /**
     * Retry counters shared by the SDK callbacks; each is reset to zero on success or when
     * retrying gives up.
     */
    private int mLoadSurveysRetriesCount = 0;
    private int mSubmitSurveyResponseRetriesCount = 0;

    private Context mContext;

    private WSIYourSaySdkController mYourSaySdkController;
    private WSIYourSaySdkListener mYourSaySdkListener;
    private List<WSIYourSayQuestionWrapper> mSurveys;
    private SurveysPollingController mSurveysPollingController;
    private SurveyListenersNotificationManager mListenersNotificationManager;
    private WSIYourSayQuestionWrapperResponseSubmissionTracker mResponseSubmissionTracker;

    /**
     * The inner listener is created before the controller because the controller is given it at
     * creation time; the polling controller receives this manager so it can drive updateSurveys on
     * its interval.
     */
    SurveysManagerImpl(WSIAppSurveySettings surveySettings, Context context) {
        mContext = context;
        mYourSaySdkListener = new WSIYourSaySdkListenerImpl(
                surveySettings.getGetSurveysUrl(),
                surveySettings.getAnswerSurveysUrl());
        mYourSaySdkController = WSIYourSaySdk.createController(surveySettings.getSurveysServiceAuthKey(), mYourSaySdkListener, mContext);
        mSurveysPollingController = new SurveysPollingControllerImpl(this, surveySettings.getSurveysPolling().getPollingIntervalInMilliseconds());
        mListenersNotificationManager = new SurveyListenersNotificationManagerImpl();
        mResponseSubmissionTracker = new WSIYourSayQuestionWrapperResponseSubmissionTrackerImpl();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        mYourSaySdkController.saveInstanceState(outState);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Surveys are rebuilt from the controller's restored questions only when that list is
        // non-empty; otherwise mSurveys keeps whatever it held before.
        if(null != savedInstanceState) {
            mYourSaySdkController.restoreInstanceState(savedInstanceState);
            List<WSIYourSayQuestion> restoredSurveys = mYourSaySdkController.getQuestions();
            if(null != restoredSurveys && !restoredSurveys.isEmpty()) {
                mSurveys = new ArrayList<WSIYourSayQuestionWrapper>(restoredSurveys.size());
                for(WSIYourSayQuestion restoredSurvey : restoredSurveys) {
                    mSurveys.add(new WSIYourSayQuestionWrapperImpl(restoredSurvey, mListenersNotificationManager, mResponseSubmissionTracker, mContext));
                }
            }
        }
    }

    @Override
    public SurveysPollingController getPollingController() {
        return mSurveysPollingController;
    }

    @Override
    public List<WSIYourSayQuestionWrapper> getSurveys() {
        return mSurveys;
    }

    @Override
    public int getCountOfUnviewedSurveys() {
        return mYourSaySdkController.getNumUnviewedQuestions();
    }

    @Override
    public void addSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException {
        mListenersNotificationManager.addSurveysUpdateListener(listener);
    }

    @Override
    public void removeSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException {
        mListenersNotificationManager.removeSurveysUpdateListener(listener);
    }

    @Override
    public void addSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException {
        mListenersNotificationManager.addSurveySubmissionListener(listener);
    }

    @Override
    public void removeSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException {
        mListenersNotificationManager.removeSurveySubmissionListener(listener);
    }

    /**
     * Listeners hear about the update before the request starts; the result arrives later through
     * onQuestionsReceived or onFailedToGetQuestions.
     */
    void updateSurveys() {
        mListenersNotificationManager.notifyPreSurveysUpdate();
        mYourSaySdkController.getQuestionsFromServerAsynchronous();
    }

    void stopCurrentSurveysUpdate() {
        mYourSaySdkController.stopLoadingQuestions();
    }

    /**
     * Receives the SDK callbacks and also supplies the fetch and submit URLs taken from the survey
     * settings.
     */
    private class WSIYourSaySdkListenerImpl implements WSIYourSaySdkListener, YourSayUrlsProvider {

        private String mGetQuestionsUrl;
        private String mSubmitAnswersUrl;

        private WSIYourSaySdkListenerImpl(String getQuestionsUrl, String submitAnswerUrl) {
            mGetQuestionsUrl = getQuestionsUrl;
            mSubmitAnswersUrl = submitAnswerUrl;
        }

        @Override
        public String getGetQuestionsUrl() {
            return mGetQuestionsUrl;
        }

        @Override
        public String getSubmitAnswersUrl() {
            return mSubmitAnswersUrl;
        }

        @Override
        public void onDataError(String errMessage) {
            if (AppConfigInfo.DEBUG) {
                Log.e(TAG, "onDataError :: errMessage [" + errMessage + "]");
            }
        }

        @Override
        public void onFailedToGetQuestions(WSIYourSaySdkError error, String errMessage) {

            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, "onFailedToGetQuestions :: error [" + error + "], errMessage [" + errMessage + "]");
            }

            // retry up to 10 times unless there is no network connection
            if (WSIYourSaySdkError.NO_NETWORK_CONNECTION != error && 10 > mLoadSurveysRetriesCount) {
                ++mLoadSurveysRetriesCount;
                mYourSaySdkController.getQuestionsFromServerAsynchronous();
            } else {
                mLoadSurveysRetriesCount = 0;
                mListenersNotificationManager.notifySurveyUpdateFailed();
            }
        }

        @Override
        public void onFailedToSendQuestionAnswer(WSIYourSaySdkError error, String errMessage) {

            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, "onFailedToSendQuestionAnswer :: error [" + error + "], errMessage [" + errMessage + "]");
            }

            // Same limit as loading, but a retry restarts the submission tracker instead of
            // calling the controller directly.
            if (WSIYourSaySdkError.NO_NETWORK_CONNECTION != error && 10 > mSubmitSurveyResponseRetriesCount) {
                ++mSubmitSurveyResponseRetriesCount;
                mResponseSubmissionTracker.restart();
            } else {
                mSubmitSurveyResponseRetriesCount = 0;
                mResponseSubmissionTracker.onResponseSubmissionStopped();
                mListenersNotificationManager.notifySurveyResponseSubmissionFailed();
            }
        }

        @Override
        public void onQuestionAnswerSentSuccess() {

            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, "onQuestionAnswerSentSuccess");
            }

            // Clearing the counter keeps a later submission from inheriting retries used up by
            // this one.
            mSubmitSurveyResponseRetriesCount = 0;
            mResponseSubmissionTracker.onResponseSubmissionStopped();
            mListenersNotificationManager.notifySurveyResponseSubmissionSucceeded();
        }

        @Override
        public void onQuestionsReceived(List<WSIYourSayQuestion> questions) {

            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, "onQuestionsReceived :: questions = " + questions);
            }

            // Any successful response, even an empty one, resets the load retry budget.
            mLoadSurveysRetriesCount = 0;

            boolean somethingLoaded = ((null != questions) && !questions.isEmpty());
            boolean loadedNewSurveys = false;
            List<WSIYourSayQuestionWrapper> surveyWrappersList = null;
            if (somethingLoaded) {

                // A refresh counts as bringing new surveys if any loaded question is not equal to
                // an existing wrapper. The comparison relies on the wrapper's equals accepting a
                // raw question.
                if (null != mSurveys && !mSurveys.isEmpty()) {
                    for (WSIYourSayQuestion loadedQuestion : questions) {
                        boolean foundLoadedQuestion = false;
                        for (final WSIYourSayQuestionWrapper availableQuestion : mSurveys) {
                            if (availableQuestion.equals(loadedQuestion)) {
                                foundLoadedQuestion = true;
                                break;
                            }
                        }
                        if (!foundLoadedQuestion) {
                            loadedNewSurveys = true;
                            break;
                        }
                    }
                    // Wrappers whose question is absent from the new list are told they were
                    // removed. This relies on the questions' contains matching a wrapper.
                    for(WSIYourSayQuestionWrapper availableSurvey : mSurveys) {
                        if(!questions.contains(availableSurvey)) {
                            availableSurvey.onQuestionRemoved();
                        }
                    }
                } else {
                    loadedNewSurveys = true;
                }

                // Fresh wrappers are always created, even for questions that were already present,
                // so old wrapper instances are discarded.
                surveyWrappersList = new ArrayList<WSIYourSayQuestionWrapper>(questions.size());
                for(WSIYourSayQuestion loadedQuestion : questions) {
                    surveyWrappersList.add(
                            new WSIYourSayQuestionWrapperImpl(loadedQuestion, mListenersNotificationManager, mResponseSubmissionTracker, mContext));
                }
            }
            // When nothing was loaded this sets mSurveys to null, and getSurveys then returns null
            // rather than an empty list.
            mSurveys = surveyWrappersList;
            // Success is reported even for an empty response, with loadedNewSurveys false in that
            // case.
            mListenersNotificationManager.notifySurveysUpdateSucceeded(loadedNewSurveys);
        }
    }
}
