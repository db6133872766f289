/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): the survey service's addresses.
 */
package com.belronor.android.framework.yoursay.settings;

public interface YourSayUrlsProvider {

    /** The address of the questions, to which the key is added as the last path segment. */
    String getGetQuestionsUrl();

    /** The address that takes the answers. */
    String getSubmitAnswersUrl();
}
