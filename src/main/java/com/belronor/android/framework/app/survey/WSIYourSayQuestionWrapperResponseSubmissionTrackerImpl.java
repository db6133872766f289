/*
 * Holds one submission Runnable at a time. Starting another replaces it, restart reruns the held
 * one on the calling thread, and stopping clears it so a later restart does nothing.
 */
package com.belronor.android.framework.app.survey;

/**
 * Keeps the last answer being sent.
 */
class WSIYourSayQuestionWrapperResponseSubmissionTrackerImpl implements WSIYourSayQuestionWrapperResponseSubmissionTracker {

    private Runnable mSubmission;

    @Override
    public void onResponseSubmissionStarted(Runnable submission) {
        mSubmission = submission;
    }

    @Override
    public void restart() {
        if (mSubmission != null) {
            mSubmission.run();
        }
    }

    @Override
    public void onResponseSubmissionStopped() {
        mSubmission = null;
    }
}
