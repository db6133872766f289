/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): a question of the survey service
 * with its responses, one of which the user may pick as the answer.
 */
package com.belronor.android.framework.yoursay;

import java.util.List;

public interface WSIYourSayQuestion {

    /** How the place sent with an answer was found. */
    enum LocationType {
        GPS, LOOK_UP
    }

    String getGuid();

    /** The question's text. */
    String toString();

    /** Whether answers are still taken: the close time is ahead. */
    boolean isOpen();

    boolean isAnswered();

    boolean isViewed();

    void setQuestionViewed();

    /** When the question closes, in epoch milliseconds. */
    long getCloseTime();

    /** False once the service no longer lists the question. */
    boolean exists();

    /** The response the user answered with; null while unanswered. */
    WSIYourSayResponse getAnswerForQuestion();

    String getTeaserText();

    String getTeaserUrl();

    List<WSIYourSayResponse> getResponses();

    /** The votes of all the responses. */
    int getTotatResponsesNumber();

    /** Whether an answer is to be sent with the user's place. */
    boolean isLocationRequired();

    /** Sends the answer, or a new one in place of the user's answer. */
    void submitAnswer(WSIYourSayResponse response);

    void submitAnswer(WSIYourSayResponse response, LocationType locationType, double latitude, double longitude);
}
