/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): hears the controller's outcomes,
 * on the main thread.
 */
package com.belronor.android.framework.yoursay;

import java.util.List;

public interface WSIYourSaySdkListener {

    /** A question of the service's answer could not be read and was left out. */
    void onDataError(String errMessage);

    void onFailedToGetQuestions(WSIYourSaySdkError error, String errMessage);

    void onFailedToSendQuestionAnswer(WSIYourSaySdkError error, String errMessage);

    /** The answer was counted; the question already shows it and the new counts. */
    void onQuestionAnswerSentSuccess();

    void onQuestionsReceived(List<WSIYourSayQuestion> questions);
}
