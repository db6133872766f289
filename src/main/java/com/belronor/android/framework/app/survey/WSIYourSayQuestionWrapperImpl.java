/*
 * Wraps an SDK survey question so the app can mark it removed and track the sending of answers.
 * Every query delegates to the wrapped question, except that exists also turns false once
 * onQuestionRemoved is called. Both submitAnswer overloads package their SDK call as a Runnable
 * and pass it through submit. Equality and hash code use the guid alone.
 */
package com.belronor.android.framework.app.survey;

import android.content.Context;

import com.belronor.android.framework.yoursay.WSIYourSayQuestion;
import com.belronor.android.framework.yoursay.WSIYourSayResponse;

import java.util.List;

/**
 * Hands each call on to the SDK's question. Sending an answer is told to the submission listeners
 * first and kept by the tracker, which sends it again when it fails.
 */
class WSIYourSayQuestionWrapperImpl implements WSIYourSayQuestionWrapper {

    private final WSIYourSayQuestion mQuestion;
    private final SurveyListenersNotificationManager mListenersNotificationManager;
    private final WSIYourSayQuestionWrapperResponseSubmissionTracker mResponseSubmissionTracker;
    /**
     * Set by onQuestionRemoved and never cleared. It masks only exists, while every other call
     * still delegates to the SDK question.
     */
    private boolean mRemoved;

    /**
     * The context parameter is not kept.
     */
    WSIYourSayQuestionWrapperImpl(WSIYourSayQuestion question,
            SurveyListenersNotificationManager listenersNotificationManager,
            WSIYourSayQuestionWrapperResponseSubmissionTracker responseSubmissionTracker, Context context) {
        mQuestion = question;
        mListenersNotificationManager = listenersNotificationManager;
        mResponseSubmissionTracker = responseSubmissionTracker;
    }

    @Override
    public void onQuestionRemoved() {
        mRemoved = true;
    }

    @Override
    public boolean exists() {
        // Both checks must hold. A question the last update dropped reports false even if the SDK
        // still says it exists.
        return !mRemoved && mQuestion.exists();
    }

    @Override
    public void submitAnswer(final WSIYourSayResponse response) {
        // The Runnable captures the response, so a restart through the tracker sends the same
        // answer again.
        submit(new Runnable() {
            @Override
            public void run() {
                mQuestion.submitAnswer(response);
            }
        });
    }

    @Override
    public void submitAnswer(final WSIYourSayResponse response, final LocationType locationType, final double latitude,
            final double longitude) {
        // The location type and coordinates are captured too, so a restart resends them unchanged.
        submit(new Runnable() {
            @Override
            public void run() {
                mQuestion.submitAnswer(response, locationType, latitude, longitude);
            }
        });
    }

    /**
     * The order is fixed. Listeners hear the pre-submission event first. The tracker then holds
     * the Runnable before it runs, so restart can replay it while or after it runs. Success and
     * failure are not reported here. With the shown tracker, which keeps only the last submission,
     * a later submit replaces an earlier one there.
     */
    private void submit(Runnable submission) {
        mListenersNotificationManager.notifyPreSurveyResponseSubmission();
        mResponseSubmissionTracker.onResponseSubmissionStarted(submission);
        submission.run();
    }

    @Override
    public String getGuid() {
        return mQuestion.getGuid();
    }

    @Override
    public String toString() {
        return mQuestion.toString();
    }

    @Override
    public boolean isOpen() {
        return mQuestion.isOpen();
    }

    @Override
    public boolean isAnswered() {
        return mQuestion.isAnswered();
    }

    @Override
    public boolean isViewed() {
        return mQuestion.isViewed();
    }

    @Override
    public void setQuestionViewed() {
        mQuestion.setQuestionViewed();
    }

    @Override
    public long getCloseTime() {
        return mQuestion.getCloseTime();
    }

    @Override
    public WSIYourSayResponse getAnswerForQuestion() {
        return mQuestion.getAnswerForQuestion();
    }

    @Override
    public String getTeaserText() {
        return mQuestion.getTeaserText();
    }

    @Override
    public String getTeaserUrl() {
        return mQuestion.getTeaserUrl();
    }

    @Override
    public List<WSIYourSayResponse> getResponses() {
        return mQuestion.getResponses();
    }

    @Override
    public int getTotatResponsesNumber() {
        return mQuestion.getTotatResponsesNumber();
    }

    @Override
    public boolean isLocationRequired() {
        return mQuestion.isLocationRequired();
    }

    /** Equal to any copy of the same survey, wrapped or not. */
    @Override
    public boolean equals(Object o) {
        // Compares by guid only, so a wrapper equals a bare question or another wrapper with the
        // same guid. For example, a set holding two wrappers around different objects with guid
        // "a" keeps one. getGuid must not return null here, or this throws.
        return o instanceof WSIYourSayQuestion && getGuid().equals(((WSIYourSayQuestion) o).getGuid());
    }

    @Override
    public int hashCode() {
        // Matches equals: objects with the same guid give the same hash.
        return getGuid().hashCode();
    }
}
