package com.belronor.android.framework.app.survey;

/**
 * Keeps the answer being sent, so that it can be sent again.
 */
interface WSIYourSayQuestionWrapperResponseSubmissionTracker {

    /** @param submission sends the answer */
    void onResponseSubmissionStarted(Runnable submission);

    /** Sends the kept answer again. */
    void restart();

    /** Forgets the answer: it was sent, or is given up. */
    void onResponseSubmissionStopped();
}
