package com.belronor.android.framework.app.survey;

import com.belronor.android.framework.yoursay.WSIYourSayQuestion;

/**
 * A survey as the app holds it: the SDK's question, equal to every copy of it, whose answers are
 * told to the survey listeners.
 */
public interface WSIYourSayQuestionWrapper extends WSIYourSayQuestion {

    /** The last update no longer has the survey: it exists no more. */
    void onQuestionRemoved();
}
